/*
 * Defines the CheckBox view model. A static prototype acts as a factory through GetViewInstance.
 * OnInit registers the check-box properties and the oncheckedchange event, and OnInstanceInit
 * builds the z012CheckBoxView and applies default values. Property writes go through
 * OnPropertyChanging onto the Android CheckBox held by the view, while reads of "checked" come
 * back from the widget itself. The view calls OnCheckedChange whenever the box toggles.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CheckBox;

import android.util.TypedValue;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

public class z012CheckBoxModel extends z012ViewBaseModel
{	
	//region 全局实例定义
	/// 全局实例定义
	public static z012CheckBoxModel Instance;
	/**
	 * The prototype is built with null page, node and parent; if that constructor throws, the
	 * stack trace is printed and Instance stays null.
	 */
	static
	{
		try
		{
			Instance = new z012CheckBoxModel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//endregion
	
	//region 构造函数
	/**
	* 私有构造函数
	**/
	private z012CheckBoxModel() throws Exception
	{
		super(null, null, null);
	}	
	
	/**
	* 构造函数
	**/
	protected z012CheckBoxModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception
	{
		super(_z012Page,_viewModel, _parentViewModel);
	}
	//endregion
	
	/**
	* 视图处理类
	**/
	private z012CheckBoxView internalView;
	
	/**
	* 获取当前视图模型名称
	**/
	@Override
	public String GetModelName() {
		return "CheckBox";
	}	
	
	/**
	* 获取当前视图模型描述
	**/
	@Override
	public String GetModelDesc() {
		return "复选框";
	}
	
	/**
	* 模型初始化操作
	**/
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","text" ,"复选选项显示内容","",false,"text"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","forecolor" ,"前景色","",false,"color"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","checked" ,"是否选中的属性","",false,"boolean"));		
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性-字体","fontsize" ,"字体大小","",false,"integer"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性-字体","fontstyle" ,"字体风格","normal",false,"fontstyle"));
		// oncheckedchange is raised from OnCheckedChange, which the view calls after each toggle
		// of the widget.
		this.RegistEvent(new z012ModelEventBase("oncheckedchange","选项改变时的回调"));
	}
	
	/**
	* 模型初始化实例操作
	**/
	@Override
	public void OnInstanceInit() throws Exception
	{
		super.OnInstanceInit();		
		// The view must exist before the defaults below are set, because OnPropertyChanging
		// ignores every change while internalView is null.
		this.internalView = new z012CheckBoxView(this);
		this.currentView = this.internalView;
		//设置默认属性值
		this.SetPropertyValue("width", "60", null, false);
		this.SetPropertyValue("height", "40", null, false);
		this.SetPropertyValue("fontsize", "9", null, false);
		this.SetPropertyValue("fontstyle", "normal", null, false);
	}
	
	/**
	* 加载当前模型节点
	**/
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception
	{
		super.LoadModelNode(_viewNode);		
	}	
	
	/**
	* 当属性更改时触发的事件
	**/
	@Override
	public boolean OnPropertyChanging(String _propertyName,String _oldValue,String _newValue) throws Exception
	{	
		// The base class handles the change first; the branches below only mirror the new value
		// onto the widget, and the method returns true whatever the property.
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// internalView is null on the prototype Instance and before OnInstanceInit, so changes
		// made then reach only the base class.
		if(this.internalView != null)
		{
			if (_propertyName.equals("width"))
			{
				// Here and for height below, an empty value or "*" leaves the size untouched; any
				// other value must parse as an integer, or Integer.parseInt throws out of this
				// method.
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
				{
					this.currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			}
			else if (_propertyName.equals("height"))
			{
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
				{
					this.currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			}
			else if (_propertyName.equals("backgroundcolor"))
			{
				String color = _newValue;
				// An empty color is replaced by a fixed default string before conversion.
				if ("".equals(color))
				{
					color = "4e4e4e4e";
				}
				this.internalView.checkBox_control.setBackgroundColor(z012MyTools.Instance.GetColorFromString(color, 0));
			}
			else if (_propertyName.equals("text"))
			{
				this.internalView.checkBox_control.setText(_newValue);
			}
			else if (_propertyName.equals("forecolor"))
			{
				String color = _newValue;
				// An empty forecolor becomes "000000", and opaque black 0xFF000000 is passed to
				// GetColorFromString as its second argument.
				if ("".equals(color))
				{
					color = "000000";
				}
				this.internalView.checkBox_control.setTextColor(z012MyTools.Instance.GetColorFromString(color, 0xFF000000));
			}
			else if (_propertyName.equals("checked"))
			{
				// Only the exact string "true" checks the box; "TRUE", "1" or any other text
				// unchecks it. Because setChecked fires the widget's listener when the state
				// actually changes, a script write here can also raise oncheckedchange.
				this.internalView.checkBox_control.setChecked(_newValue.equals("true"));
			}
			else if (_propertyName.equals("enabled"))
			{
				// Only the exact string "false" disables the box; null, empty or any other value
				// enables it.
				if (_newValue != null && _newValue.equals("false"))
				{
					this.internalView.checkBox_control.setEnabled(false);
				}
				else
				{
					this.internalView.checkBox_control.setEnabled(true);
				}
			}
			else if (_propertyName.equals("fontsize"))
			{
				// The value is parsed with 9 as the fallback and converted by GetDeviceFontSize.
				// The result is then applied as raw pixels through COMPLEX_UNIT_PX, so the
				// conversion must yield a pixel size.
				int _realFontSize = this.internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
				this.internalView.checkBox_control.setTextSize(TypedValue.COMPLEX_UNIT_PX, _realFontSize);
			}
			else if (_propertyName.equals("fontstyle"))
			{
				z012MyAndoridTools.Instance.setFontStyle(this.internalView.checkBox_control,_oldValue,_newValue);
			}       
		}
		return true;
	}
	
	//region 获取当前视图模型实例
	/**
	* 获取当前视图模型实例
	**/
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception
	{		
		// Called on the prototype to build each real check box for a page node.
		return new z012CheckBoxModel(_z012Page,_viewNode,_parentViewModel);
	}	
	//endregion

	//region 获取属性值操作
	@Override
	public String GetPropertyValue(String _propertyname,z012IScriptEnv _scriptEnv)
	{
		if(_propertyname.equals("checked"))
		{
			// checked is read live from the widget, so it reflects user taps directly.
			return String.valueOf(this.internalView.checkBox_control.isChecked());
		}
		else
		{
			return super.GetPropertyValue(_propertyname,_scriptEnv);
		}
	}
	//endregion
	
	//region 选中状态改变时触发的事件
	/**
	* 选中状态改变时触发的事件
	**/
	public void OnCheckedChange() throws Exception
	{
		// Fires oncheckedchange with null as the argument; the new state can be read through the
		// checked property, which GetPropertyValue takes from the widget.
		this.FireTextEvent("oncheckedchange",null);
	}	
	//endregion
}
