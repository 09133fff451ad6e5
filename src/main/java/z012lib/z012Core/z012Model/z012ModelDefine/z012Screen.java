package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 屏幕管理类
 * 
 * @File：z012Screen.java 
 * 
 */
public class z012Screen extends z012DefineBaseModel {

	/**
	 * 单实例对象
	 */
	public static  z012Screen Instance;
	static{
		// If the constructor throws, the trace is printed and Instance stays null, so
		// GetModelInstance would hand out null.
		try{
			Instance = new z012Screen();
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	
	/**
	 * 注册为单实例对象
	 * @throws Exception
	 */
	private z012Screen() throws Exception{}
	
	@Override
	public String GetModelName() {
		return "Screen";
	}

	@Override
	public String GetModelDesc() {
		return "屏幕管理类";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
		// A null or empty class path or cache id is accepted and any non-empty value is refused,
		// so every caller gets the one static Instance.
		if(_classPath != null && _classPath.length()>0){
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if(_cacheID != null && _cacheID.length() >0){
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}
	
	@Override
	public void OnInit() throws Exception{
		super.OnInit();
		//注册获取设备屏幕的分辨率宽，高
		RegistMethod(new GetPixels());
		//注册获取设备屏幕的X，Y维的每英寸像素数
		RegistMethod(new GetDPI());
		//注册获取设备屏幕像素密度
		RegistMethod(new GetDensity());
		//注册获取设备屏幕抓图
		RegistMethod(new CaptureScreen());
	}

	private String takeScreenShot(z012IScriptEnv _scriptEnv){
		// Called from CaptureScreen's worker thread. The view work is posted to the UI thread, and
		// this thread blocks on the latch until that work finishes.
		final Activity activity = _scriptEnv.getCurrentPage().getCurrentActivity();
		//获得根视图
        final View view = activity.getWindow().getDecorView();
        // A one-slot array lets the UI-thread Runnable hand its bitmap back; it stays null if the
        // capture throws.
        final Bitmap[] holder = new Bitmap[1];
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The crop starts at row frame.top and spans the visible frame's width and height.
                // For example, a 1080x1920 decor view with a 72-pixel status bar gives frame.top
                // 72 and a 1080x1848 bitmap.
                try{
                    //开启绘图缓存
                    view.setDrawingCacheEnabled(true);
                    //生成绘图缓存
                    view.buildDrawingCache();
                    //View可视区域
                    Rect frame = new Rect();
                    //获取Activity可视区域
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    //获取View中的Bitmap，去掉可视区域顶部以上的部分（状态栏）
                    holder[0] = Bitmap.createBitmap(view.getDrawingCache(), 0, frame.top, frame.width(), frame.height());
                    //去掉根View对象中的drawing cache
                    view.destroyDrawingCache();
                }finally{
                    // Counting down in finally wakes the waiting thread even when the capture
                    // throws.
                    latch.countDown();
                }
            }
        });
        try{
            latch.await();
        }catch(InterruptedException e){
            // This restores the interrupt flag, then goes on with whatever holder holds, possibly
            // null.
            Thread.currentThread().interrupt();
        }
        Bitmap b = holder[0];

        // The name is the current time to the second, using Locale.US so the digits stay ASCII.
        // Two captures in the same second get the same name, and the later one overwrites the
        // file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
        String fileName = sdf.format(new Date()) + ".png";
        String strFileName = _scriptEnv.getCurrentApplet().getTempRootPath() + "/" + fileName;
        FileOutputStream fos = null;  
         try {
			fos = new FileOutputStream(strFileName);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos); //保存图片
				fos.flush();
				fos.close();
			}
        } catch (Exception e) { e.printStackTrace(); }
        // Recycling frees the bitmap's pixel memory once it is written; the file carries the
        // result from here on.
        if(null != b && !b.isRecycled()){
        	b.recycle();
        }
        File file = new File(strFileName);
        if(file.exists() && file.length() > 0){
			return "data://temp/"+fileName;
        }else{
        	return null;
        }
   }
	
	/**
	 * 获取设备屏幕的分辨率宽，高
	 * @File：z012Screen.java 
	 *
	 */
	class GetPixels extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "getpx";
		}
		@Override
		public String getMethodDesc() {
			return "获取设备屏幕的分辨率宽，高";
		}
		@Override
		public void InvokeMethod(
				z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara,
				String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			DisplayMetrics dm = _scriptEnv.getCurrentPage().getCurrentActivity().getResources().getDisplayMetrics();
			z012JsonNode _node = new z012JsonNode();
			// These are whole pixel counts from the current activity's resources, e.g. width 1080
			// and height 1920.
			_node.SetOneInteger("width", dm.widthPixels);
			_node.SetOneInteger("height", dm.heightPixels);
			jsonResult.SetResultNode(_node);
		}
	}

	/**
	 * 获取设备屏幕的X，Y维的每英寸像素数
	 * @File：z012Screen.java 
	 *
	 */
	class GetDPI extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "getdpi";
		}

		@Override
		public String getMethodDesc() {
			return "获取设备屏幕的X，Y维的每英寸像素数";
		}

		@Override
		public void InvokeMethod(
				z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara,
				String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			DisplayMetrics dm = _scriptEnv.getCurrentPage().getCurrentActivity().getResources().getDisplayMetrics();
			z012JsonNode _node = new z012JsonNode();
			// xdpi and ydpi are floats sent as text, e.g. "480.0"; they are physical pixels per
			// inch on each axis and can differ.
			_node.SetOneText("x", dm.xdpi + "");
			_node.SetOneText("y", dm.ydpi + "");
			jsonResult.SetResultNode(_node);
		}
	}
	
	/**
	 * 获取设备屏幕像素密度
	 * @File：z012Screen.java 
	 *
	 */
	class GetDensity extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "getdens";
		}

		@Override
		public String getMethodDesc() {
			return "获取设备屏幕像素密度";
		}

		@Override
		public void InvokeMethod(
				z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara,
				String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			DisplayMetrics dm = _scriptEnv.getCurrentPage().getCurrentActivity().getResources().getDisplayMetrics();
			// Density is the scale against the 160-dpi baseline, sent as text, e.g. "3.0" on a
			// 480-dpi screen.
			jsonResult.SetResultText(dm.density +"");
		}
	}
	
	/**
	 * 获取设备屏幕抓图
	 * @File：z012Screen.java 
	 *
	 */
	class CaptureScreen extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "capture";
		}

		@Override
		public String getMethodDesc() {
			return "获取设备屏幕抓图";
		}

		@Override
		public void InvokeMethod(
				z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara,
				String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {
			jsonResult.setAsync(true);
			new Thread(new Runnable(){
				@Override
				public void run() {
					// This runs on the worker thread because takeScreenShot blocks while the UI
					// thread draws; a null result becomes a null url.
					String reulstUrl = takeScreenShot(_scriptEnv);
					final z012JsonNode _jsonNode = new z012JsonNode();
					_jsonNode.SetOneText("url", reulstUrl);
					// The callback fires on the UI thread, and failures there are logged rather
					// than thrown.
					_scriptEnv.getCurrentPage().getCurrentActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								jsonResult.SetResultNode(_jsonNode);
								new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
							}catch(Exception _err){
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Screen：CaptureScreen\n",_err);
							}
						}
					});
				}
			}).start();
		}
	}
}
