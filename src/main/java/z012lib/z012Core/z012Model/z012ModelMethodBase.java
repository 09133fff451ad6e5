package z012lib.z012Core.z012Model;

import java.util.HashMap;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;

/**
 * 方法基类
 *
 */
public abstract class z012ModelMethodBase {
	
	/**
	 * 空对象
	 */
	public static String NullResult = "";

	/**
	 * 获得方法ID
	 * @return
	 */
	public abstract String getMethodName();
	
	/**
	 * 获得方法描述
	 * @return
	 */
	public abstract String getMethodDesc();

	/**
	 * 获得参数
	 * @param _paras
	 * @param _paraName
	 * @return
	 */
	protected String GetPara(HashMap<String,String> _paras,String _paraName)
	{
		// A null map and a missing key both give "", but a key mapped to null returns null.
		if(_paras == null)
		{
			return "";
		}
		if(!_paras.containsKey(_paraName))
		{
			return "";
		}
		else
		{
			return _paras.get(_paraName);
		}
	}
	
	/**
	 * 是否异步请求
	 * @return
	 */
	public Boolean IsAsync()
	{
		// Defaults to false; subclasses override it to change this.
		return false;
	}

	/**
	 * 是否为JsonRPC方式,即直接返回JSON字符串
	 * @return
	 */
	public Boolean IsJsonResult()
	{
		// Defaults to false unless a subclass overrides it.
		return false;
	}
	
	/**
	 * 执行方法
	 * @param _scriptEnv
	 * @param _dictParas
	 * @param _callbackFuncName
	 * @param jsonResult 
	 * @throws Exception 
	 */
	public abstract void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _dictParas, String _callbackFuncName,
			z012InvokeResult jsonResult) throws Exception;
	
}
