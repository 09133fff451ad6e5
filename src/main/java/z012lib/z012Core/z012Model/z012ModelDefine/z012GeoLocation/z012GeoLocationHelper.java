/*
 * Wraps a location client for a single getdata call. The constructor builds the client on the
 * application context, registers a listener that carries the script environment, result object and
 * callback name, and applies options derived from mode and coordinate type; start() begins the
 * lookup. The first onReceiveLocation fills the result with a fix or an error, stops and
 * unregisters the client through releaseBaiduResources, then invokes the script callback, so each
 * helper reports once.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012GeoLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012RunTimeEnv;

class z012GeoLocationHelper {
	private LocationClient mLocClient;
	private MyLocationListener mMyLocationListener;
	public z012GeoLocationHelper(z012IScriptEnv _scriptEnv,z012InvokeResult jsonResult,String _callBack,String _model,String _type)
	{
		// initBaiduMap must run first, because setLocationOption applies its options to the
		// mLocClient created there.
		initBaiduMap(_scriptEnv,jsonResult,_callBack,_type);	
		setLocationOption(_model,_type);
	}
	private void initBaiduMap(z012IScriptEnv _scriptEnv,z012InvokeResult jsonResult,String _callBack,String _type) {
    	mLocClient = new LocationClient(z012Application.Instance.getAppContext());	    	
    	mMyLocationListener = new MyLocationListener(_scriptEnv,jsonResult,_callBack,_type);
    	mLocClient.registerLocationListener(mMyLocationListener);	    
	}
	private void setLocationOption(String model,String _type) {
		// Any exception while building options is printed and swallowed, leaving the client
		// without these options when start() runs.
		try
		{
	    	LocationClientOption option = new LocationClientOption();
	    	// "highaccuracy" maps to high accuracy, "lowpower" to battery saving, and anything
	    	// else, including empty, to device sensors only.
	    	if("highaccuracy".equals(model.trim()))
	    	{
	    		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	    	}
	    	else if("lowpower".equals(model.trim()))
	    	{
	    		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
	    	}
	    	else
	    	{
	    		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
	    	}
	    	// z012GeoLocation has already limited the type to "gcj-02" or "bd-0911", so this else
	    	// branch handles "bd-0911", mapped to "bd09ll".
	    	if("gcj-02".equals(_type.trim()))
	    	{
	    		option.setCoorType("gcj02");
	    	}
	    	else
	    	{
	    		option.setCoorType("bd09ll");
	    	}
	    	// Whatever interval this sets, the listener stops the client at its first callback, so
	    	// only one result reaches the script.
	    	option.setScanSpan(5000);
	    	option.setNeedDeviceDirect(true);
	    	option.setIsNeedAddress(true);
	    	mLocClient.setLocOption(option);
		}
		catch (Exception e) {e.printStackTrace();}
	}
	public void start()
	{
		mLocClient.start();
	}
	/**
	 * The null check makes a second call a no-op; the client is stopped before its listener is
	 * unregistered.
	 */
	public void releaseBaiduResources() {	    	 
		if(mLocClient!=null)
		{
		   	mLocClient.stop();			
	    	mLocClient.unRegisterLocationListener(mMyLocationListener);
	    	mMyLocationListener = null;
			mLocClient = null;
		}
    }
	/**
	 * Holds the per-call state needed to answer the script once a fix arrives.
	 */
	public class MyLocationListener implements BDLocationListener {
       private z012IScriptEnv _scriptEnv;
       private z012InvokeResult jsonResult;
       private String _callBack;
       private String _type;
	    public MyLocationListener(z012IScriptEnv _scriptEnv,z012InvokeResult jsonResult,String _callBack,String _type)
	    {
	    	this._scriptEnv = _scriptEnv;
	    	this.jsonResult = jsonResult;
	    	this._callBack = _callBack;

	    	this._type = _type;
	    }
		
	       @Override
	       public void onReceiveLocation(BDLocation location) {
           
	           // Only GPS or network fixes count as success; a server error or any other location
	           // type becomes error "2".
	           if (BDLocation.TypeServerError != location.getLocType()
	        		   && (BDLocation.TypeGpsLocation == location.getLocType()
	        		   ||BDLocation.TypeNetWorkLocation == location.getLocType())){
	        	   z012JsonNode _jsonNode = new z012JsonNode();	        	   
	        	   // Echoes the caller's type string, e.g. "gcj-02", not the SDK's "gcj02".
	        	   _jsonNode.SetOneText("type", _type);
	        	   _jsonNode.SetOneText("latitude", ""+location.getLatitude());
	        	   _jsonNode.SetOneText("longitude", ""+location.getLongitude());
	        	   // If the SDK returns a null address, string concatenation stores the text
	        	   // "null".
	        	   _jsonNode.SetOneText("address", ""+location.getAddrStr());
	        	   try{
	        		   jsonResult.SetResultNode(_jsonNode);
	        	   }
	        	   catch (Exception e)
	        	   {
	        		   z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012GeoLocation：GetCurrentLocation\n", e);
	        	   }
	           }
	           else
	           {
	        	   jsonResult.SetError("2", "定位失败");
	           }
               try{
            	   // Release comes before the callback, so the client is already stopped even if
            	   // the callback throws; if release itself throws, the callback is skipped and
            	   // the error is only logged.
            	   releaseBaiduResources();
            	   new z012CallBackTask(_scriptEnv, _callBack).InvokeMethod(jsonResult);
            	   
               }
               catch (Exception _err)
               {
            	   z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012GeoLocation：GetCurrentLocation\n", _err);
               }
	
	       }
	}
}
