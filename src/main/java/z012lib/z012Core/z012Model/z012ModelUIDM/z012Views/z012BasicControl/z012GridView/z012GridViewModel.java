/*
 * Drives a grid of templated items. OnInit registers the template, size and behaviour properties,
 * three script methods and six events. OnInstanceInit creates a z012GridViewView, makes it
 * currentView and sets per-instance defaults. OnPropertyChanging writes each new value into the
 * view's fields and calls resetRowsOrColumns after any size change. The "binddata", "adddata" and
 * "edit" methods hand their JSON "data" array, or no parameters, to the view. The public On*
 * methods fire the registered events by name.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012GridView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelData.z012ModelData_Array;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012GridViewModel extends z012ViewBaseModel {
	//region ******* 0、模型静态对象 ********
	public static z012GridViewModel Instance;
	static {
		// Prototype instance made with null page, node and parent. A construction failure is only
		// printed, which leaves Instance null.
		try {
			Instance = new z012GridViewModel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//endregion
	
	//region ******* 1、模型内部变量 ********
	private z012GridViewView internalView;
	//endregion
	
	//region ******* 2、模型构造函数 ********
	private z012GridViewModel() throws Exception{ super(null, null, null); }

	public z012GridViewModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception{
		super(_z012Page,_viewModel,_parentViewModel);
	}
	//endregion
	
	//region ******* 3、模型基本信息，以及属性、方法、事件处理方法 ********
	@Override public String GetModelName(){ return "GridView"; }
	@Override public String GetModelDesc() { return "Grid视图"; }

	// 属性注册
	@Override public void OnInit() throws Exception {
		super.OnInit();

		//属性项注册
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","viewtemplate","视图项模版","",false,"richtext"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","columncount","列数","",false,"integer"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","rowcount","行数","",false,"integer"));
		// The registered default for "allowdel" is "false", but OnInstanceInit overrides it to
		// "true" for every instance.
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","allowdel","是否可删除","false",false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","allowmove","是否可移动","false",false,"boolean"));
		// "looping" is registered with an empty default, and OnInstanceInit sets it to "false".
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","looping","循环","",false,"boolean"));


		//方法项注册
		RegistMethod(new BindViewData(this));
		// Script method names are "binddata", "adddata" and "edit".
		RegistMethod(new AddData(this));
		RegistMethod(new EditItem(this));
		
		//事件项注册
		RegistEvent(new z012ModelEventBase("onitemremoved","Grid项删除事件"));
		RegistEvent(new z012ModelEventBase("ontouched","Grid项点击事件"));
		RegistEvent(new z012ModelEventBase("ontouchdown","Grid项点击按下时触发"));
		RegistEvent(new z012ModelEventBase("ontouchup","Grid项点击离开时触发"));
		RegistEvent(new z012ModelEventBase("ontouchcancel","取消按下操作"));
		RegistEvent(new z012ModelEventBase("onlongtouch","Grid长按事件"));
	}

	// 实例属性初始化
	@Override
	public void OnInstanceInit() throws Exception {

		super.OnInstanceInit();
		// The view must exist before the defaults are set, because OnPropertyChanging ignores
		// changes while internalView is null.
		internalView = new z012GridViewView(this);
		currentView = internalView;
		
		//组件初始化属性的默认值设置(实例)
		SetPropertyValue("columncount", "3", null, false);
		SetPropertyValue("rowcount", "3", null, false);
		SetPropertyValue("allowdel", "true", null, false);
		SetPropertyValue("looping", "false", null, false);
	}
	
	// 创建子视图,必须子类实现，用于创建出自己的不同实例
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception {
		// Factory used by the base type to create per-page instances.
		return new z012GridViewModel(_z012Page, _viewNode, _parentViewModel);
	}
	
	 @Override
	 public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);	
	}
	 
	 // 属性变更事件处理
	 @Override
	 public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue)
			 throws Exception {
		 // The base result is discarded, and the method returns true whatever the property.
		 super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		 // Before the view exists, nothing below is applied.
		 if (internalView != null) {
			 if (_propertyName.equals("width")) {
					//直属虚拟值域，只能是*或者非负数
					if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
						currentView.SetViewWidth(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("height")) {
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
					currentView.SetViewHeight(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("viewtemplate")) {
				 // Resolves the template text against currentPage. binddata later checks the
				 // length of the stored template and binds nothing when it is empty.
				 internalView._viewTemplate=z012ModelPropertyBase.GetTemplateContent(_newValue.trim(), currentPage);
			} else if (_propertyName.equals("columncount")) {
				if (_newValue != null && !_newValue.equals("")) {
					// Each count change triggers a fresh layout. For example, setting columncount
					// to "4" stores 4 in mNumColumns and resets; a later rowcount change resets
					// again.
					internalView.mNumColumns = Integer.valueOf(_newValue);
					internalView.resetRowsOrColumns();
				}
			} else if (_propertyName.equals("rowcount")) {
				if (_newValue != null && !_newValue.equals("")) {
					internalView.mNumRows = Integer.valueOf(_newValue);
					internalView.resetRowsOrColumns();
				}
			 } else if (_propertyName.equals("allowdel")) {
				 // Only the exact string "true" enables deletion, so "TRUE" disables it. "looping"
				 // uses Boolean.parseBoolean, which ignores case, so "TRUE" turns looping on.
				 internalView.setAllowDel("true".equals(_newValue)?true:false);
			 } else if (_propertyName.equals("looping")) {
				 internalView.setLooping(Boolean.parseBoolean(_newValue));
			 }
		 }
		 
		 return true;
	}
	 
	//事件实现
	public void OnItemRemoved(z012InvokeResult itemData) throws Exception { FireEvent("onitemremoved", itemData); }
	 // 触摸事件处理
	 public void OnTouched(z012InvokeResult itemData) throws Exception { FireEvent("ontouched", itemData); }
	 /**
	  * The touch down and up events carry the item's data, while the cancel and long-touch events
	  * fire with null data.
	  */
	 public void OnTouchdown(z012InvokeResult itemData) throws Exception { FireEvent("ontouchdown", itemData); }
	 public void OnTouchup(z012InvokeResult itemData) throws Exception { FireEvent("ontouchup", itemData); }
	 public void OnTouchCancel() throws Exception { FireEvent("ontouchcancel", null); }
	 public void onLongTouch() throws Exception { FireEvent("onlongtouch", null); };

	//方法：添加数据
	 class AddData extends z012ModelMethodBase {
		 
		public AddData(z012GridViewModel _z012GridViewModel) {
		}
		@Override
		public String getMethodName() {
			return "adddata";
		}

		@Override
		public String getMethodDesc() {
			return "增加数据";
		}
	
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Passes the "data" array straight to addItems without checking the template, unlike
			// binddata.
			internalView.addItems(_jsonPara.GetOneArray("data")); 
		}
	}
	
	//方法：绑定view数据
	 class BindViewData extends z012ModelMethodBase {
		public BindViewData(z012GridViewModel _z012GridViewModel) {
		}
		@Override
		public String getMethodName() {
			return "binddata";
		}

		@Override
		public String getMethodDesc() {
			return "绑定数据";
		}
		
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Binding is skipped entirely while the template is empty.
			if(internalView._viewTemplate.length() > 0){
				z012ModelData_Array _jsonArrayData = new z012ModelData_Array();
				// The array is wrapped in z012ModelData_Array and read back through getResultData
				// before it is handed to the view.
				_jsonArrayData.setResultData(_jsonPara.GetOneArray("data"));
				internalView.bindGridItemDatas(_jsonArrayData.getResultData()); 
			}
		}
	}

	// 方法 ：编辑
	class EditItem extends z012ModelMethodBase {
		public EditItem(z012GridViewModel _z012GridViewModel) {
		}

		@Override
		public String getMethodName() {
			return "edit";
		}

		@Override
		public String getMethodDesc() {
			return "编辑";
		}
	
		 @Override
		 public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,
				 z012InvokeResult jsonResult) throws Exception {
			 // Ignores all parameters and lets the view handle editing.
			 internalView.editItem();
		 }
	}
	//endregion
}
