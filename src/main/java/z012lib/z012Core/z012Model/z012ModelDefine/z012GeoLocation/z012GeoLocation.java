/*
 * Provides one shared script model named "Location" whose single method, "getdata", reports the
 * device position asynchronously. The method first checks the requested coordinate system. If that
 * system is unsupported, it sends an error through the script callback at once. Otherwise it
 * passes the script environment, result object, callback name, mode and type to a new
 * z012GeoLocationHelper, which delivers the answer later. Unlike the Algorithm model,
 * GetModelInstance here does not set the current page.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012GeoLocation;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/*
 * Location服务对应对象
 */
public class z012GeoLocation extends z012DefineBaseModel {
	/**
	 * Set once in the static block; if construction throws, the trace is printed and Instance
	 * stays null.
	 */
	public static z012GeoLocation Instance;
	static{
		try{
			Instance = new z012GeoLocation();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	};
	private z012GeoLocation() throws Exception{

	}
	
	@Override
	public String GetModelName() {
		return "Location";
	}
	
	@Override
	public String GetModelDesc() {

		return "Location服务";
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();	
		this.RegistMethod(new GetCurrentLocation());
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// Only a null or empty path and cache ID are accepted; any non-empty value throws.
		if(_classPath!=null&&_classPath.length()>0)
		{
			throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		}
		if(_cacheID!=null&&_cacheID.length()>0)
		{
			throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}
	
	class GetCurrentLocation extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getdata";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,final String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {	
			// Every answer goes through the callback (the error below or the listener's fix), so the
			// result is async and the caller does not answer it on return.
			jsonResult.setAsync(true);
			final String _model = _jsonPara.GetOneText("model", "");
			final String _type = _jsonPara.GetOneText("type", "");
			// Only "gcj-02" and "bd-0911" pass, trimmed and case-sensitive; anything else,
			// including empty, yields error code "2" with the rejected type in the message.
			if(!"gcj-02".equals(_type.trim())&&!"bd-0911".equals(_type.trim()))
			{
				jsonResult.SetError("2", "目前Android不支持"+_type+"这个坐标系!");
				try{
					// A failing callback is logged rather than thrown, so the script call itself
					// does not fail.
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
				}
				catch (Exception _err)
				{
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012GeoLocation：GetCurrentLocation\n", _err);
				}
				return;				
			}			
			// Each call builds its own helper, so separate calls get separate clients and
			// listeners.
			z012GeoLocationHelper _z012GeoLocationHelper = new z012GeoLocationHelper(_scriptEnv,jsonResult,_callbackFuncName,_model,_type);			
			_z012GeoLocationHelper.start();
		}

		@Override
		public String getMethodDesc() {
			
			return "获取当前位置信息";
		}
	}
}
