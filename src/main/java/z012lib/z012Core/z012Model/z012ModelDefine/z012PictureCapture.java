/*
 * Runs a script-callable "capture" method on a single shared "Camera" model: it opens the system
 * camera, can add a square crop, and hands the script the URL of a PNG copy in the applet's temp
 * folder. Each call makes a new PictureCaptureListener, which stores that call's parameters and
 * callback, registers itself with the current activity and starts the camera intent. Its
 * onActivityResult then either chains into the crop, when iscut is set, or loads the photo at the
 * requested size, writes it to the temp folder and fires the callback once. The listener
 * unregisters itself only on the paths that invoke the callback.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.ActivityResultListener;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012PictureCapture extends z012DefineBaseModel {

	/**
	 * Built in the static initializer; if the constructor throws, Instance stays null and only a
	 * stack trace is printed.
	 */
	public static z012PictureCapture Instance;
	
	private z012PictureCapture() throws Exception {
		
	}
	static {
		try {
			Instance = new z012PictureCapture();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public String GetModelName() {
		return "Camera";
	}

	@Override
	public String GetModelDesc() {
		return "照相机获取照片类";
	}

	@Override
	public void OnInit() throws Exception{
		super.OnInit();
		
		RegistMethod(new StartCapture());
	}
	
	@Override
	public z012ModelBase GetModelInstance(final z012IScriptEnv _scriptEnv,
			final String _classPath,final String _cacheID) throws Exception {
		// Path and cache loading are refused, so every request gets the same singleton; per-call
		// state lives in the listener, not here.
		if (!(_classPath == null || _classPath.length() == 0))
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");

		if (!(_cacheID == null || _cacheID.length() == 0))
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		
		return Instance;
	}
	
	public class PictureCaptureListener implements ActivityResultListener{
		
		/**
		 * Passed to startActivityForResult for both the camera and the crop, so onActivityResult
		 * tells the two results apart only through the iscut flag.
		 */
		private final int CameraCode = 10001;
		private final int CutCode = 10002;
		private z012InvokeResult jsonResult;
		private String _Oncallback;
		private Uri imageUri;
		private int width;
		private int height;
		private int quality;
		/**
		 * The camera writes its full-size shot to this file; it is deleted once the PNG copy has
		 * been written.
		 */
		private String captureImageFullPathWithName;
		private boolean iscut;
		private z012IScriptEnv _scriptEnv;
		
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception{
			this._scriptEnv = _scriptEnv;
			// Width and height default to 0 and serve both as the crop output size and as the
			// target size for getImageRealBitmap.
			width = _jsonPara.GetOneInteger("width", 0);
			height = _jsonPara.GetOneInteger("height", 0);
			quality = (int)(_jsonPara.GetOneInteger("quality", 100));
			iscut =  _jsonPara.GetOneBoolean("iscut", false);
			
			// Clamps quality to 1..100: 150 becomes 100, 0 and -5 become 1.
			quality =  quality <= 100 ? quality : 100;
			quality =  quality >= 1 ? quality : 1;
			
			_Oncallback = _callbackFuncName;
			this.jsonResult = jsonResult;
			try{
				// Registration has to come before starting the activity, or the result would not
				// reach this listener.
				_scriptEnv.getCurrentPage().getCurrentActivity().registActivityResultListener(this);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name comes from a timestamp under the external storage root; EXTRA_OUTPUT
				// makes the camera write the full image to this file.
				captureImageFullPathWithName = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+z012MyAndoridTools.Instance.getTimestampStr()+".jpg";
				File photo = new File(captureImageFullPathWithName);
				imageUri = Uri.fromFile(photo);  
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
				_scriptEnv.getCurrentPage().getCurrentActivity().startActivityForResult(intent, CameraCode);
			}
			catch(Exception _err2){
				// No result will arrive if the launch failed, so the listener unregisters and the
				// script is answered at once with code -1.
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012PictureCaptureListener："+"onActivityResult\n", _err2);
				_scriptEnv.getCurrentPage().getCurrentActivity().unregistActivityResultListener(this);
				jsonResult.SetExceptionWithCode("-1", _err2);
				new z012CallBackTask(_scriptEnv, _Oncallback).InvokeMethod(jsonResult);
			}
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// The finally block answers the script only when this is true; it stays false on the
			// crop path so the listener remains registered for the second result.
			boolean isCallBack = false;
			String _url = "";
			try {	
				if (requestCode == CameraCode && resultCode == Activity.RESULT_CANCELED) {
					isCallBack = true;
					try {
						// On cancel the error "1" is set and the callback still runs, with an
						// empty URL.
						jsonResult.SetError("1","拍照取消");
					}
					catch(Exception _err){
						jsonResult.SetExceptionWithCode("-1", _err);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera："+"onActivityResult\n", _err);
					} 
				} else if (requestCode == CameraCode && resultCode == Activity.RESULT_OK && 
						iscut && requestCode == CameraCode) {	
					// Crop once; the crop result comes back with the camera request code
					isCallBack = false;
					iscut = false;
					// The crop reads and overwrites the same imageUri at a 1:1 aspect and
					// width×height output, so the decoding branch later finds the cropped image at
					// the original path.
					Intent intentCrop = new Intent("com.android.camera.action.CROP");  
					intentCrop.setDataAndType(imageUri, "image/*");  
					intentCrop.putExtra("crop", "true");  
					intentCrop.putExtra("aspectX", 1);  
					intentCrop.putExtra("aspectY", 1);  
					intentCrop.putExtra("outputX", width);  
					intentCrop.putExtra("outputY", height);  
					intentCrop.putExtra("scale", true);  
					intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
					intentCrop.putExtra("return-data", false);  
					intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
					intentCrop.putExtra("noFaceDetection", true);  
					_scriptEnv.getCurrentPage().getCurrentActivity().startActivityForResult(intentCrop,  CameraCode); 
				} else if ((requestCode == CameraCode && resultCode == Activity.RESULT_OK) || requestCode == CutCode) {
					isCallBack = true;
					try
					{
						ByteArrayOutputStream photo_data = new ByteArrayOutputStream();
						try {
							// A decode failure is recorded on jsonResult, and the write below
							// still runs with whatever photo_data holds.
							Bitmap bitmap = z012ImageManager.Instance.getImageRealBitmap(_scriptEnv.getCurrentPage().getCurrentActivity(), imageUri.getPath(),
									width, height);
							bitmap.compress(Bitmap.CompressFormat.PNG, quality, photo_data);
						} catch (Exception _err1) {
							jsonResult.SetExceptionWithCode("-1", _err1);
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera："+"onActivityResult\n", _err1);
						}
						
						String _fileName = z012MyAndoridTools.Instance.getTimestampStr() + ".png";
						String _fileFullName = _scriptEnv.getCurrentApplet().getTempRootPath()  +  "/" + _fileName;
						z012IO.Instance.WriteAllBytes(_fileFullName, photo_data.toByteArray());
						_url = "data://temp/"+_fileName;
						
						File photo = new File(captureImageFullPathWithName);
						photo.delete();
					}
					catch(Exception _err){
						jsonResult.SetExceptionWithCode("-1", _err);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera："+"onActivityResult\n", _err);
					} 
				} 
			}
			catch(Exception _err){
				jsonResult.SetExceptionWithCode("-1", _err);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera："+"onActivityResult\n", _err);
			}
			finally {
				// Sets the result text (empty on cancel or error) and invokes the callback; a
				// callback failure is only logged, and unregistration still runs.
				if (isCallBack) {
					try {
						jsonResult.SetResultText(_url);
						new z012CallBackTask(_scriptEnv, _Oncallback).InvokeMethod(jsonResult);
					}
					catch(Exception _err1){
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Camera："+"onActivityResult\n", _err1);
					}
					_scriptEnv.getCurrentPage().getCurrentActivity().unregistActivityResultListener(this);
				}
			}
		}
	}

	class StartCapture extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "capture";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
			// A new listener per call keeps the fields of overlapping captures apart.
			PictureCaptureListener _z012PictureCaptureListener = new z012PictureCapture.PictureCaptureListener();
			_z012PictureCaptureListener.InvokeMethod(_scriptEnv, _jsonPara, _callbackFuncName, jsonResult);	
		}
		@Override
		public String getMethodDesc() {return "获取照片";}																	
	}

}
