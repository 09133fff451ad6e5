/*
 * Reports device facts to scripts and drives the camera flash through a shared "Device" model.
 * OnInit registers seven method classes. Each reads its inputs from the script environment or the
 * JSON parameters and writes one text or node into the result before returning. Only setflash
 * keeps state between calls, holding the open Camera and an on flag in the two fields at the end
 * of the class.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

/*
 * 定义Device的模块class
 */
public class z012Device extends z012DefineBaseModel{

	/**
	 * Created once by the static block; a constructor failure prints the trace and leaves Instance
	 * null.
	 */
	public static z012Device Instance;
	static{
		try {
			Instance = new z012Device();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	private z012Device() throws Exception 
	{
		super();
	}
	
	@Override
	public String GetModelName() {
		
		return "Device";
	}
	@Override
	public String GetModelDesc() {
		return "设备环境";
	}

	/**
	 * A non-empty class path or cache id throws; otherwise the shared Instance is returned.
	 */
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
		if(_classPath!=null && _classPath.length()>0) throw new Exception(this.GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0) throw new Exception(this.GetModelName()+"不允许从指定CacheID的缓存装载");
		
		return z012Device.Instance;
	}
	
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		//获取物理设备的唯一ID
		this.RegistMethod(new GetDeviceID());
		
		//获取物理设备的名称
		this.RegistMethod(new GetDeviceName());
		
		//获取当前操作系统名称
		this.RegistMethod(new GetOSPlatform());		
		
		//获取当前操作系统的软件版本
		this.RegistMethod(new GetVersion());
		
		//获取当前设备的内存使用情况
		this.RegistMethod(new GetMemory());
		
		//开关闪光灯
		this.RegistMethod(new SetFlash());
		
		//获取当前系统时间
		this.RegistMethod(new GetSystemTime());
	}
	
	/*
	 * 获取物理设备的唯一ID
	 */
	public class GetDeviceID extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getid";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			// Needs the current page's activity to reach the system service; the result text is
			// whatever getDeviceId returns.
			TelephonyManager tm = (TelephonyManager)_scriptEnv.getCurrentPage().getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);   
			jsonResult.SetResultText(tm.getDeviceId());
		}

		@Override
		public String getMethodDesc() {
			return "获取硬件设备的唯一ID";
		}
	}
	
	/*
	 * 获取物理设备的名称
	 */
	public class GetDeviceName extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getname";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			jsonResult.SetResultText(Build.MODEL);
		}

		@Override
		public String getMethodDesc() {
			return "获取硬件设备的系统名称";
		}
	}
	
	/*
	 * 获取当前操作系统名称
	 */
	public class GetOSPlatform extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getos";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			jsonResult.SetResultText("Android");
		}
		
		@Override
		public String getMethodDesc() {
			return "获取当前的操作系统名称";
		}
	}
	
	/*
	 * 获取当前操作系统的软件版本
	 */
	public class GetVersion extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getver";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			// The release string of the OS, not the numeric SDK level.
			jsonResult.SetResultText(android.os.Build.VERSION.RELEASE);
		}
		
		@Override
		public String getMethodDesc() {
			return "获取当前的操作系统版本";
		}
	}
	
	//获取当前设备的内存使用情况
	public class GetMemory extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "getmem";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			// Both values come from z012MyAndoridTools and are stored as text through string
			// concatenation; no units are added here.
			z012JsonNode _value = new z012JsonNode();
			// 当前系统的可用内存
			_value.SetOneText("available", ""+z012MyAndoridTools.Instance.getAvailMemory(_scriptEnv.getCurrentPage().getCurrentActivity()));
			// 当前应用已使用的内存
			_value.SetOneText("used", ""+z012MyAndoridTools.Instance.getAppUsedMem(_scriptEnv.getCurrentPage().getCurrentActivity()));
			jsonResult.SetResultNode(_value);
		}
		
		@Override
		public String getMethodDesc() {
			return "获取设备内存使用情况";
		}
	}


	//获取当前系统时间
	public class GetSystemTime extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "gettime";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			//获取时间的格式化形式，如：yyyy-MM-dd HH:mm:ss
			String _format = _jsonPara.GetOneText("format", "");
			//默认是时间毫秒值
			String _value = ""+System.currentTimeMillis();
			// A blank or whitespace-only format keeps the millisecond count as decimal text.
			// Otherwise the untrimmed pattern is used, and an invalid pattern throws in the
			// SimpleDateFormat constructor, is logged, and leaves the millisecond text as the
			// result.
			if(!"".equals(_format.trim())){
				try{
					SimpleDateFormat sdf = new SimpleDateFormat(_format);
					// The default string is parsed back to a long, so the formatted value
					// describes the same instant as the default; e.g. pattern "HH:mm" yields a
					// two-digit hour and minute such as "09:05".
					_value = sdf.format(new Date(Long.parseLong(_value)));
				}catch(Exception e){
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Device gettime \n", e);
				}
			}
			jsonResult.SetResultText(_value);
		}
		
		@Override
		public String getMethodDesc() {
			return "获取当前系统时间";
		}
	}
	
	/*
	 *  开关闪光灯
	 */
	class SetFlash extends z012ModelMethodBase{
		public SetFlash()
		{
		}
		
		@Override
		public String getMethodName() {
			return "setflash";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			String _status = _jsonPara.GetOneText("status", "");
			// The comparison is exact and case-sensitive; any other status, including the ""
			// default, does nothing.
			if(_status!=null && "on".equals(_status)){
				// The camera is opened on the first "on" and kept across calls; isopen stops a
				// second "on" from repeating the torch setup and startPreview.
				if(camera == null){
					camera = Camera.open();
				}
				if(!isopen){
					Camera.Parameters params = camera.getParameters();       
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);        
					camera.setParameters(params);
					camera.startPreview();
					isopen = true;
				}
			}else if(_status!=null && "off".equals(_status)){
				// An "off" before any "on" finds camera null and is ignored; otherwise the camera
				// is released, so a later "on" reopens it.
				if(camera != null){
					 //关闭闪光灯并释放相机
	                 camera.stopPreview();
	                 camera.release();
	                 camera = null;
	                 isopen = false;
				}
			}
		}
		
		@Override
		public String getMethodDesc() {
			return "开关闪光灯";
		}
	}
	
	/**
	 * Set and cleared only by SetFlash. These initializers run after the base constructor's
	 * OnInit, which does not touch them.
	 */
	private Camera camera = null;
	private boolean isopen = false; 
}
