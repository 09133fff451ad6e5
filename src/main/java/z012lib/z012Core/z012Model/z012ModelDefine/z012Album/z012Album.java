/*
 * Exposes an "Album" script model with two methods: one opens a photo picker, and the other writes
 * an image into the device camera folder. One instance is built in the static initializer, OnInit
 * registers both methods on it, and GetModelInstance hands out that same instance. The select
 * method reads its options from the JSON parameters and passes them, with the result object and
 * callback name, to the picker. The save method does its file work on a new thread and, after the
 * attempt succeeds or fails, posts the script callback to the current activity's UI thread.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012Album extends z012DefineBaseModel {
	/**
	 * Shared singleton; it stays null if the constructor throws, because the static block only
	 * prints the exception.
	 */
	public static z012Album Instance;
	static {
		try {
			Instance = new z012Album();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012Album() throws Exception {
		super();
	}

	public String GetModelName() {
		return "Album";
	}

	@Override
	public String GetModelDesc() {
		return "相册";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		this.RegistMethod(new SelectPhoto());
		this.RegistMethod(new SavePhoto());
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// Only the built-in singleton can be loaded: a non-empty class path or cache id is
		// rejected with an exception rather than ignored.
		if (_classPath != null && _classPath.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		if (_cacheID != null && _cacheID.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		return Instance;
	}

	class SelectPhoto extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "select";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Unset width and height stay at -1 and are passed on to the picker unchanged.
			boolean _IsSingle = _jsonPara.GetOneBoolean("issingle", false);
			int _Width = _jsonPara.GetOneInteger("width", -1);
			int _Height = _jsonPara.GetOneInteger("height", -1);
			int _Quality = _jsonPara.GetOneInteger("quality", 100);
			int _num = _jsonPara.GetOneInteger("num", 9);

			// Quality is clamped to 1..100, so 150 becomes 100 and 0 becomes 1.
			if (_Quality > 100)
				_Quality = 100;
			if (_Quality < 1)
				_Quality = 1;
			// The selection limit is a static field, so it is shared across the adapter class and
			// stays set until the next select call changes it.
			z012AlbumImageGridAdapter.MAX_SELECT_ITEM_NUM = _num;
			z012AlbumSelectPhoto _z012AlbumSelectPhoto = new z012AlbumSelectPhoto();
			_z012AlbumSelectPhoto.invokeSelectPhoto(scriptEnv.getCurrentPage()
					.getCurrentActivity(), scriptEnv, jsonResult, _IsSingle,
					_Width, _Height, _Quality, _callbackFuncName);
		}

		@Override
		public String getMethodDesc() {
			return "从相册选择照片";
		}
	}

	class SavePhoto extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "save";
		}

		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _Url = _jsonPara.GetOneText("url", "");
			String _Name = _jsonPara.GetOneText("name", "default.jpg");
			// A blank or whitespace-only name also falls back to default.jpg, not only a missing
			// one.
			if (_Name == null || _Name.trim().equals(""))
				_Name = "default.jpg";
			final String _fielName = _Name;

			// Width and height default to 0, which selects the plain copy below; resizing needs
			// both to be positive.
			final int width = _jsonPara.GetOneInteger("width", 0);
			final int height = _jsonPara.GetOneInteger("height", 0);
			int quality = _jsonPara.GetOneInteger("quality", 100);
			if (quality > 100)
				quality = 100;
			if (quality < 1)
				quality = 1;
			final int _quality = quality;

			// InvokeMethod returns at once, and jsonResult is filled in on this thread before the
			// callback is posted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String _cameraDir = z012MyAndoridTools.Instance
								.getExternalStorageDirectory()
								+ "/dcim/Camera/";
						String _fileFullName = _cameraDir + _fielName;
						// Names that lead outside the camera folder, such as ../x.jpg, are
						// rejected by throwing, and the catch below turns that into a false
						// result.
						if (!new File(_fileFullName).getCanonicalPath()
								.startsWith(new File(_cameraDir).getCanonicalPath()
										+ File.separator))
							throw new Exception("无效的文件名：" + _fielName);
						String _filePath = z012IO.Instance.GetDataFileFullPath(
								_Url, _scriptEnv.getCurrentApplet(), false);
						// A missing source file gives false without an exception, so nothing is
						// logged.
						if (!z012IO.Instance.ExistFile(_filePath)) {
							jsonResult.SetResultBoolean(false);
						} else {
							if (width > 0 && height > 0) {
								Bitmap bitmap = z012ImageManager.Instance.getImageRealBitmap(_scriptEnv
										.getCurrentPage().getCurrentActivity(),
										_filePath, width, height);
								FileOutputStream photoOutputStream = new FileOutputStream(
										new File(_fileFullName));
								try {
									// The resized bitmap is written as PNG under the target name,
									// and the stream is closed in finally even if compress throws.
									bitmap.compress(Bitmap.CompressFormat.PNG, _quality,
											photoOutputStream);
								} finally {
									photoOutputStream.close();
								}
							} else {
								// Without both sizes, the source bytes are copied as they are.
								z012IO.Instance.FileCopy(_filePath,
										_fileFullName);
							}

							jsonResult.SetResultBoolean(true);
						}
					} catch (Exception _err) {
						jsonResult.SetResultBoolean(false);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
								"z012Camera：onActivityResult\n", _err);
					}

					// This is reached after both success and failure, so the script gets the
					// boolean result on the UI thread either way.
					_scriptEnv.getCurrentPage().getCurrentActivity()
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										z012CallBackTask callback = new z012CallBackTask(
												_scriptEnv, _callbackFuncName);
										callback.InvokeMethod(jsonResult);
									} catch (Exception _err) {
										z012RunTimeEnv.Instance
												.getRunTimeLog()
												.WriteErrorLog(
														"z012Camera：onActivityResult\n",
														_err);
									}
								}
							});

				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "保存照片到相册";
		}
	}
}
