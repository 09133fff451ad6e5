/*
 * Abstract base for models that scripts reach by name: a subclass registers methods, properties
 * and events into three name-keyed maps, and callers then use InvokeMethod, the property setters
 * and getters, and SubscibeEvent/FireEvent to reach the registered objects. OnInit registers the
 * three base properties type, typedesc and address, and SetBasePropertiesValue fills them, so
 * OnInit has to run first. Registering an event also registers a property named by the event ID,
 * so the two share one name space. The runtime key is built lazily and recorded in the shared
 * z012ModelContainer, and Dispose removes that entry and empties all three maps.
 */
package z012lib.z012Core.z012Model;

import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;

/**
 * 模型基类
 *
 */
public abstract class z012ModelBase {
	
	/**
	 * 类ID
	 * @return
	 */
	public abstract String GetModelName();
	
	/**
	 * 类描述
	 * @return
	 */
	public abstract String GetModelDesc();

	/** 构造函数
	 * @throws Exception 
	 */
	protected z012ModelBase() throws Exception
	{
		
	}
	
	
	/** 获得模型实例
	 * @param _scriptEnv
	 * @param _ukey
	 * @param _cacheID 
	 * @return
	 */
	public abstract z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _ukey, String _cacheID) throws Exception;
	
	/**
	 * 对类进行初始化
	 * @throws Exception 
	 */
	public void OnInit() throws Exception
	{
		// After this runs, a subclass that registers "type", "typedesc" or "address" again gets a
		// duplicate exception. If an override of OnInit skips this version, SetBasePropertiesValue
		// throws, because these names are not in dictProperties.
		RegistProperty(new z012ModelPropertyBase(this,"对象类型","type","类型ID","",
				true,"text"));
		RegistProperty(new z012ModelPropertyBase(this,"对象类型","typedesc","类型描述","",
				true,"text"));
		RegistProperty(new z012ModelPropertyBase(this,"基本属性","address","对象在运行时的内部地址","",
				true,"text"));	
	}
	
	/**
	 * 针对基本的属性设置实例值
	 * @throws Exception 
	 */
	protected void SetBasePropertiesValue() throws Exception
	{
		// Passing false takes the else branch of SetPropertyValue, so each value goes to the
		// property's SetPropertyValue method. No script environment is needed here.
		this.SetPropertyValue("type", this.GetModelName(), null,false);
		this.SetPropertyValue("typedesc", this.GetModelDesc(), null,false);
		// Calling getUniqueKey here creates the key on first use and registers this instance in
		// the container as a side effect.
		this.SetPropertyValue("address", this.getUniqueKey(), null,false);
	}
	
	/**
	 * 注册方法
	 * @return
	 */
	public HashMap<String,z012ModelMethodBase> dictMethods = new HashMap<String,z012ModelMethodBase>();
	
	/**
	 * 注册属性
	 * @return
	 */
	public HashMap<String,z012ModelPropertyBase> dictProperties = new HashMap<String,z012ModelPropertyBase>();

	/**
	 * 注册事件
	 * @return
	 */
	public HashMap<String,z012ModelEventBase> dictEvents = new HashMap<String,z012ModelEventBase>();
	
	
	/**
	 * 运行时的实例标识
	 */
	private String uniqueKey;
	
	/**
	 * 获得运行时的实例标识
	 * @return
	 */
	public String getUniqueKey() {
		// The key is created once, on first request, and is reused afterwards.
		if(uniqueKey == null)
		{
			// The key is the decimal text of hashCode; for example, a hashCode of 305419896 gives
			// "305419896". Once registered, z012ModelContainer.GetInstance with that string
			// returns this object until Dispose runs.
			uniqueKey = "" + this.hashCode();
			z012ModelContainer.Instance.RegisterInsrtance(uniqueKey, this);
		}
		return uniqueKey;
	}
	
	/**
	 * 属性修改中触发
	 * @param _propertyName
	 * @param _oldValue
	 * @param _newValue
	 * @return
	 * @throws Exception 
	 */
	public boolean OnPropertyChanging(String _propertyName,String _oldValue,String _newValue) throws Exception
	{
		// By default every change is accepted; a subclass can override this and return false.
		return true;
	}

	/**
	 * 属性修改完成后触发
	 * @param _propertyName
	 * @param _newValue
	 * @throws Exception 
	 */
	public void OnPropertyChanged(String _propertyName,String _newValue) throws Exception
	{
		
	}
	
	/**
	 * 执行实例释放
	 */
	public void Dispose()
	{
		// If getUniqueKey was never called, the key is still null and no container entry was made
		// for this object. After the maps are cleared, every name lookup on this instance fails as
		// "not defined".
		z012ModelContainer.Instance.UnRegisterInsrtance(uniqueKey);
		dictMethods.clear();
		dictProperties.clear();
		dictEvents.clear();
	}
	
	/**
	 * 父级对象
	 */
	private z012ModelBase parentViewModel;
	
	/**
	 * 获得父对象模型
	 * @return
	 */
	public z012ModelBase getParentViewModel() {
		return parentViewModel;
	}
	
	/**
	 * 设置父对象模型
	 * @param parentViewModel
	 */
	public void setParentViewModel(z012ModelBase parentViewModel) {
		this.parentViewModel = parentViewModel;
	}
	
	/**
	 * 获得子对象
	 * @param _modelID
	 * @return
	 * @throws Exception 
	 */
	public z012ModelBase GetChildModel(String _modelID) throws Exception
	{
		// Default for models without children; a model that supports children overrides this.
		throw new Exception(this.GetModelName() + "中无法获得其子对象");
	}
	
	/**
	 * 获得父对象
	 * @return
	 * @throws Exception 
	 */
	public z012ModelBase GetParentModel() throws Exception
	{
		// Default for models without a parent; a model that has a parent overrides this.
		throw new Exception(this.GetModelName() + "中无法获得其父对象");
	}
		
	
	/**
	 * 注册方法
	 * @param _method
	 * @throws Exception 
	 */
	protected void RegistMethod(z012ModelMethodBase _method) throws Exception
	{
		String _methodName = _method.getMethodName();
		// A second registration under the same name throws instead of replacing the first, so each
		// name maps to exactly one method.
		if(dictMethods.containsKey(_methodName))
		{
			throw new Exception(this.GetModelName() + "重复注册方法:" + _method.getMethodName());
		}
		dictMethods.put(_methodName, _method);
	}
	
	/**
	 * 执行方法--通用方式
	 * @param _methodName
	 * @param _dictParas
	 * @param _scriptEnv
	 * @param _callbackFuncName
	 * @param jsonResult
	 * @throws Exception 
	 */
	public void InvokeMethod(String _methodName,z012JsonNode _dictParas,z012IScriptEnv _scriptEnv, 
			String _callbackFuncName,z012InvokeResult jsonResult) throws Exception
	{
		//1.根据方法名称获取方法
		if(!dictMethods.containsKey(_methodName))
		{
			// An unknown name throws before the result object is touched, so jsonResult keeps its
			// defaults of code "0" and empty message.
			throw new Exception(this.GetModelName() + "中未定义方法:" + _methodName );
		}
		z012ModelMethodBase _method = dictMethods.get(_methodName);
		//2.调用执行方法
		_method.InvokeMethod(_scriptEnv,_dictParas,_callbackFuncName,jsonResult);
	}
	

	/**
	 * 注册属性
	 * @param _property
	 * @throws Exception
	 */
	protected void RegistProperty(z012ModelPropertyBase _property) throws Exception
	{
		String _propertyname = _property.getPropertyName();
		if(dictProperties.containsKey(_propertyname))
		{
			throw new Exception(this.GetModelName() + "重复注册属性:" + _property.getPropertyName());
		}
		dictProperties.put(_propertyname, _property);
	}
	
	/**
	 * 设置属性值-从设计文档中加载定义
	 * @param _propertyname
	 * @param _value
	 * @param _scriptEnv
	 * @throws Exception
	 */
	public void SetPropertyValueFromDesignNode(String _propertyname,String _value,
			z012IScriptEnv _scriptEnv,boolean _readonlyCheck) throws Exception 
	{
		// The value goes straight to the property's SetValueFromDesign, which is separate from the
		// runtime setters below.
		if(!dictProperties.containsKey(_propertyname))
		{
			throw new Exception(this.GetModelName() + "中未定义属性:" + _propertyname);
		}
		z012ModelPropertyBase _property = dictProperties.get(_propertyname);
		_property.SetValueFromDesign(_value);
	}
	
	/**
	 * 设置属性值
	 * @param _propertyname
	 * @param _value
	 * @param _scriptEnv
	 * @throws Exception 
	 */
	public void SetPropertyValue(String _propertyname,String _value,
			z012IScriptEnv _scriptEnv,boolean _readonlyCheck) throws Exception
	{
		if(!dictProperties.containsKey(_propertyname))
		{
			throw new Exception(this.GetModelName() + "中未定义属性:" + _propertyname);
		}
		//2.处理属性值并进行相应的设置
		if(_readonlyCheck == true)
		{
			// A true flag routes to the property's setPropertyValue and a false flag to
			// SetPropertyValue. The two names differ only in case, so swapping the flag changes
			// which property method runs.
			z012ModelPropertyBase _property = dictProperties.get(_propertyname);
			_property.setPropertyValue(_value);
		}
		else
		{
			z012ModelPropertyBase _property = dictProperties.get(_propertyname);
			_property.SetPropertyValue(_value);
		}
	}
	
	/**
	 * 设置属性默认值
	 * @param _propertyname
	 * @param _value
	 * @throws Exception
	 */
	public void SetPropertyDefaultValue(String _propertyname,String _value) throws Exception
	{
		if(!dictProperties.containsKey(_propertyname))
		{
			throw new Exception(this.GetModelName() + "中未定义属性:" + _propertyname);
		}
		//2.处理属性值并进行相应的设置
		z012ModelPropertyBase _property = dictProperties.get(_propertyname);
		// This changes only the property's default value through setDefaultValue.
		_property.setDefaultValue(_value);
	}
	
	/**
	 * 对属性值进行直接修改
	 * @param _propertyname
	 * @param _value
	 * @throws Exception 
	 */
	public void ModifyPropertyValueDirectly(String _propertyname,String _value,
			z012IScriptEnv _scriptEnv) throws Exception 
	{
		if(!dictProperties.containsKey(_propertyname))
		{
			throw new Exception(this.GetModelName() + "中未定义属性:" + _propertyname);
		}
		//1.处理属性值并进行相应的设置
		z012ModelPropertyBase _property = dictProperties.get(_propertyname);
		// The value is handed to the property's own ModifyPropertyValueDirectly, bypassing both
		// setter routes above.
		_property.ModifyPropertyValueDirectly(_value);
	}	
	
	/**
	 * 获得属性值
	 * @param _propertyname
	 * @param _scriptEnv
	 * @return
	 */
	public String GetPropertyValue(String _propertyname,
			z012IScriptEnv _scriptEnv)
	{
		if(!dictProperties.containsKey(_propertyname))
		{
			// Unlike the setters, an unknown name yields "" rather than an exception, so a missing
			// property reads the same as an empty value.
			return "";
		}
		z012ModelPropertyBase _property = dictProperties.get(_propertyname);
		return _property.getPropertyValue();
	}
	
	/**
	 * 设置属性值列表
	 * @param _jsonPara
	 * @param _scriptEnv
	 * @throws Exception 
	 */
	public void SetPropertyValues(z012JsonValue _jsonPara,z012IScriptEnv _scriptEnv) throws Exception
	{
		// A null argument, a value without a node, or a node without a value list all return
		// quietly without setting anything.
		if(_jsonPara == null)
		{
			return;
		}
		z012JsonNode _propertitiesNode = _jsonPara.GetNode();
		if(_propertitiesNode == null)
		{
			return;
		}
		List<z012JsonValue> _listPropertities = _propertitiesNode.GetAllValues();
		if(_listPropertities == null)
		{
			return;
		}
		// Entries are applied one at a time, and an unknown name throws partway through. For
		// example, with {"a":"1","zz":"2","b":"3"} and only a and b registered, a is set, the loop
		// throws at zz, and b is never set.
		for(z012JsonValue _propertityData : _listPropertities)
		{
			String _propertyname = _propertityData.getNodeName();
			if(_propertyname == null)
			{
				// Entries that have no node name are skipped rather than rejected.
				continue;
			}
			if(!dictProperties.containsKey(_propertyname))
			{
				throw new Exception(this.GetModelName() + "中未定义属性:" + _propertyname);
			}
			String _value = _propertityData.GetText("");
			//2.处理属性值并进行相应的设置
			z012ModelPropertyBase _property = dictProperties.get(_propertyname);
			// Uses the same setPropertyValue route that SetPropertyValue takes when its check flag
			// is true.
			_property.setPropertyValue(_value);
		}
	}
	

	/**
	 * 注册事件
	 * @param _event
	 * @throws Exception 
	 */
	protected void RegistEvent(z012ModelEventBase _event) throws Exception
	{
		String _eventID = _event.getEventID();
		if(dictEvents.containsKey(_eventID))
		{
			throw new Exception(this.GetModelName() + "重复注册事件:" + _event.getEventID());
		}
		// The event is stored before its property is registered. If the event ID clashes with an
		// existing property name, RegistProperty throws, but the event stays in dictEvents.
		dictEvents.put(_eventID, _event);
		RegistProperty(new z012ModelPropertyBase(this,"事件定义",_event.getEventID(),
				"事件-" + _event.getEventName(),"",	false,"Event"));
	}
	
	/**
	 * 订阅事件
	 * @param _eventname
	 * @param _callbackEvent
	 * @throws Exception 
	 */
	public void SubscibeEvent(String _eventname,z012CallBackTask _callbackEvent) throws Exception
	{
		if(!dictEvents.containsKey(_eventname))
		{
			throw new Exception(this.GetModelName() + "中未定义事件:" + _eventname);
		}	
		// Stamps the callback with this model's key before storing it. On the first call this also
		// registers the model in the container.
		_callbackEvent.SourceAddress = this.getUniqueKey();
		z012ModelEventBase _event = dictEvents.get(_eventname);
		_event.SubscibeEvent(_callbackEvent);
	}
	
	/**
	 * 取消订阅事件
	 * @param _eventname
	 * @param _methodName
	 * @param _scriptEnv
	 * @throws Exception 
	 */
	public void UnSubscibeEvent(String _eventname,String _methodName,
			z012IScriptEnv _scriptEnv) throws Exception
	{
		// An unknown event name is ignored here, while subscribing and firing an unknown name
		// throw.
		if(dictEvents.containsKey(_eventname))
		{
			z012ModelEventBase _event = dictEvents.get(_eventname);
			_event.UnsubscibeEvent(_methodName,_scriptEnv);
		}	
	}
	
	/**
	 * 触发事件
	 * @param _eventname
	 * @param _result
	 * @throws Exception 
	 */
	public void FireTextEvent(String _eventname,String _result) throws Exception
	{
		// The new result carries code "0", an empty message, and the text under "data".
		z012InvokeResult jsonResult = new z012InvokeResult();
		jsonResult.SetResultText(_result);
		this.FireEvent(_eventname, jsonResult);
	}
	
	/**
	 * 触发事件
	 * @param _eventname
	 * @param jsonResult
	 * @throws Exception 
	 */
	public void FireEvent(String _eventname,z012InvokeResult jsonResult) throws Exception
	{
		// The event is looked up by its ID, which is the key RegistEvent used.
		if(!dictEvents.containsKey(_eventname))
		{
			throw new Exception(this.GetModelName() + "中未定义事件:" + _eventname);
		}	
		z012ModelEventBase _event = dictEvents.get(_eventname);
		_event.FireEvent(jsonResult);
	}
}
