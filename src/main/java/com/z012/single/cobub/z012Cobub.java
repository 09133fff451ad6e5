/*
 * Script-callable model named "Cobub" for usage statistics, with two methods. "event" reports a
 * click event through UmsAgent, and "setappkey" passes a script-supplied app key to UmsAgent. One
 * instance is built in the static initializer, GetModelInstance only ever returns it and refuses
 * loading from a path or cache, and OnInit registers both methods.
 */
package com.z012.single.cobub;

import android.app.Activity;
import android.content.Context;

import com.z012.single.cobub.common.CommonUtil;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;

public class z012Cobub extends  z012DefineBaseModel{
	
    // 获取唯一实例
	public static z012Cobub Instance = null;
	/**
	 * If construction throws, the trace is printed and Instance remains null.
	 */
	static
	{
		try
		{
			Instance = new z012Cobub();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 构造函数
	 */
	private z012Cobub() throws Exception
	{
		
	}
	
    @Override
    public String GetModelName()
    {
        return "Cobub";
    }

    
    @Override
    public String GetModelDesc()
    {
        return "移动统计分析";
    }

    /**
     * 模块实例初始化时注册内部方法
     */
    @Override
    public void OnInit() throws Exception
    {
        super.OnInit();
        RegistMethod(new OnEvent());
        RegistMethod(new SetAppKey());
    }
	
    
    /**
     * 只返回唯一实例，不允许从指定路径或缓存装载
     */
    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception 
    {
    	// Only a null or empty path and cache id pass; anything else throws rather than building
    	// another instance.
    	if(_classPath !=null && _classPath.length()>0)
    	{
    		throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
    	}
    	if(_cacheID!=null && _cacheID.length()>0)
    	{
    		throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
    	}
    	return z012Cobub.Instance;
    }
    /** 
     * 每个功能点击事件的统计
     * */  
    public class OnEvent extends z012ModelMethodBase{


		@Override
		public String getMethodName() {
			
			return "event";
		}

		@Override
		public String getMethodDesc() {
			
			return "点击事件统计";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			
			
            Activity _activity = _scriptEnv.getCurrentPage().getCurrentActivity();
		    
			// Missing parameters default to empty strings, so an event is still reported, with
			// blank fields.
			String _clickType = _jsonPara.GetOneText("clickType", "");    
		
			String _serviceId = _jsonPara.GetOneText("serviceId", "");
		    
			String _userid = _jsonPara.GetOneText("userid", "");
			
			
			onEvent(_activity, _clickType, _serviceId, _userid);
		}
		
		/**
		 * Builds the event text as serviceId,userid,deviceId. For example, serviceId s1 with no
		 * userid gives "s1,," followed by the device id, so the comma positions stay fixed even
		 * when a field is empty.
		 */
		private void onEvent(Context ctx, String clickType, String serviceId, String userid) {
			StringBuffer content = new StringBuffer();
			content.append(serviceId + ",");// 服务ID
			content.append(userid + ",");// 用户id
			content.append(CommonUtil.getDeviceID(ctx));// 设备ID
			UmsAgent.onEvent(ctx,  clickType, content.toString());
		}
    }
    
    /**
     * 为cobub的appkey动态赋值
     *
     */
    public class SetAppKey extends z012ModelMethodBase{


		@Override
		public String getMethodName() {
			
			return "setappkey";
		}

		@Override
		public String getMethodDesc() {
			
			return "为cobub的appkey动态赋值";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			
			
            // A missing appkey is passed on as an empty string rather than skipped.
            String umsAppkey = _jsonPara.GetOneText("appkey", "");
			
			UmsAgent.setAppKey(umsAppkey);
		}
    
    }
}
