/*
 * Keeps one string-valued property of a model with its name, description, category, type tag,
 * default and read-only flag, and routes value writes through the owning model. setPropertyValue
 * checks read-only and delegates to SetPropertyValue, which asks the model's OnPropertyChanging
 * first and calls OnPropertyChanged only when the change is accepted; ModifyPropertyValueDirectly
 * skips both events. SetValueFromDesign can instead bind the property to a name, which registers
 * it with a view-base model. SetJsonNodeValue converts the stored string to JSON by type tag, and
 * a static helper returns the RootView section of a template file.
 */
package z012lib.z012Core.z012Model;

import z012lib.z012Core.z012App.z012AppEnvTools;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyTools;

/**
 * 属性类型基类
 *
 */
public class z012ModelPropertyBase {
	/**
	 * 构造函数，用于初始化一些关键值
	 * @param _model        属性所在的模型
	 * @param _category     分类
	 * @param _propertyName 属性名称
	 * @param _propertyDesc 属性描述
	 * @param _defultValue  默认值
	 * @param _isReadonly   是否只读
	 * @param _propertyType 属性类型
	 * @throws Exception 
	 */
	public z012ModelPropertyBase(z012ModelBase _model,String _category,String _propertyName,String _propertyDesc,String _defultValue,boolean _isReadonly,String _propertyType) throws Exception{
		// The value itself is left null here; writes that raise events call into this model, so it
		// must not be null by the time SetPropertyValue runs.
		this.currentModel = _model;
		this.propertyName = _propertyName;
		this.propertyDesc = _propertyDesc;
		this.defaultValue = _defultValue;
		this.isReadonly = _isReadonly;
		this.category = _category;
		this.propertyType = _propertyType;
		
	}
	
	
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public String getPropertyDesc() {
		return propertyDesc;
	}
	public void setPropertyDesc(String propertyDesc) {
		this.propertyDesc = propertyDesc;
	}
	public z012ModelBase getCurrentModel() {
		return currentModel;
	}
	public void setCurrentModel(z012ModelBase currentModel) {
		this.currentModel = currentModel;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public boolean isReadonly() {
		return isReadonly;
	}
	public void setReadonly(boolean isReadonly) {
		this.isReadonly = isReadonly;
	}
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	
	public String getPropertyType() {
		return propertyType;
	}
	

/**
 * 属性值	
 */
	private String propertyValue;
	/**
	 * 属性名称
	 */
	private String propertyName;
	/**
	 * 属性描述
	 */
	private String propertyDesc;
	/**
	 * 当前属性所在的模型
	 */
	private z012ModelBase currentModel;
	/**
	 * 属性默认值
	 */
	private String defaultValue;
	/**
	 * 是否只读
	 */
	private boolean isReadonly;
	/**
	 * 分类
	 */
	private String category;
	/**
	 * 属性类型
	 */
	private String propertyType;
	/**
	 * 获取数据，所有的数据类型都以字符串的形式进行存贮，统一管理
	 * @return 属性值
	 */
	public String getPropertyValue(){
		return this.propertyValue;
	}
	/**
	 * 设置属性值，首先会检测是否为只读属性，然后会抛去onPropertyChanging事件，进行属性修改拦截，
	 * 最后会抛出onPropertyChanged事件，进行后续操作处理。
	 * @param propertyValue 要设置的值
	 * @throws Exception 
	 */
	public void setPropertyValue(String propertyValue) throws Exception {
		// Only this entry point enforces read-only; SetPropertyValue, ModifyPropertyValueDirectly
		// and SetValueFromDesign write without this check.
		if (this.isReadonly)
			throw new Exception(this.propertyName + "为只读属性，不允许修改");
		this.SetPropertyValue(propertyValue);
	}
	/** 修改属性值
	 *  
	 * @param _value 要修改的值 
	 * @throws Exception 
	 */
	public void SetPropertyValue(String _value) throws Exception {
		
		
		// The identity test covers null against null and equals covers equal strings, so writing
		// an unchanged value raises no events.
		if (_value == this.propertyValue || (_value != null && _value.equals(this.propertyValue)))
			return;

		// A false return vetoes the write: the old value stays and OnPropertyChanged is not
		// called.
		if(this.currentModel.OnPropertyChanging(this.getPropertyName(),this.propertyValue,_value)){
			
			this.propertyValue = _value;
			this.currentModel.OnPropertyChanged(this.getPropertyName(),this.propertyValue);
			
		}
		
	}
	
	/**
	 * Same no-change test as SetPropertyValue, but neither model event fires, so listeners are not
	 * told of the new value.
	 */
	public void ModifyPropertyValueDirectly(String _value){
		if (_value == this.propertyValue || (_value != null && _value.equals(this.propertyValue)))
			return;

		this.propertyValue = _value;

		
			
	}
	
	protected  String bindingName;
	
	public String getBindingName(){
		return this.bindingName;
	}
	public void setBindingName(String value){
		this.bindingName = value;
		
		// Only view-base models track bindings; for other models the name is just stored. A null
		// name removes this property from the model's bindings, any other name adds it.
		if(this.currentModel instanceof z012ViewBaseModel){
			z012ViewBaseModel viewBaseModel = (z012ViewBaseModel)this.currentModel;
			if(this.bindingName == null){
				viewBaseModel.RemoveBindingPropertity(this);
			}else{
				viewBaseModel.AddBindingPropertity(this);
			}
		}
	}
	
	public void SetValueFromDesign(String _value) throws Exception {
		// "@title" sets binding "title" and an empty value; a lone "@" clears the binding and also
		// empties the value; any other text clears the binding and becomes the value. A null
		// argument fails here on startsWith.
		if(_value.startsWith("@")){
			if(_value.length() > 1){
				this.setBindingName(_value.substring(1));
			}else{
				this.setBindingName(null);
			}
			this.SetPropertyValue("");
		}else{
			
			this.setBindingName(null);
			
			this.SetPropertyValue(_value);
			
		}
	}

    /**
     * {方法说明: 从模板文件读取配置信息，返回RootView节点的内容}
     *
     */
    public static String GetTemplateContent(String _value, z012Page _page ) throws Exception {

        String fileContent = "";
        if(_value.startsWith("pagefile://") ){
            fileContent = z012AppEnvTools.ReadFile(_page.getScriptEnv(),_value.substring("pagefile://".length()));
        }else if(_value.startsWith("data://") || _value.startsWith("tempdata://") ){
            fileContent = z012IO.Instance.ReadUTF8File(z012IO.Instance.GetDataFileFullPath(_value,_page.getScriptEnv().getCurrentApplet(),false));
        }else{
            fileContent = z012AppEnvTools.ReadFile(_page.getScriptEnv(),_value);
        }

        if(fileContent == "" ){
            throw new Exception("文件路径不正确");
        }

        z012JsonValue _configDoc = new z012JsonValue();
        _configDoc.LoadDataFromText(fileContent);
        // A document without a RootView child yields an empty string rather than an error.
        z012JsonNode _configRootNode = _configDoc.GetNode().GetOneNode("RootView");
        if(_configRootNode != null ) return  _configRootNode.ExportToText(false);
        return "";
    }

    /**
     * {方法说明: 将当前属性值和默认值整理到节点中}
     *
     */
    public void SetJsonNodeValue(z012JsonValue _jsonValue){
        if(this.getPropertyType() == null ){
            _jsonValue.SetText(this.propertyValue);
        }else if(this.getPropertyType().equals("boolean")){
            // Only an exact "true" counts as true, so "True" gives false; a null or empty value
            // falls back to the default, which must then be non-null.
            if(this.propertyValue != null && this.propertyValue.length() > 0 ){
                _jsonValue.SetBoolean(this.propertyValue.equals("true"));
            }else{
                _jsonValue.SetBoolean(this.getDefaultValue().equals("true"));
            }
        }else if(this.getPropertyType().equals("integer")){
            // The default is parsed first with 0 as its fallback, and that parsed default is then
            // the fallback passed when parsing the current value.
            int _defaultVal = z012MyTools.Instance.StrToInt(this.getDefaultValue(),0);
            if(this.propertyValue != null && this.propertyValue.length() > 0 ){
                _jsonValue.SetInteger( z012MyTools.Instance.StrToInt(this.propertyValue,_defaultVal));
            }else{
                _jsonValue.SetInteger(_defaultVal);
            }
        }else{
            _jsonValue.SetText(this.propertyValue);
        }
    }

}
