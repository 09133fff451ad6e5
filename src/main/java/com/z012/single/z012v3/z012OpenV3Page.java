/*
 * A script-callable model that exposes one method, open, which prepares and launches the package
 * of an app identified by appid. Open.InvokeMethod stores the activity's files directory in
 * rootPath, and startV3 then checks the paths. If a zip is present, compressZip extracts it on a
 * worker thread and then calls showPage on the UI thread. Otherwise showPage opens the content
 * that was already extracted. A single instance is built in the static initialiser, and
 * GetModelInstance returns only that instance.
 */
package com.z012.single.z012v3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.z012.single.util.FileUtils;
import com.z012.single.z012v3.ui.HtmlActivity;
import com.z012.single.z012v3.utlis.MyTools;

import java.io.File;
import java.io.IOException;

import z012.java.deviceadpater.MyLog;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Tools.z012IO;

public class z012OpenV3Page extends z012DefineBaseModel{
	public static z012OpenV3Page Instance;
	/**
	 * A path segment appended to rootPath; its leading slash joins it onto the files directory
	 * path.
	 */
	public static String ROOT_PATH;
	/**
	 * Overwritten on every open call before startV3 runs. All the path building that follows reads
	 * it.
	 */
	private String rootPath;
	/**
	 * A single field, replaced on each extraction.
	 */
	private ProgressDialog mpDialog;
	
	static {
		try {
			Instance = new z012OpenV3Page();
		} catch (Exception e) {	e.printStackTrace();}
		ROOT_PATH = "/z012appstore/cityid/apps/";
	}
	
	@Override
	public String GetModelName() 
	{	return "OpenV3Page";}
	
	@Override
	public String GetModelDesc() 
	{return "打开中间件3.0";}

	@Override
	public void OnInit() throws Exception 
	{
		super.OnInit();
	
		//注册方法
		this.RegistMethod(new Open());
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception 
	{
		// The model can only be fetched as the singleton, so any class path or cache id is
		// rejected.
		if(_classPath != null && _classPath.length() > 0)
			throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
		if(_cacheID != null && _cacheID.length() > 0)
			throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
		
		return Instance;
	}
	
	public class Open extends z012ModelMethodBase {

		@Override
		public String getMethodName() 
		{return "open";}

		@Override
		public String getMethodDesc()
		{return "打开页面";}
		
		/**
		 * appid and url default to an empty string when missing. The result is true once a page is
		 * shown or an extraction has started. It is false when a check fails or no content exists.
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception 
		{
			Activity _activity = _scriptEnv.getCurrentPage().getCurrentActivity();
			String _appid = _jsonPara.GetOneText("appid", "");
			String _url = _jsonPara.GetOneText("url", "");
			rootPath = getRootPath(_activity);
			boolean _flag = startV3(_activity, _appid, _url);
			jsonResult.SetResultBoolean(_flag);
		}
		
	}
	
	@SuppressWarnings("unused")
	private boolean startV3(final Activity activity, String appid, final String url) {
		String srcZipRoot = z012AppletFactory.Instance.getMainApplet().getPublicData().getRootPath();
		// Example: appid "../x" resolves outside the apps root and fails. An empty appid resolves
		// to the root itself and fails the strict length test.
		if (!isInside(new File(rootPath + ROOT_PATH), new File(rootPath + ROOT_PATH, appid))
				|| !isInside(new File(srcZipRoot), new File(srcZipRoot, appid + ".zip"))) {
			System.out.println("找不到对应的目录文件");
			return false;
		}
		// Points MyLog at the app's z012d data directory before any content is opened.
		MyLog.Instance().setApplicationPath(rootPath  + ROOT_PATH+appid+"/z012d/");

		final String absolutePath = rootPath  + ROOT_PATH+appid+"/z012m/";
		System.out.println("absolutePath : "+absolutePath);
		
		String srcZipPath = srcZipRoot;
		File file = new File(srcZipPath, appid+".zip");
		// Without a zip, already extracted content is shown if its directory exists. A zip is
		// deleted after a successful extraction, so later calls take this branch.
		if (!file.exists()) {
			if (!MyTools.isExist(absolutePath)) {
				System.out.println("找不到对应的目录文件");
				return false;
			}else {
				this.showPage(activity, url, absolutePath,appid);
			}
		} else {
			srcZipPath=file.getAbsolutePath();
			final String tagertPath = rootPath  + ROOT_PATH+appid+"/z012m";
			File cacheDir = new File(tagertPath);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			this.compressZip(activity, srcZipPath, tagertPath, url, absolutePath,appid);
		}
		return true;
	}
	
	private void showPage(Activity activity, String url, String absolutePath,String appid) {
		
		// AppData combines the extracted folder plus the sub path MyTools.getSubFile returns with
		// the z012d directory. If building it fails, the error is printed and the activity still
		// starts.
		String subFilePath = MyTools.getSubFile(absolutePath);
		try {
			AppData appData = new AppData(absolutePath+""+subFilePath,rootPath+ROOT_PATH+appid+"/z012d", z012Application.Instance.dictMemValues);
			SysEnvironment.Instance().setCurrentApp(appData); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(activity ,HtmlActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("appid",appid);
		activity.startActivity(intent);
	
		// The slide transitions are resolved by name and applied right after startActivity.
		int zjg_slider_in_id = activity.getResources().getIdentifier("zjg_slider_in", "anim",activity.getPackageName());
		int zjg_slider_out_id = activity.getResources().getIdentifier("zjg_slider_out", "anim",activity.getPackageName());
		activity.overridePendingTransition(zjg_slider_in_id,zjg_slider_out_id);
		
	}
	
	private void compressZip(final Activity activity, final String srcZipPath, final String tagertPath, final String url, final String absolutePath,final String appid){
		mpDialog = new ProgressDialog(activity);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("解压数据，请稍候...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);
		mpDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled, so it stays up until extraction ends and a
		// UI-thread callback dismisses it.
		mpDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The target is cleared and recreated so no earlier files remain. Any
					// exception skips deleting the zip, so it is still there on the next call.
					z012IO.Instance.DeleteDirectory(tagertPath);
					z012IO.Instance.CreateDirectory(tagertPath);
					FileUtils.releaseZipToFile(srcZipPath, tagertPath);
					new File(srcZipPath).delete();
					
					// showPage starts an activity and the dialog belongs to the UI, so both are
					// posted to the UI thread.
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mpDialog.dismiss();
							showPage(activity, url, absolutePath,appid);
						}});
				} catch (Exception e) {
					e.printStackTrace();
					// On failure only the dialog is dismissed and no page opens, although open has
					// already returned true.
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mpDialog.dismiss();
						}});
				}
			}
		}).start();
	}

	/**
	 * Canonical paths resolve ".." segments before the comparison. Appending a separator stops
	 * "/x/apps" from matching "/x/apps2". The strict length test rejects the base itself, and an
	 * IOException counts as outside.
	 */
	private static boolean isInside(File base, File target)
	{
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
		} catch (IOException e) {
			return false;
		}
	}

	private String getRootPath(Activity activity)
	{
		return activity.getFilesDir().getAbsolutePath();
	}
	
	//==========================================================
	private z012OpenV3Page() throws Exception {/*禁止从外部创建实例对象*/}
}
