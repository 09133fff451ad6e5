/*
 * Drives a sliding view that holds a left, a middle and a right page. OnInit registers the page
 * and width properties and the "showleft" and "showright" script methods. OnInstanceInit builds a
 * z012FragmentView, makes it currentView and sets a default size of 480 by 800. OnPropertyChanging
 * then passes each property change on to that view, but only after the view exists. The two script
 * methods scroll the view to a side page, and only when that page exists and its move flag is
 * false.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012FragmentView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012FragmentViewModel extends z012ViewBaseModel {
	//region ******* 0、模型静态对象 ********
	public static z012FragmentViewModel Instance;
	static {
		// Builds a shared prototype through the private constructor, with a null page, node and
		// parent. If construction throws, the stack trace is printed and Instance stays null.
		try {
			Instance = new z012FragmentViewModel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//endregion
	
	//region ******* 1、模型内部变量 ********
	private z012FragmentView internalView;
	/**
	 * Static, so a single value is shared by every FragmentView model. setFragmentSlideSwitch
	 * writes it and Dispose clears it back to null.
	 */
	private static Boolean slideSwitch ;
	//endregion
	
	//region ******* 2、模型构造函数 ********
	private z012FragmentViewModel() throws Exception{ super(null, null, null); }

	/**
	 * Used by GetViewInstance to create one model per page node.
	 */
	public z012FragmentViewModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception{
		super(_z012Page,_viewModel,_parentViewModel);
	}
	//endregion
	
	//region ******* 3、模型基本信息，以及属性、方法、事件处理方法 ********
	@Override public String GetModelName(){ return "FragmentView"; }
	@Override public String GetModelDesc() { return "片段页面滑动视图"; }

	// 属性注册
	@Override public void OnInit() throws Exception {
		// Base registrations run first, then the properties specific to this view.
		super.OnInit();

		//属性项注册
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","leftpage","左边页面","",false,"richtext"));
		// The "integer" widths are parsed with Integer.parseInt in OnPropertyChanging, so
		// non-numeric text throws NumberFormatException there.
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","leftwidth","左边页面宽度","",false,"integer"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","middlepage","中间主页面","",false,"richtext"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","rightpage","左边页面","",false,"richtext"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性","rightwidth","左边页面宽度","",false,"integer"));


		//方法项注册
		RegistMethod(new ShowLeftPage(this));
		// Scripts call these methods by the names their getMethodName returns: "showleft" and
		// "showright".
		RegistMethod(new ShowRightPage(this));
	}

	// 实例属性初始化
	@Override
	public void OnInstanceInit() throws Exception {

		super.OnInstanceInit();
		// OnPropertyChanging only applies values once internalView is non-null, so the view must
		// be assigned before the default sizes are set.
		internalView = new z012FragmentView(this);
		currentView = internalView;
		
		//组件初始化属性的默认值设置(实例)
		SetPropertyValue("width","480", null, false);
		SetPropertyValue("height","800", null, false);
	}
	
	// 创建子视图,必须子类实现，用于创建出自己的不同实例
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception {
		// Factory that the base type calls to create concrete instances from the prototype.
		return new z012FragmentViewModel(_z012Page, _viewNode, _parentViewModel);
	}
	
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {	
		super.LoadModelNode(_viewNode);		
	}
	
	 // 属性变更事件处理
	 @Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
		// The base handler's return value is ignored, and this override always returns true.
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		
		// Until OnInstanceInit has run, every property change is accepted but not applied to any
		// view.
		if (internalView != null) {
			// Width and height skip null, empty and "*". For example, "320" calls
			// SetViewWidth(320), while "*" leaves the current width unchanged.
			if (_propertyName.equals("width")) {
				//直属虚拟值域，只能是*或者非负数
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
					currentView.SetViewWidth(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("height")) {
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
					currentView.SetViewHeight(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("leftpage")) {
				// An empty page value is ignored, so a page that is already set cannot be cleared
				// by assigning "".
				if (_newValue != null && !_newValue.equals(""))
					internalView.setLeftFragmentView(_newValue);
			} else if (_propertyName.equals("middlepage")) {
				if (_newValue != null && !_newValue.equals(""))
					internalView.setMainFragmentView(_newValue);
			} else if (_propertyName.equals("rightpage")) {
				if (_newValue != null && !_newValue.equals(""))
					internalView.setRightFragmentView(_newValue);
			} else if (_propertyName.equals("leftwidth")) {
				if (_newValue != null && !_newValue.equals(""))
					internalView.setLeftFragmentWidth(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("rightwidth")) {
				if (_newValue != null && !_newValue.equals(""))
					internalView.setRightFragmentWidth(Integer.parseInt(_newValue));
			}
		}
		return true;
	}
	 
	/**
	 * Writes the static flag, so the change is seen by every instance.
	 */
	public void setFragmentSlideSwitch(boolean b) {
		slideSwitch =  b;
	}

	protected Boolean isSlideSwitch() {
		return slideSwitch;
	}

	// 释放跟实例相关的内容
	@Override
	public void Dispose() {
		super.Dispose();
		// Because the flag is static, disposing any one instance resets it for all of them.
		slideSwitch = null;
	}
	
	//方法：显示左边页面
	 class ShowLeftPage extends z012ModelMethodBase {
		/**
		 * The argument is unused. The inner class reaches internalView through its enclosing model
		 * instance.
		 */
		public ShowLeftPage(z012FragmentViewModel _z012FragmentViewModel) {
		}

		@Override
		public String getMethodName() {
			return "showleft";
		}

		@Override
		public String getMethodDesc() {
			return "显示左边页面";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			// The scroll happens only if a left page exists and isLeftMove is false; otherwise the
			// call does nothing.
			if(internalView.isExsitLeftFragmentPage()) {
				if(!internalView.isLeftMove)
					internalView.toggleScrollToLeftFragment();
			}
		}
	}


	//方法：显示右边页面
	 class ShowRightPage extends z012ModelMethodBase {
		public ShowRightPage(z012FragmentViewModel _z012FragmentViewModel) {
		}

		@Override
		public String getMethodName() {
			return "showright";
		}

		@Override
		public String getMethodDesc() {
			return "显示右边页面";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			// Mirrors showleft for the right side, gated on isRightMove.
			if(internalView.isExsitRightFragmentPage()) {
				if(!internalView.isRightMove)
					internalView.toggleScrollToRightFragment();
			}
		}
	}
	//endregion
}
