/*
 * Provides a script-callable model that lets an applet list, test, read, write, delete, zip and
 * unzip files under its own application data directory. OnInit registers one method object per
 * operation, and each one resolves its relative path argument through getDataFilePath, which
 * rejects any path whose canonical form falls outside that directory. The two existence checks
 * answer synchronously. Every other operation marks the result async, does its I/O on a new
 * thread, and in a finally block passes the result to callback, which runs the script callback on
 * the UI thread. One shared instance serves all callers.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ZipTools;

public class z012AppDataFile extends z012DefineBaseModel {
	/**
	 * Shared singleton returned by GetModelInstance; it stays null if the constructor throws,
	 * because the static block only prints the exception.
	 */
	public static z012AppDataFile Instance;
	static {
		try {
			Instance = new z012AppDataFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012AppDataFile() throws Exception {
	}

	@Override
	public String GetModelName() {
		return "AppDataFile";
	}

	@Override
	public String GetModelDesc() {
		return "应用数据文件";
	}

	@Override
	public void OnInit() throws Exception {
		// Registers ten operations, each reachable under the name returned by its getMethodName.
		super.OnInit();
		RegistMethod(new GetFiles());
		RegistMethod(new GetDirectories());
		RegistMethod(new DeleteDirectory());
		RegistMethod(new DeleteFile());
		RegistMethod(new DirectoryExist());
		RegistMethod(new FileExist());

		RegistMethod(new ReadFile());
		RegistMethod(new WriteFile());
		RegistMethod(new Zip());
		RegistMethod(new UnZip());
	}

	/**
	 * Only the shared instance can be obtained: a non-empty class path or cache ID throws, while
	 * null or empty values for both return Instance.
	 */
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception {
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}

	/**
	 * Resolves a relative path against the current applet's data directory and returns the full
	 * path unchanged, but only after comparing canonical forms. The base gets File.separator
	 * appended before the prefix test. With base /d/app, a path resolving to /d/appx would pass a
	 * bare startsWith but is rejected here, and so is ../x resolving to /d/x. An empty relative
	 * path resolves like the base itself and is accepted through the equals test.
	 */
	private String getDataFilePath(String _relPath, z012IScriptEnv _scriptEnv) throws Exception {
		String _fullPath = z012IO.Instance.GetDataFileFullPath(_relPath, _scriptEnv.getCurrentApplet(), false);
		String _basePath = new File(z012IO.Instance.GetDataFileFullPath("", _scriptEnv.getCurrentApplet(), false)).getCanonicalPath();
		String _canonicalPath = new File(_fullPath).getCanonicalPath();
		if (!_canonicalPath.equals(_basePath) && !_canonicalPath.startsWith(_basePath + File.separator)) {
			throw new Exception("路径超出应用数据目录: " + _relPath);
		}
		return _fullPath;
	}

	private void callback(final z012IScriptEnv _scriptEnv, final String _callbackFuncName, final z012InvokeResult jsonResult) {
		// The async operations finish on worker threads, so the script callback is posted to the
		// UI thread through runOnUiThread; an exception inside the callback is printed and never
		// reaches the worker.
		z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
			public void run() {
				try {
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	class DeleteDirectory extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "deldir";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String directoriy = _jsonPara.GetOneText("dir", ""); /* 应用数据目录相对路径 */
			// The async flag is set before the thread starts, so the caller takes the answer from
			// the later callback rather than from this return.
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _dirFullPath = getDataFilePath(directoriy, _scriptEnv);
						z012IO.Instance.DeleteDirectory(_dirFullPath);
						jsonResult.SetResultBoolean(true);
					} catch (Exception e) {
						// On failure the result carries both false and the exception, so the
						// script receives the flag and the error message together.
						jsonResult.SetResultBoolean(false);
						jsonResult.SetException(e); // 通过异常返回错误信息
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  deldir \n", e);
					} finally {
						// Runs on success and failure alike, so the script callback fires once per
						// call whatever happens.
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "删除目录";
		}
	}

	// delfile
	class DeleteFile extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "delfile";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String directoriy = _jsonPara.GetOneText("file", ""); /* 应用数据目录相对路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						// The value read from the file key passes through the same containment
						// check as a directory path.
						String _dirFullPath = getDataFilePath(directoriy, _scriptEnv);
						z012IO.Instance.DeleteFile(_dirFullPath);
						jsonResult.SetResultBoolean(true);
					} catch (Exception e) {
						jsonResult.SetResultBoolean(false);
						jsonResult.SetException(e); // 通过异常返回错误信息
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  delfile \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "删除文件";
		}
	}

	class DirectoryExist extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "direxist";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			String directoriy = _jsonPara.GetOneText("dir", ""); /* 应用数据目录相对路径 */
			// Synchronous: an out-of-directory path throws straight to the caller, and the
			// callback name is never used.
			String _dirFullPath = getDataFilePath(directoriy, _scriptEnv);
			boolean _exist = z012IO.Instance.ExistDirectory(_dirFullPath);
			jsonResult.SetResultBoolean(_exist); /* 直接返回值 */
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
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			String _filename = _jsonPara.GetOneText("file", ""); /* 应用数据文件相对路径 */
			String _fileFullPath = getDataFilePath(_filename, _scriptEnv);
			boolean _exist = z012IO.Instance.ExistFile(_fileFullPath);
			jsonResult.SetResultBoolean(_exist); /* 直接返回值 */
		}

		@Override
		public String getMethodDesc() {
			return "判断文件是否存在";
		}
	}

	class GetDirectories extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "getdirs";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String directoriy = _jsonPara.GetOneText("dir", ""); /* 应用数据目录相对路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _dirFullPath = getDataFilePath(directoriy, _scriptEnv);
						List<String> _listAppDirs = z012IO.Instance.GetDirectories(_dirFullPath);
						List<String> _tempAppDir = new ArrayList<String>();
						for (String _dirPaht : _listAppDirs) {
							// Each returned entry is trimmed by the length of the full directory
							// path. Assuming entries begin with it, /base/docs/sub becomes /sub
							// when the full path is /base/docs.
							String _newDirPaht = _dirPaht.substring(_dirFullPath.length());
							_tempAppDir.add(_newDirPaht);
						}
						jsonResult.SetResultTextArray(_tempAppDir);
					} catch (Exception e) {
						// Unlike the delete methods, no boolean is set on failure; only the
						// exception is recorded.
						jsonResult.SetException(e); // 通过异常返回错误信息
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  getdirs \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "获取目录列表";
		}
	}

	class GetFiles extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "getfiles";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String directoriy = _jsonPara.GetOneText("dir", ""); /* 应用数据目录相对路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _dirFullPath = getDataFilePath(directoriy, _scriptEnv);
						List<String> _listAppFiles = z012IO.Instance.GetFiles(_dirFullPath);

						List<String> _tempAppFile = new ArrayList<String>();
						for (String _dirPaht : _listAppFiles) {
							// Same trimming as getdirs: the full directory prefix is cut off,
							// leaving names relative to the requested directory.
							String _newFilePaht = _dirPaht.substring(_dirFullPath.length());
							_tempAppFile.add(_newFilePaht);
						}
						jsonResult.SetResultTextArray(_tempAppFile);
					} catch (Exception e) {
						jsonResult.SetException(e); // 通过异常返回错误信息
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  getfiles \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "获取文件列表";
		}
	}

	class ReadFile extends z012ModelMethodBase {
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String _filename = _jsonPara.GetOneText("file", ""); /* 应用数据文件相对路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _filePath = getDataFilePath(_filename, _scriptEnv);
						// The file is read as UTF-8 and its text becomes the result.
						String _content = z012IO.Instance.ReadUTF8File(_filePath);
						jsonResult.SetResultText(_content);
					} catch (Exception e) {
						jsonResult.SetException(e); // 通过异常返回错误信息
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  readfile \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodName() {
			return "readfile";
		}

		@Override
		public String getMethodDesc() {
			return "读取文件内容";
		}
	}

	class UnZip extends z012ModelMethodBase {
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String _source = _jsonPara.GetOneText("source", ""); /* 源码包 */
			final String _path = _jsonPara.GetOneText("path", ""); /* 目标路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _sourcePath = getDataFilePath(_source, _scriptEnv);

						String _namePath = _path;
						// With no target path, the source name minus its last extension is used:
						// pkg.zip unpacks into pkg, and a source with no dot is used as it stands.
						if (_namePath == null || _namePath.equals("")) {
							int index = _source.lastIndexOf(".");
							if (index >= 0) {
								_namePath = _source.substring(0, index);
							} else {
								_namePath = _source;
							}
						}
						// The target passes the same containment check as the source, and it is
						// created with mkdirs if missing before extraction starts.
						String _pathPath = getDataFilePath(_namePath, _scriptEnv);
						File _pathPathFile = new File(_pathPath);
						if (!_pathPathFile.exists()) {
							_pathPathFile.mkdirs(); /*创建文件夹*/
						}
						// 调用zip包解压

						z012ZipTools.UnZipFile(_sourcePath, _pathPath);//解压方法
						// Returns the relative target path, not the full one, which is the form
						// the other methods here accept.
						jsonResult.SetResultText(_namePath);
					} catch (Exception e) {
						// On failure only false is set and the error is logged; no exception is
						// attached to the result.
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  unzip \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);
					}
				}
			}).start();
		}

		@Override
		public String getMethodName() {
			return "unzip";
		}

		@Override
		public String getMethodDesc() {
			return "解压缩文件";
		}
	}

	class WriteFile extends z012ModelMethodBase {
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String _filename = _jsonPara.GetOneText("file", ""); /* 应用数据文件相对路径 */
			final String _datacontent = _jsonPara.GetOneText("data", ""); /* 应用数据文件内容 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _filePath = getDataFilePath(_filename, _scriptEnv);
						// The data text, or the empty default when the data key is missing, is
						// handed to WriteAllText for the resolved path.
						z012IO.Instance.WriteAllText(_filePath, _datacontent);
						jsonResult.SetResultBoolean(true);
					} catch (Exception e) {
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  writefile \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);

					}
				}
			}).start();
		}

		@Override
		public String getMethodName() {
			return "writefile";
		}

		@Override
		public String getMethodDesc() {
			return "写入文件内容";
		}
	}

	class Zip extends z012ModelMethodBase {
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			final String _source = _jsonPara.GetOneText("source", ""); /* 源路径 */
			final String _name = _jsonPara.GetOneText("name", ""); /* 目标路径 */
			jsonResult.setAsync(true); // 设置只采用异步方式
			new Thread(new Runnable() {
				public void run() {
					try {
						String _sourcePath = getDataFilePath(_source, _scriptEnv);
						String _nameSource = "";
						String _namePath = "";
						// With no name, or only whitespace, the archive name is built from the
						// source. The part after the last slash loses its last extension and gains
						// .zip, and the directory prefix is kept. For example, logs/app.txt gives
						// logs/app.zip and data gives data.zip.
						if (_name == null || _name.trim().equals("")) {
							int index = _source.lastIndexOf("/");
							if (index >= 0) {
								_nameSource = _source.substring(0, index + 1);
								String tmpString = _source.substring(index + 1);

								index = tmpString.lastIndexOf(".");
								if (index >= 0) {
									_nameSource += tmpString.substring(0, index) + ".zip";
								} else {
									_nameSource += tmpString + ".zip";
								}
							} else {
								index = _source.lastIndexOf(".");
								if (index >= 0) {
									_nameSource = _source.substring(0, index) + ".zip";
								} else {
									_nameSource = _source + ".zip";
								}
							}
							 // 产生目标文件名
							_namePath = getDataFilePath(_nameSource, _scriptEnv);
						} else {
							// With an explicit name, the parent of its full path, up to the last
							// slash, is created if missing so the archive has a directory to land
							// in.
							_nameSource = _name;
							_namePath = getDataFilePath(_nameSource, _scriptEnv);
							String dirPath = _namePath;
							int index = _namePath.lastIndexOf("/");
							if (index >= 0) {
								dirPath = _namePath.substring(0, index + 1);
							}
							File _pathPathFile = new File(dirPath);
							if (!_pathPathFile.exists()) {
								_pathPathFile.mkdirs(); /*创建文件夹*/
							}
						}
						z012ZipTools.ZipFile(_sourcePath, _namePath);
						// The result node reports the archive size in bytes, or 0 when no regular
						// file exists at the target, plus the relative archive name.
						z012JsonNode node = new z012JsonNode();
						File file = new File(_namePath);
						if (file.isFile()) {
							node.SetOneText("size", String.valueOf(file.length()));

						} else {
							node.SetOneText("size", "0");

						}
						node.SetOneText("path", _nameSource);
						jsonResult.SetResultNode(node);
					} catch (Exception e) {
						// As in unzip, failure sets only false and logs the error, with no
						// exception attached.
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  zip \n", e);
					} finally {
						callback(_scriptEnv, _callbackFuncName, jsonResult);

					}
				}
			}).start();
		}

		@Override
		public String getMethodName() {
			return "zip";
		}

		@Override
		public String getMethodDesc() {
			return "压缩文件";
		}
	}
}
