/*
 * Defines the ComboBox view model over an Android Spinner held by z012ComboboxView. A static
 * prototype serves as a factory through GetViewInstance. OnInit registers the selection, font and
 * color properties, the onitemselected event and a script method "binddata" that loads a JSON
 * array as the item list. The requested selection is kept in selectIndex so it can be applied
 * whenever items arrive. Font settings are stored on the view and pushed to the adapter when one
 * exists.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Combobox;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelData.z012ModelData_Array;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

public class z012ComboboxModel extends z012ViewBaseModel
{	
	//region 全局实例定义
	/// 全局实例定义
	public static z012ComboboxModel Instance;
	/**
	 * The prototype is built with null page, node and parent; if construction throws, the trace is
	 * printed and Instance stays null.
	 */
	static
	{
		try
		{
			Instance = new z012ComboboxModel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//endregion

	//region 私有变量定义
	/// 当前选中的索引下标
	private int selectIndex;
	/**
	* 视图处理类
	**/
	private z012ComboboxView internalView;
	//endregion

	//region 构造函数
	/**
	* 私有构造函数
	**/
	private z012ComboboxModel() throws Exception
	{
		super(null, null, null);
	}	
	
	/**
	* 构造函数
	**/
	protected z012ComboboxModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception
	{
		super(_z012Page,_viewModel, _parentViewModel);
	}
	//endregion
	
	/**
	* 获取当前视图模型名称
	**/
	@Override
	public String GetModelName() {
		return "ComboBox";
	}	
	
	/**
	* 获取当前视图模型描述
	**/
	@Override
	public String GetModelDesc() {
		return "列表选择";
	}
	
	/**
	* 模型初始化操作
	**/
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","selectindex" ,"显示项索引","",false,"text"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性-字体","fontsize" ,"字体大小","",false,"integer"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性-字体","fontstyle" ,"字体风格","normal",false,"fontstyle"));
		this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","forecolor" ,"前景颜色","000000",false,"color"));		
		this.RegistEvent(new z012ModelEventBase("onitemselected","选项改变时的回调"));
		this.RegistMethod(new BindViewData(this));
	}
	
		
	/**
	 * Script method binddata reads the "data" array from the call parameters. When that list holds
	 * at least one item, it replaces the spinner's adapter and reapplies selectIndex; a null or
	 * empty list leaves the current items in place. As an inner class it reads selectIndex from
	 * the enclosing model, which is the same object passed as _model.
	 */
	class BindViewData extends z012ModelMethodBase{

		private z012ComboboxModel z012ViewModel;
		public BindViewData(z012ComboboxModel _model){
			this.z012ViewModel = _model;
		}

		@Override
		public String getMethodName() {
			return "binddata";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
		{
			//绑定数据源
			z012ModelData_Array _jsonArrayData = new z012ModelData_Array();
			_jsonArrayData.setResultData(_jsonPara.GetOneArray("data"));
			List<z012JsonValue> listvalues = _jsonArrayData.getResultData();
			if(listvalues != null && listvalues.size() > 0)
			{
				this.z012ViewModel.internalView.setData(listvalues);
				// Reapplied because setData installs a fresh adapter. For example, with
				// selectIndex 5 and three items, 5 exceeds the last index 2, so position 0 is
				// selected.
				this.z012ViewModel.internalView.setSelection(selectIndex);
			}
		}

		@Override
		public String getMethodDesc() {
			return "绑定数据";
		}
	}


	/**
	* 模型初始化实例操作
	**/
	@Override
	public void OnInstanceInit() throws Exception
	{
		super.OnInstanceInit();		
		// The view is created before the defaults so that OnPropertyChanging, which ignores
		// changes while internalView is null, can apply them.
		this.internalView = new z012ComboboxView(this);
		this.currentView = this.internalView;
		//设置默认属性值
		this.SetPropertyValue("width", "60", null, false);
		this.SetPropertyValue("height", "40", null, false);
		this.SetPropertyValue("fontsize", "9", null, false);
		this.SetPropertyValue("fontstyle", "normal", null, false);
		// forecolor is set here as well as registered with "000000", so the view's color field is
		// filled before any items are bound.
		this.SetPropertyValue("forecolor","000000",null, false);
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
		// Base handling runs first, and the method returns true for every property.
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Null on the prototype and before OnInstanceInit.
		if(this.internalView != null)
		{
			if (_propertyName.equals("width"))
			{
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
			else if (_propertyName.equals("selectindex"))
			{
				// The index is stored before it is applied. If no adapter exists yet, setSelection
				// does nothing and binddata later applies the stored value; for example,
				// selectindex "2" followed by binddata with four items selects position 2. A value
				// other than empty or "*" that is not numeric makes parseInt throw.
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
				{
					selectIndex = Integer.parseInt(_newValue);
					this.internalView.setSelection(selectIndex);
				}
			}
			else if (_propertyName.equals("fontsize"))
			{
				// Font size, style and color are kept on the view, which is handed to each adapter
				// built in setData; setText is called only when items are already bound.
				int _realFontSize = this.internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
				this.internalView.size = _realFontSize;
				if(this.internalView.adapter != null)
				{
					this.internalView.adapter.setText();
				}
			}
			else if (_propertyName.equals("fontstyle"))
			{
				this.internalView.style = _newValue;
				if(this.internalView.adapter != null)
				{
					this.internalView.adapter.setText();
				}
			}
			else if (_propertyName.equals("forecolor"))
			{
				String color = _newValue;
				if ("".equals(color))
				{
					color = "000000";
				}
				// An empty forecolor falls back to "000000", with opaque black 0xFF000000 as
				// GetColorFromString's second argument.
				this.internalView.color = z012MyTools.Instance.GetColorFromString(color, 0xFF000000);
				if(this.internalView.adapter != null)
				{
					this.internalView.adapter.setText();
				}
			}
			else if (_propertyName.equals("enabled"))
			{
				// Only the exact string "false" disables the spinner; anything else, null
				// included, enables it.
				if (_newValue != null && _newValue.equals("false"))
				{
					this.internalView.spinner_control.setEnabled(false);
				}
				else
				{
					this.internalView.spinner_control.setEnabled(true);
				}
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
		return new z012ComboboxModel(_z012Page,_viewNode,_parentViewModel);
	}	
	//endregion
	
	
	
	//region 选中状态改变时触发的事件
	/**
	* 选中状态改变时触发的事件
	**/
	public void OnItemSelected(z012InvokeResult _result) throws Exception
	{	
		// The result carries the JSON node of the chosen item, which the view sets before this
		// call.
		this.FireEvent("onitemselected",_result);
	}	
	//endregion
	
	//region 获取属性值操作
	@Override
	public String GetPropertyValue(String _propertyname,z012IScriptEnv _scriptEnv)
	{
		if(_propertyname.equals("selectindex"))
		{
			// Reads the spinner's live position, so user picks show up here; when nothing is
			// selected, Android reports INVALID_POSITION (-1).
			return String.valueOf(this.internalView.spinner_control.getSelectedItemPosition());
		}
		else
		{
			return super.GetPropertyValue(_propertyname,_scriptEnv);
		}
	}
	//endregion
}
