/*
 * Process-wide registry reached through the static Instance, holding two maps. dictModels maps a
 * model name to a registered model, which ParseModel asks for new instances. dictModelInstances
 * maps runtime keys to live model objects and is filled by z012ModelBase.getUniqueKey and emptied
 * by Dispose.
 */
package z012lib.z012Core.z012Model;

import java.util.HashMap;

import z012lib.z012Core.z012Language.z012IScriptEnv;

/**
 * 模型容器类
 *
 */
public class z012ModelContainer {
	
	/**
	 * 单一实例
	 */
	public static z012ModelContainer Instance = new z012ModelContainer();
	
	/**
	 * 构造函数
	 */
	private z012ModelContainer()
	{
		
	}
	
	/**
	 * 对象注册列表
	 */
	public HashMap<String,z012ModelBase> dictModels = new HashMap<String,z012ModelBase>();
	
	/**
	 * 保存原始实例对象，用以查找
	 */
	private HashMap<String,z012ModelBase> dictModelInstances = new HashMap<String,z012ModelBase>();
	
	
	/**
	 *  关联到某一指定的类
	 * @param _scriptEnv
	 * @param _modelName
	 * @param _cacheID 
	 * @return
	 * @throws Exception 
	 */
	public z012ModelBase ParseModel(z012IScriptEnv _scriptEnv,String _modelName,String _classPath, String _cacheID) throws Exception
	{
		if(!dictModels.containsKey(_modelName))
		{
			throw new Exception("无效类名称：" + _modelName);
		}
		// _classPath is passed as the _ukey argument of GetModelInstance.
		return dictModels.get(_modelName).GetModelInstance(_scriptEnv, _classPath, _cacheID);
	}
	
	/**
	 * 注册模型
	 * @param _model
	 * @throws Exception 
	 */
	public void RegisterModel(z012ModelBase _model) throws Exception
	{
		String _modelName = _model.GetModelName();
		// A null or empty name is rejected. A repeated name throws and keeps the first
		// registration.
		if(_modelName == null || _modelName.length() <= 0)
		{
			throw new Exception("注册的类名称无效！");
		}
		if(dictModels.containsKey(_modelName))
		{
			throw new Exception("重复注册类：" + _modelName);
		}
		dictModels.put(_modelName, _model);
	}
	
	/**
	 * 注册对象实例
	 * @param _ukey
	 * @param _model
	 */
	public void RegisterInsrtance(String _ukey,z012ModelBase _model)
	{
		// put overwrites any entry already stored under the same key.
		dictModelInstances.put(_ukey, _model);
	}
	
	/**
	 * 取消注册对象实例
	 * @param _ukey
	 */
	public void UnRegisterInsrtance(String _ukey)
	{
		dictModelInstances.remove(_ukey);
	}
	
	/**
	 * 获得对象实例
	 * @param _ukey
	 * @return
	 */
	public z012ModelBase GetInstance(String _ukey)
	{
		// A null or unknown key returns null rather than throwing.
		if(_ukey != null && dictModelInstances.containsKey(_ukey))
		{
			return dictModelInstances.get(_ukey);
		}
		return null;
	}
}
