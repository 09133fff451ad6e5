/*
 * Exposes a script-callable model named "AppSourceFile" whose registered methods list, test, read,
 * write and delete application files and directories by delegating to z012AppEnvTools. A single
 * shared instance is built in the static block, and GetModelInstance hands out only that instance,
 * rejecting any class path or cache ID. Each method reads its arguments from the JSON parameter
 * node, flags the result as async and delivers the result by running a z012CallBackTask named by
 * the caller. Six methods do their file work on a new thread and fire the callback from a finally
 * block, so it runs after success or failure. The two existence checks do their work and fire the
 * callback on the calling thread.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.util.List;

import z012lib.z012Core.z012App.z012AppEnvTools;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

//应用程序源文件
public class z012AppSourceFile extends z012DefineBaseModel {

	/**
	 * Set once by the static block below. If the constructor throws, the error is only printed and
	 * this field stays null.
	 */
	public static z012AppSourceFile Instance;

	// 构造函数
	private z012AppSourceFile() throws Exception {

	}

	static {
		try {
			Instance = new z012AppSourceFile();
		} catch (Exception _err) {
			_err.printStackTrace();
		}
	}

	@Override
	public String GetModelName() {
		return "AppSourceFile";
	}

	@Override
	public String GetModelDesc() {
		return "应用源文件";
	}

	// 初始化函数
	public void OnInit() throws Exception {
		// Base initialisation runs first. Each method object is then registered, so scripts reach
		// it by the lowercase name its getMethodName returns, such as "getfiles".
		super.OnInit();
		// 注册模块中的方法
		RegistMethod(new GetFiles());
		RegistMethod(new GetDirectories());
		RegistMethod(new DeleteDirectory());
		RegistMethod(new DeleteFile());
		RegistMethod(new DirectoryExist());
		RegistMethod(new FileExist());
		RegistMethod(new ReadFile());
		RegistMethod(new WriteFile());
	}
	
	//重载函数 取得自身实例对象 appFiles不允许重新装载 或者使用缓存
	@Override
	public z012ModelBase GetModelInstance(final z012IScriptEnv _scriptEnv, String _classPath,
			String _cacheID) throws Exception { 
		// Only a non-empty value is rejected; null and "" both fall through to the shared
		// instance.
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		// The cache ID follows the same rule: null or "" is accepted, anything longer throws.
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		// Every caller gets the same object, so no per-call state is kept on the model itself.
		return Instance;
	}
	
	class GetFiles extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "getfiles";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String directoriy = _jsonPara.GetOneText("directory", "");
			// The flag is set before the worker starts. The value is filled in later on that
			// thread and handed over through the callback, not through this call.
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					List<String> _listAppFiles;
					try {
						// On success the list becomes a text array. On any exception the array is
						// set to null and the error is logged under the "z012AppSourceFile
						// getFiles" tag.
						_listAppFiles = z012AppEnvTools.GetFiles(_scriptEnv, directoriy);
						jsonResult.SetResultTextArray(_listAppFiles);
					} catch (Exception ex) {
						jsonResult.SetResultTextArray(null);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile getFiles", ex);
					}
					//异步调用的函数 一定要new z012CallBackTask
					finally{
						try {
							// Placed in finally so the callback follows both outcomes. A failure
							// inside the callback is only printed, because nothing further up this
							// worker thread would catch it.
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// InvokeMethod returns as soon as the thread starts, usually before the listing has
			// finished.
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "获取文件列表";
		}

	}

	class GetDirectories extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "getdirectories";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String directoriy = _jsonPara.GetOneText("directory", "");
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					List<String> _listAppFiles;
					try {
						// Same threading and callback pattern as GetFiles, but it lists
						// directories instead of files.
						_listAppFiles = z012AppEnvTools.GetDirectories(_scriptEnv, directoriy);
						jsonResult.SetResultTextArray(_listAppFiles);
					} catch (Exception ex) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile getDirectories", ex);
					}
					finally{
						//异步调用的函数 一定要new z012CallBackTask
						try {
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "获取目录列表";
		}

	}

	class DeleteDirectory extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "deletedirectory";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String directoriy = _jsonPara.GetOneText("directory", "");
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					try {
						z012AppEnvTools.DeleteDirectory(_scriptEnv, directoriy);
						// The result is true only when DeleteDirectory returns without throwing.
						// Any exception gives false plus a logged error.
						jsonResult.SetResultBoolean(true);
					} catch (Exception ex) {
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile : deleteDirectory", ex);
					}
					finally{
						//异步调用的函数 一定要new z012CallBackTask
						try {
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "删除目录";
		}

	}

	class DeleteFile extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "deletefile";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String directoriy = _jsonPara.GetOneText("file", "");
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					try {
						// The path comes from the "file" key even though the variable is named
						// directoriy. A missing key yields an empty string.
						z012AppEnvTools.DeleteFile(_scriptEnv, directoriy);
						// As with DeleteDirectory, true means only that no exception was thrown.
						jsonResult.SetResultBoolean(true);
					} catch (Exception ex) {
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile : deleteFile", ex);
					}
					finally{
						//异步调用的函数 一定要new z012CallBackTask
						try {
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "删除文件";
		}

	}

	class DirectoryExist extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "directoryexist";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String directoriy = _jsonPara.GetOneText("directory", "");
			jsonResult.setAsync(true);//设置为异步模式
			// No thread is used here. The check and the callback run on the calling thread, so the
			// callback fires before InvokeMethod returns. If the check throws, the exception
			// reaches the caller and no callback runs.
			boolean _exist = z012AppEnvTools.DirectoryExist(_scriptEnv, directoriy);
			jsonResult.SetResultBoolean(_exist);
			new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
		}

		@Override
		public String getMethodDesc() {
			return "判断目录是否存在";
		}

	}

	class FileExist extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "fileexist";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String _filename = _jsonPara.GetOneText("file", "");
			jsonResult.setAsync(true);//设置为异步模式
			// Same synchronous flow as DirectoryExist, reading the path from the "file" key.
			boolean _exist = z012AppEnvTools.FileExist(_scriptEnv, _filename);
			jsonResult.SetResultBoolean(_exist);
			new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
		}

		@Override
		public String getMethodDesc() {
			return "判断文件是否存在";
		}

	}

	class ReadFile extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "readfile";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String _filename = _jsonPara.GetOneText("file", "");
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					String _content;
					try {
						_content = z012AppEnvTools.ReadFile(_scriptEnv, _filename);
						// On failure the text is set to "". The callback then receives an empty
						// string, which looks the same as reading an empty file.
						jsonResult.SetResultText(_content);
					} catch (Exception ex) {
						jsonResult.SetResultText("");
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile readFile", ex);
					}
					finally{
						//异步调用的函数 一定要new z012CallBackTask
						try {
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "读取文件内容";
		}

	}

	class WriteFile extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "writefile";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// 取得参数
			final String _filename = _jsonPara.GetOneText("file", "");
			// Both arguments are read on the calling thread before the worker starts. A missing
			// "data" key passes "" to WriteFile.
			final String _datacontent = _jsonPara.GetOneText("data", "");
			jsonResult.setAsync(true);//设置为异步模式
			Thread _theThread = new Thread(new Runnable() {
				public void run() {
					try {
						z012AppEnvTools.WriteFile(_scriptEnv, _filename, _datacontent);
						// True only when WriteFile returns without throwing. Any exception gives
						// false plus a logged error.
						jsonResult.SetResultBoolean(true);
					} catch (Exception ex) {
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012AppSourceFile writeFile", ex);
					}
					finally{
						//异步调用的函数 一定要new z012CallBackTask
						try {
							// The callback runs after the write attempt whatever its outcome,
							// carrying the boolean set above.
							new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			_theThread.start();
		}

		@Override
		public String getMethodDesc() {
			return "写入文件内容";
		}

	}

}
