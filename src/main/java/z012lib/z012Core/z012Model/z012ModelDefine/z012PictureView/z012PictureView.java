/*
 * Registers a singleton PictureView model whose show method opens a separate image viewer
 * activity. The source array is resolved to full file names of the page's app files, capped at
 * nine entries. Those names are passed through Intent extras to z012ShowPictureViewActivity,
 * together with the start index, an optional default image and zoom-scaled sizes. GetModelInstance
 * records the calling page on the shared instance and show reads it back, so a show call uses
 * whichever page most recently requested the model.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012AnimationUtil;

public class z012PictureView extends z012DefineBaseModel {

	private z012PictureView() throws Exception {
	}
	
	public z012PictureView(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara) throws Exception {
		
	}
	
	//创建唯一的单例
	public static z012PictureView Instance;
	
	/**
	 * The single instance is built once at class load; if construction throws, the trace is
	 * printed and Instance stays null.
	 */
	static
	{
		try
		{
			Instance = new z012PictureView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		//单件模式下，该类只能使用系统内部缓存,不支持从用户从PATH,CacheID装载的模型
		if (_classPath!=null && _classPath.length() > 0)
		{
			// Only the shared singleton is returned; a non-empty path or cache ID throws, and null
			// or empty counts as absent.
			throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
		}
		
		if (_cacheID!=null && _cacheID.length() > 0)
		{
			throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");

		}
		
		// The page is stored on the shared instance, so it is overwritten by every page that
		// requests the model.
		this.setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}

	@Override
	public String GetModelName() {
		return "PictureView";
	}

	@Override
	public String GetModelDesc() {
		return "图片浏览视图，支持手势缩放";
	}
	public void OnInit() throws Exception
	{
		super.OnInit();
		//注册方法成员
		RegistMethod(new Show(this));

	}
	
	/**
	 * Holds the model passed at registration, so that show can read the page recorded by
	 * GetModelInstance.
	 */
	private class Show extends z012ModelMethodBase
	{
		private z012PictureView currentModel;
		public Show(z012PictureView _model)
		{
			currentModel=_model;
		}
		@Override
		public String getMethodName() {
			return "show";
		}

		@Override
		public String getMethodDesc() {
			return "开始浏览图片";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			
			z012Page _page=currentModel.getCurrentPage();
			z012BaseActivity currentActivity=_page.getCurrentActivity();
			List<z012JsonValue> _data = _jsonPara.GetOneArray("source");
			// The index defaults to 0 and is passed on exactly as given.
			int index=_jsonPara.GetOneInteger("index", 0);
			
			// The default image stays null when absent and is resolved to a full file name only
			// when present.
			String defaultimage = _jsonPara.GetOneText("defaultimage",null);
			// 默认图片可以不给
			if (defaultimage != null)
				defaultimage = currentModel.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(defaultimage);
			
			ArrayList<String> imagePaths=new ArrayList<String>();  
			if (_data.size() > 0) {
				// At most the first nine sources are used; twelve entries yield nine paths.
				for (int i = 0; i < 9 && i < _data.size(); i++) {
					// Each entry is read as text, with an empty string as the default.
					String path=_data.get(i).GetText("");
					String fileFullName = currentModel.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(path);
					imagePaths.add(fileFullName);
				}
			}
			double yZoom=_page.getYZoom();
			int pSize=10,bottomMargin=20;
			// A zoom of 0 is treated as 1 so that the sizes below are not scaled to zero.
			yZoom=yZoom==0?1:yZoom;
			// Base sizes 10 and 20 are scaled and truncated; a zoom of 1.5 gives pSize 15 and
			// bottomMargin 30.
			pSize=(int)(pSize*yZoom);
			bottomMargin=(int)(bottomMargin*yZoom);
			Intent intent = new Intent(currentActivity,  
					z012ShowPictureViewActivity.class);  
			Bundle bundle = new Bundle();  
			bundle.putString("defaultimage", defaultimage);
			bundle.putStringArrayList("source", imagePaths);  
			bundle.putInt("index", index);  
			bundle.putInt("pSize", pSize);  
			bundle.putInt("bottomMargin", bottomMargin);
			
			intent.putExtras(bundle);  
			
			currentActivity.startActivity(intent);
			z012AnimationUtil.setActivityAnimation(currentActivity, "slide_r2l",false);


		}

	}

}
