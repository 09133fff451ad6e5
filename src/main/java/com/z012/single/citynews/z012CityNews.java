/*
 * Script-callable model named "CityNews" that exposes one method, "open". That method copies a
 * region code and a user id out of JSON text parameters into static Constants fields, then starts
 * MainActivity from the script's current activity. A single instance is created in the static
 * initializer and GetModelInstance hands out only that instance, while OnInit registers the method
 * when the model is initialized.
 */
package com.z012.single.citynews;

import android.app.Activity;
import android.content.Intent;

import com.ab.util.AbStrUtil;
import com.z012.citynews.ui.activity.MainActivity;
import com.z012.citynews.util.Constants;
import com.z012.citynews.util.json.JsonUtil;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;

public class z012CityNews extends  z012DefineBaseModel{
	
    // 获取唯一实例
	public static z012CityNews Instance = null;
	/**
	 * Runs once at class load; if the constructor throws, the stack trace is printed and Instance
	 * stays null.
	 */
	static
	{
		try
		{
			Instance = new z012CityNews();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 构造函数
	 */
	private z012CityNews() throws Exception
	{
		
	}
	
    @Override
    public String GetModelName()
    {
        return "CityNews";
    }

    
    @Override
    public String GetModelDesc()
    {
        return "城市新鲜事";
    }

    /**
     * 模块实例初始化时注册内部方法
     */
    @Override
    public void OnInit() throws Exception
    {
        // Base initialization is completed before the Open method is registered.
        super.OnInit();
        RegistMethod(new Open());
    }
	
    
    /**
     * 只返回唯一实例，不允许从指定路径或缓存装载
     */
    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception 
    {
    	// A null or empty path and cache id are accepted; any non-empty value is rejected, so
    	// callers only ever get the single static instance.
    	if(_classPath !=null && _classPath.length()>0)
    	{
    		throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
    	}
    	if(_cacheID!=null && _cacheID.length()>0)
    	{
    		throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
    	}
    	return z012CityNews.Instance;
    }
    /** 
     * 打开此活动的方法 
     * */  
    public class Open extends z012ModelMethodBase{


		@Override
		public String getMethodName() {
			
			return "open";
		}

		@Override
		public String getMethodDesc() {
			
			return "打开一个页面";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			
			
            // A missing cityInfo yields the empty default, which skips the update and leaves the
            // previous Constants.regionCode in place.
            String cityJson = _jsonPara.GetOneText("cityInfo", "");
        	
        	if(!AbStrUtil.isEmpty(cityJson)) {
        		Constants.regionCode = JsonUtil.getJsonByNode(cityJson, "AreaCode");
        	}
        	
        	
           
            String userInfo = _jsonPara.GetOneText("userInfo", "");
        	
        	if(!AbStrUtil.isEmpty(userInfo)) {
              
                // The user id sits two levels deep, under USERBASIC inside userInfo, so the inner
                // object text is extracted first and then searched for userid.
                String userBasic = JsonUtil.getJsonByNode(userInfo, "USERBASIC");
              
            	Constants.userId = JsonUtil.getJsonByNode(userBasic, "userid");
        	}
        	
        	
		    Activity _activity = _scriptEnv.getCurrentPage().getCurrentActivity();
		    			
            // The intent carries no extras; the values read above are kept only in the static
            // Constants fields.
            Intent i = new Intent(_activity, MainActivity.class); 
		    _activity.startActivity(i);
		}
    
    }
}
