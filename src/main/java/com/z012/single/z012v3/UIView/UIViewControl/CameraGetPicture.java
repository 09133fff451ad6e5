/*
 * Gets a picture for a script call and returns it scaled and JPEG-compressed. A request stores its
 * invoke parameters in this instance and in the static HtmlActivity.invokePara, and for SourceType
 * "1" asks the current HtmlActivity to pick a photo. The constructor has registered the instance,
 * so onActivityResult receives the outcome. For CameraCode, a cancel queues a result with the
 * stored parameters. An OK result decodes, scales and compresses the image, then answers with
 * Base64 text or with a saved temporary file's path and URL.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.ui.HtmlActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.Base64;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.model.SysEnvironment;
import z012.java.ui.ActivityResultListener;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageCenter;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.CameraGetPicture.java
 * @brief 调用这个，需要实现ActivityResultListener接口，并且关联Activity onActivityResult。
 */
public class CameraGetPicture implements IMessageEvent, ActivityResultListener {
	private InvokeParas 	invokePara;
	/**
	 * Source of the image that is decoded when SourceType is anything other than "1".
	 */
	private Uri 			imageUri;
	/**
	 * Temporary capture file, deleted after an OK result only when SourceType is "0" and this is
	 * non-null.
	 */
	private String 			captureImageFullPathWithName;
	private String 			captureImageName = "/Capture.jpg";
	/**
	 * Request code of the picture request; only its results (and cancellation) are answered here.
	 */
	private final int 		CameraCode = 10001;
	
	public CameraGetPicture()
	{
		//注册以接收 onActivityResult
		UIMessageCenter.Instance().FireObject("Activity.OnActivityResult", this);
	}
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject) paras;
		this.invokePara = e.getInvokeParas();
		//来源：0相机，1相册
		String sourceType = this.invokePara.GetParamByName("SourceType");
		
		HtmlActivity.invokePara = this.invokePara;
		if(sourceType == null) sourceType = "";
		
		// Only SourceType "1" starts a request here; other values return without queueing
		// anything.
		if ("1".equals(sourceType)) {
			((HtmlActivity)HtmlActivity.currentActivity).getPhoto(1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == CameraCode && resultCode == Activity.RESULT_CANCELED) {
			InvokeParas _paras;
			_paras = this.invokePara == null ? null : this.invokePara;
			//返回失败
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras));
		} else if (resultCode == Activity.RESULT_OK && requestCode == CameraCode) {
			//得到类型
			String sourceType = this.invokePara.GetParamByName("SourceType");
			if(sourceType == null) sourceType = "";
			
			InvokeParas _paras;
			_paras = this.invokePara == null ? null : this.invokePara;
			
			// Width, Height and Quality go to strToInt with 100 as the default. Quality is then
			// clamped to 1..100, so 150 becomes 100 and 0 becomes 1.
			int width = MyTools.Instance().strToInt(_paras.GetParamByName("Width"), 100);
			int height = MyTools.Instance().strToInt(_paras.GetParamByName("Height"), 100);
			int quality = MyTools.Instance().strToInt(_paras.GetParamByName("Quality"), 100);
			String destinationType = _paras.GetParamByName("DestinationType");
			if(destinationType == null) destinationType = "";
			
			if (quality > 100) quality = 100;
			if (quality < 1) quality = 1;

			Bitmap bitmap;
			ByteArrayOutputStream photo_data = new ByteArrayOutputStream();
			try {
				// Album picks are read from the intent's content URI; any other source is read
				// from imageUri.
				if ("1".equals(sourceType)) {
					bitmap = BitmapFactory.decodeStream(ExternalCommandMgr
							.Instance().getApplicationContext()
							.getContentResolver().openInputStream(intent.getData()));
				} else {
					bitmap = MediaStore.Images.Media.getBitmap(
							ExternalCommandMgr.Instance().getApplicationContext().getContentResolver(), imageUri);
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, photo_data);
			} catch (Exception e) {
				// A failure is only logged. photo_data keeps whatever was written, possibly
				// nothing, and the steps below still run on it.
				MyLog.Instance().WriteErrorLog(e);
			}
			// DestinationType "0" returns the bytes as Base64 text; any other value, empty
			// included, saves a file instead.
			if ("0".equals(destinationType)) 
			{
				String photoString = Base64.encodeBytes(photo_data.toByteArray());
				//返回BASE64值
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, photoString));
			}
			else
			{
				try
				{
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		//设置日期格式
					String _currentDate = df.format(new Date());	//new Date()为获取当前系统时间

					Random _random = new Random();
					// The name joins the timestamp with two random numbers from 0 to 99999998,
					// each passed through padLeft with width 8.
					String _fileName = _currentDate + MyTools.padLeft(8, ""+_random.nextInt(99999999)) + MyTools.padLeft(8, ""+_random.nextInt(99999999));
					String _fileFullName = "/tmp/" + _fileName + ".jpg";
					// The file is written under /tmp/ through the current app's TDataMgr, and the
					// returned URL points at the matching /td/tmp/ path under the root URL.
					SysEnvironment.Instance().getCurrentApp().getTDataMgr().WriteFileBinary(_fileFullName, photo_data.toByteArray());
					
					JSONData _jsonResult = new JSONData();
					//FileName
					_jsonResult.addStringValue("FileName", _fileFullName);
					
					//Url: http://127.0.0.1/td/ccaa/aac
					_jsonResult.addStringValue("Url", SysEnvironment.Instance().GetRootUrl() + "/td/tmp/" + _fileName + ".jpg");
					
					//返回正常
					UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _jsonResult));
				}catch(Exception _err)
				{
					// A write failure is logged, and no result is queued for this call.
					MyLog.Instance().WriteErrorLog(_err);
				}
			}
			
			if ("0".equals(sourceType) && captureImageFullPathWithName != null) 
			{
				//删除这个临时使用的文件
				new File(captureImageFullPathWithName).delete();
			}
		}
	}
}
