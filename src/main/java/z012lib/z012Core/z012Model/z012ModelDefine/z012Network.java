/*
 * Exposes a script-callable "Network" model as one shared instance. It answers getstatus with the
 * network type reported by the tool helper for the current page's activity. It answers getip by
 * scanning the local network interfaces for an IPv4 address. It also registers an "onchanged"
 * event descriptor for network state changes. GetModelInstance always returns that instance after
 * rejecting a class path or cache id.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 网络状态模块
 *
 */
public class z012Network extends z012DefineBaseModel
{
	public static z012Network Instance;
	static
	{
		try
		{
			Instance = new z012Network();
		}
		catch (Exception e){	e.printStackTrace();}
	}

	class GetConnectionStatus extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "getstatus";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
        	// The result text is whatever type string getAPNType returns for the activity of the
        	// script's current page.
        	String netWorkType = z012MyAndoridTools.Instance.getAPNType(_scriptEnv.getCurrentPage().getCurrentActivity());
            jsonResult.SetResultText(netWorkType);
		}

		@Override
		public String getMethodDesc()
		{
			return "获取当前网络状态";
		}
	}
	
	/**
	 * 获取本机ip地址
	 */
	private String getLocalIpAddress() {  
		try {  
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
				NetworkInterface intf = en.nextElement();  
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
					InetAddress inetAddress = enumIpAddr.nextElement();  
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {  
						return inetAddress.getHostAddress().toString();  
					}  
				}  
			}  
		} catch (SocketException ex) {  
			ex.printStackTrace();  
		}  
		return "";  
	}  
	class GetIP extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "getip";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
            // Runs synchronously, so the IP text is in the result when InvokeMethod returns, and
            // no callback is used.
            jsonResult.SetResultText(getLocalIpAddress());
		}

		@Override
		public String getMethodDesc()
		{
			return "获取移动终端ip地址";
		}

	}

	@Override
	public String GetModelName()
	{
		return "Network";
	}
	@Override
	public String GetModelDesc()
	{
		return "网络状态类";
	}

	private z012Network() throws Exception{}
	
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		
		RegistMethod(new GetConnectionStatus());
		RegistMethod(new GetIP());
		
		// 被动事件
		z012ModelEventBase event1 = new z012ModelEventBase("onchanged", "网络状态发生变化");
		RegistEvent(event1);
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception
	{
		// Same rule as the other models: only an empty or null class path and cache id are
		// accepted.
		if(_classPath!=null && _classPath.length()>0)	throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0)	throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		
		return Instance;
	}
	
	
	
}	// end class
