/*
 * Backs the script-facing ListView control: it declares its properties, callable methods and
 * events, and passes their effects to a z012ListView widget. The static Instance is a prototype
 * built with null arguments, and GetViewInstance creates the real models, each bound to a page, a
 * JSON node and a parent model. OnInit registers the six list properties, five method objects and
 * four events; OnInstanceInit then creates internalView and sets a default bound color. Property
 * changes go through OnPropertyChanging to the widget, the inner method classes act on the
 * widget's adapter and pull-to-refresh view, and the On* triggers fire the registered events back
 * to script handlers.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ListView;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

//列表控件
public class z012ListViewModel extends z012ViewBaseModel{

	/**
	 * Prototype used to create models through GetViewInstance; if the private constructor throws,
	 * the trace is printed and Instance stays null.
	 */
	public static z012ListViewModel Instance;
	static{
		try{
			Instance=new z012ListViewModel();
		}
		catch(Exception err){
			err.printStackTrace();
		}
	}
	//基础控件引用
	private z012ListView internalView;
	//构造方法
	private z012ListViewModel() throws Exception{
		super(null, null, null);//构造方法不对此处进行处理
	}
	public z012ListViewModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception{
		super(_z012Page, _viewModel, _parentViewModel);
	}
	//重载方法
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,	z012JsonNode _viewNode, z012ModelBase _parentViewModel)	throws Exception {
		// Each call makes a separate model with its own page, node and parent, so no state is
		// shared with the prototype.
		return new z012ListViewModel(_z012Page,_viewNode,_parentViewModel);
	}
	@Override
	public String GetModelName() {
		return "ListView";
	}
	@Override
	public String GetModelDesc() {
		return "列表控件";
	}
	//Model初始化
	@Override
	public void OnInit() throws Exception{
		//需要先执行父函数内容
		super.OnInit();
		//注册various属性
		//模板项
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "viewtemplate", "视图项模版", "", false,"richtext"));
		// Boolean defaults are kept as the text "false" and parsed later by OnPropertyChanging.
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "allowdownrebound", "下拉刷新", "false", false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "allowuprebound", "上拉加载更多", "false", false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "slidecell", "允许每一个cell支持手势滑动", "", false,"nodeValue"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "boundcolor", "下拉刷新上拉加载的背景颜色", "", false,"color"));
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "dividercolor", "分割线颜色", "", false,"color"));
		//注册various方法
		RegistMethod(new BindViewData(this));
		RegistMethod(new AddViewData(this));
		RegistMethod(new Rebound(this));
		RegistMethod(new Tobottom(this));
		RegistMethod(new Addviewtemplates(this));
		//注册various事件
		RegistEvent(new z012ModelEventBase("oncelltouched", "点击任何一个Cell调用对应的回调函数"));
		RegistEvent(new z012ModelEventBase("oncelllongtouched", "长按任何一个Cell调用对应的回调函数"));
		RegistEvent(new z012ModelEventBase("ondownrebound", "下拉刷新"));
		RegistEvent(new z012ModelEventBase("onuprebound", "上拉加载更多"));//如果有新增事件，需要在此处进行注册
	}
	//实例初始化
	@Override
	public void OnInstanceInit() throws Exception{
		// The base setup runs first, before the widget exists; only after it are internalView and
		// currentView pointed at the new z012ListView.
		super.OnInstanceInit();
		//构建内部实例化对象
		internalView=new z012ListView(this);
		//初始化可能需要的变量
		currentView=internalView;
		// Runs after internalView is set; the boundcolor branch of OnPropertyChanging does nothing
		// while internalView is still null.
		SetPropertyValue("boundcolor", "ffffff", null, false);
	}
	//从json加载整个目录树
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception{
		// Only delegates; no list-specific data is read from the node here.
		super.LoadModelNode(_viewNode);
	}
	//属性被改变
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception{
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Before OnInstanceInit, internalView is null, so only the base class sees the change and
		// the widget is left alone.
		if(internalView!=null){
			if(_propertyName.equals("width")){
				// Empty text and "*" leave the size unchanged; other text must be an integer, for
				// example "320" gives SetViewWidth(320), while "320px" makes Integer.parseInt
				// throw.
				if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*"))
					currentView.SetViewWidth(Integer.parseInt(_newValue));
			}else if(_propertyName.equals("height")){
				if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*"))
					currentView.SetViewHeight(Integer.parseInt(_newValue));
			}else if(_propertyName.equals("viewtemplate")){
				if (_newValue!=null && !_newValue.equals("")) {
					// A null id is passed here, whereas addviewtemplates passes an id read from
					// each entry.
					internalView.setViewTemplate(null, _newValue);
				}
			}else if(_propertyName.equals("allowdownrebound")){
				if (_newValue!=null && !_newValue.equals("")) {
					// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes"
					// or "1" turns the header refresh off; the flag is also pushed to the
					// pull-to-refresh view.
					internalView.isSupportHeaderRefresh=Boolean.parseBoolean(_newValue);
					internalView.mPullToRefreshView.setSupportHeaderRefresh(internalView.isSupportHeaderRefresh);
				}
			}else if(_propertyName.equals("allowuprebound")){
				if (_newValue!=null && !_newValue.equals("")) {
					// Only the widget flag is set here; unlike allowdownrebound, nothing is passed
					// to mPullToRefreshView.
					internalView.isSupportFooterRefresh=Boolean.parseBoolean(_newValue);
				}
			}else if(_propertyName.equals("backgroundcolor")){
				if (_newValue!=null && !_newValue.equals("")) {
					internalView.setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue, 0));
				}
			}else if(_propertyName.equals("slidecell")){
				if (_newValue!=null && !_newValue.equals("")) {
					internalView.setSlideParam(_newValue);
				}
			}else if(_propertyName.equals("boundcolor")){
				if (_newValue!=null && !_newValue.equals("")) {
					int color=z012MyTools.Instance.GetColorFromString(_newValue, 0);
					internalView.setBoundcolor(color);
				}
			}else if(_propertyName.equals("dividercolor")){
				// Unlike the other branches, there is no empty-value check, so null or "" goes
				// straight to GetColorFromString.
				int color=z012MyTools.Instance.GetColorFromString(_newValue, 0);
				internalView.setDividerColor(color);
			}
		}
		// Returns true for every property, whatever branch ran.
		return true;
	}
	//---------------操作函数---------------BindViewData----------------
		class BindViewData extends z012ModelMethodBase{
			private z012ListViewModel z012ViewModel;
			public BindViewData(z012ListViewModel _z012ViewModel) {
				z012ViewModel=_z012ViewModel;
			}
			@Override
			public String getMethodName() {
				return "binddata";
			}
			@Override
			public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
				// Replaces the list content with the "data" array; it is handed to refreshDate
				// without the null checks that adddata makes.
				List<z012JsonValue> dataArray=_jsonPara.GetOneArray("data");
				z012ViewModel.internalView.myAdapter.refreshDate(dataArray);
				// Closes the header (pull-down) refresh indicator once the new data is in place.
				z012ViewModel.internalView.mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public String getMethodDesc() {
				return "绑定数据";
			}
		}
	//---------------操作函数---------------AddViewData----------------
		class AddViewData extends z012ModelMethodBase{
			private z012ListViewModel z012ViewModel;
			public AddViewData(z012ListViewModel _z012ViewModel) {
				z012ViewModel=_z012ViewModel;
			}
			@Override
			public String getMethodName() {
				return "adddata";
			}
			@Override
			public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
				List<z012JsonValue> dataArray=_jsonPara.GetOneArray("data");
				// A missing "data" array or adapter skips the append but still reaches the footer
				// reset below.
				if (dataArray!=null) {
					if (z012ViewModel.internalView.myAdapter!=null) {
						z012ViewModel.internalView.myAdapter.loadDate(dataArray);
					}
				}
				// Runs in every case, so a pull-up load is always ended after adddata, even when
				// nothing was added.
				z012ViewModel.internalView.mPullToRefreshView.onFooterRefreshComplete();
			}
			@Override
			public String getMethodDesc() {
				return "在已有数据后面增加绑定数据";
			}
		}
	//---------------操作函数---------------Rebound----------------
		class Rebound extends z012ModelMethodBase{
			private z012ListViewModel z012ViewModel;
			public Rebound(z012ListViewModel _z012ViewModel) {
				z012ViewModel=_z012ViewModel;
			}
			@Override
			public String getMethodName() {
				return "rebound";
			}
			@Override
			public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
				// Only ends the header refresh; the bound data is left unchanged.
				z012ViewModel.internalView.mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public String getMethodDesc() {
				return "下拉刷新复位";
			}
		}
	//---------------操作函数---------------Tobottom----------------
		class Tobottom extends z012ModelMethodBase{
			private z012ListViewModel z012ViewModel;
			public Tobottom(z012ListViewModel _z012ViewModel) {
				z012ViewModel=_z012ViewModel;
			}
			@Override
			public String getMethodName() {
				return "tobottom";
			}
			@Override
			public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
				z012ViewModel.internalView.tobottom();
			}
			@Override
			public String getMethodDesc() {
				return "滚到底部";
			}
		}
	//---------------操作函数---------------addviewtemplates----------------
		class Addviewtemplates extends z012ModelMethodBase{
			private z012ListViewModel z012ViewModel;
			public Addviewtemplates(z012ListViewModel _z012ViewModel) {
				z012ViewModel=_z012ViewModel;
			}
			@Override
			public String getMethodName() {
				return "addviewtemplates";
			}
			@Override
			public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
				List<z012JsonValue> dataArray=_jsonPara.GetOneArray("data");
				// A missing or empty array changes nothing and leaves the adapter in place.
				if (dataArray!=null && dataArray.size()>0) {
					for (int i = 0; i < dataArray.size(); i++) {
						z012JsonValue jsonValue=dataArray.get(i);
						// Each entry is read as an object with "id" and "viewtemplate"; a missing
						// key gives null.
						String id=jsonValue.GetNode().GetOneText("id", null);
						String viewTemplatePath=jsonValue.GetNode().GetOneText("viewtemplate", null);
						z012ViewModel.internalView.setViewTemplate(id,viewTemplatePath);
					}
					// The adapter is set again once, after all templates have been registered, not
					// once per entry.
					z012ViewModel.internalView._listview_control.setAdapter(z012ViewModel.internalView.myAdapter);
				}
			}
			@Override
			public String getMethodDesc() {
				return "增加新的cell模板";
			}
		}
	//---------------事件触发---------------OnCellTouched----------------
		public void OnCellTouched(z012InvokeResult _result) throws Exception{
			// Sends the result to the script handlers registered for oncelltouched.
			this.FireEvent("oncelltouched", _result);
		}
	//---------------事件触发---------------OnCellLongTouched----------------
	public void OnCellLongTouched(z012InvokeResult _result) throws Exception{
		this.FireEvent("oncelllongtouched", _result);
	}
	//---------------事件触发---------------OnDownRebound----------------
	public void OnDownRebound() throws Exception{
		// Pull events carry no data, so they are sent as text events with an empty string.
		this.FireTextEvent("ondownrebound", "");
	}
	//---------------事件触发---------------OnUpRebound----------------
	public void OnUpRebound() throws Exception{
		this.FireTextEvent("onuprebound", "");
	}
}
