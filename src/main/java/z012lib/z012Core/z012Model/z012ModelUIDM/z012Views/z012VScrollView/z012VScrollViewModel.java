/*
 * Model behind the script-facing "VScrollView" component. OnInit registers its properties, the
 * totop, tobottom and rebound methods, and the ondownrebound event. OnInstanceInit builds the
 * child list and the z012VScrollViewView. LoadModelNode keeps only the first entry of "views" as
 * the child and shows it inside the scroll view. Property changes are pushed into the Android
 * widgets. ReDrawView lays the child out again and re-adds its real view, and a pull-down refresh
 * in the view comes back through OnDownRebound to fire ondownrebound.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012VScrollView;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyTools;

public class z012VScrollViewModel extends z012ViewBaseModel {

	
	/**
	 * Shared instance built with a null page, node and parent through the private constructor; if
	 * that constructor throws, the trace is printed and Instance stays null.
	 */
	public static z012VScrollViewModel Instance;
	static {
		try {
			Instance = new z012VScrollViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private z012VScrollViewModel() throws Exception {
		super(null, null,null);
	}
	
	public z012VScrollViewModel(z012Page _z012Page, z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel,_parentViewModel);
	}

	@Override
	public String GetModelName(){
		return "VScrollView";
	}
	@Override
	public String GetModelDesc() {
		return "垂直滚动视图";
	}
	
	@Override
	public ArrayList<z012ModelBase> GetAllChildModel(){
		return listCurrenttView;
	}
	@Override
	public int AllowChildModelCount(){
		return 1;
	}
	
	
	
	
	/**
	 * Created in OnInstanceInit and null before it; LoadModelNode and setCurrentViewModel both
	 * rely on it already existing.
	 */
	public ArrayList<z012ModelBase> listCurrenttView;
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		RegistProperty(new z012ModelPropertyBase(this,"专有属性", "isshowbar", "是否支持显示滚动条效果", "true",false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this,"扩展视图属性", "allowdownrebound","下拉刷新", "false",false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this,"扩展视图属性", "boundcolor","下拉刷新上拉加载的背景颜色", "",false,"color"));
		
		
		
		RegistMethod(new ScrollToTop(this));
		RegistMethod(new ScrollToBottom(this));
		RegistMethod(new Rebound(this));
		
		//注册插件事件
		RegistEvent(new z012ModelEventBase("ondownrebound","下拉刷新"));
	}
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// The list and the view must exist before LoadModelNode runs, because it adds to the list
		// and calls internalView.ShowView.
		listCurrenttView = new ArrayList<z012ModelBase>();
		internalView = new z012VScrollViewView(this);
		currentView = internalView;
		
		
		// internalView is assigned first because OnPropertyChanging skips every widget update
		// while internalView is null.
		SetPropertyValue("boundcolor", "ffffff", null, false);
	}
	
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode,z012ModelBase _parentViewModel)throws Exception {
		return new z012VScrollViewModel(_z012Page, _viewNode,_parentViewModel);
	}
	
	
	/**
	 * The child parsed in LoadModelNode; ReDrawView returns early while it is null and re-adds its
	 * real view at the end.
	 */
	private z012ViewBaseModel _childViewModel ;
	
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
		// A missing or empty "views" array leaves the scroll view without a child; only index 0 is
		// parsed even if more entries are present.
		List<z012JsonNode> _listConfigViews= _viewNode.GetOneNodeArray("views");
		if(_listConfigViews!=null && _listConfigViews.size()>0){
			// 只取第一个子视图
			_childViewModel=z012ViewContainer.Instance.ParseView(this.getCurrentPage(), _listConfigViews.get(0), this);
			
			if(_childViewModel != null){
				
				this.listCurrenttView.add(_childViewModel);
				
				this.internalView.ShowView(_childViewModel);		
				
			}
			
		}
	}
	
	
	private z012VScrollViewView internalView;
	
	class ScrollToTop extends z012ModelMethodBase{

		public ScrollToTop(z012VScrollViewModel _model) {
			super();
			this._model=_model;
		}
		private z012VScrollViewModel _model;
		
		@Override
		public String getMethodName() {
			return "totop";
		}
		@Override
		public String getMethodDesc() {
			return "滚动到顶部";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception { 
			
			// The scroll runs first; a failure in building or running the script callback is only
			// logged and never reaches the caller.
			_model.internalView.scrollToTop();
			try {
				z012CallBackTask callbackTask=new z012CallBackTask(_scriptEnv,_callbackFuncName);
				callbackTask.InvokeMethod(jsonResult);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ScrollViewModel scrollToTop\n",e);
			}
			
		}
		
	}
	class ScrollToBottom extends z012ModelMethodBase{

		public ScrollToBottom(z012VScrollViewModel _model) {
			super();
			this._model=_model;
		}
		private z012VScrollViewModel _model;
		
		@Override
		public String getMethodName() {
			return "tobottom";
		}
		@Override
		public String getMethodDesc() {
			return "滚动到底部";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception { 
			_model.internalView.scrollToBottom();
			try {
				z012CallBackTask callbackTask=new z012CallBackTask(_scriptEnv,_callbackFuncName);
				callbackTask.InvokeMethod(jsonResult);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ScrollViewModel scrollToBottom\n",e);
			}
			
		}
		
	}
	
	class Rebound extends z012ModelMethodBase{

		public Rebound(z012VScrollViewModel _model) {
			super();
			z012ViewModel=_model;
		}
		private z012VScrollViewModel z012ViewModel;
		
		@Override
		public String getMethodName() {
			return "rebound";
		}
		
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception { 
			
			// Collapses the pull-down header without an update-time text, and unlike totop and
			// tobottom it never calls the script callback.
			z012ViewModel.internalView.mPullToRefreshView.onHeaderRefreshComplete();
		}

		@Override
		public String getMethodDesc() {
			return "下拉刷新复位";
		}
		
	}
	
	
	
	public z012ViewBaseModel getCurrentViewModel() {
		// Returns null when no child is set; the cast assumes every entry is a z012ViewBaseModel.
		if(this.listCurrenttView.size()<=0) return null;
		return (z012ViewBaseModel) this.listCurrenttView.get(0); 
		
	}
	public void setCurrentViewModel(z012ViewBaseModel currentViewModel) {
		// Clearing before adding keeps at most one entry, and passing null leaves the list empty;
		// _childViewModel is not changed here.
		this.listCurrenttView.clear();
		if(currentViewModel!=null){
			this.listCurrenttView.add(currentViewModel);
		}
	}
	
	
	
	
	// 属性改变事件处理(_oldValue,之前的属性值 _newValue,新的属性值)
		@Override
		public boolean OnPropertyChanging(String _propertyName, String _oldValue,String _newValue) throws Exception {
			super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
			// The result is true in every case, whatever the property is.
			if (internalView != null) {
				
				if (_propertyName.equals("width")) {
					// "" and "*" are skipped, so any other value must be an integer: for example
					// "abc" makes Integer.parseInt throw out of this method.
					if (_newValue != null && !_newValue.equals("")
							&& !_newValue.equals("*")) {
						currentView.SetViewWidth(Integer.parseInt(_newValue));
					}
				} else if (_propertyName.equals("height")) {
					if (_newValue != null && !_newValue.equals("")
							&& !_newValue.equals("*")) {
						currentView.SetViewHeight(Integer.parseInt(_newValue));
					}
				} else if (_propertyName.equals("isshowbar")) {
					// Only the exact lowercase "true" turns the bar on, so null, "True" or "1" all
					// turn it off.
					if (_newValue != null && _newValue.equals("true")) {
						internalView.Controls.setVerticalScrollBarEnabled(true);
					} else {
						internalView.Controls.setVerticalScrollBarEnabled(false);
					}
				} else if (_propertyName.equals("allowdownrebound")) {
					if (_newValue != null && !_newValue.equals("")
							&& !_newValue.equals("*")) {
						// Boolean.parseBoolean ignores case, so "TRUE" enables header refresh
						// while any non-"true" text disables it.
						internalView.isSupportHeaderRefresh = Boolean.parseBoolean(_newValue);
						internalView.mPullToRefreshView.setSupportHeaderRefresh(internalView.isSupportHeaderRefresh);
					}
				} else if (_propertyName.equals("boundcolor")) {
					if (_newValue != null && !_newValue.equals("")) {
						int color = z012MyTools.Instance.GetColorFromString(_newValue,0);
						
						internalView.setBoundcolor(color);
					}
				}
			}
			return true;
		}
	
	
	@Override
	public void ReDrawView() {
		
		super.ReDrawView();
		// Nothing is redrawn until a child has been parsed.
		if(listCurrenttView==null || this._childViewModel==null) return ;
		
		// All views are removed first so the child's real view is not added to the ScrollView
		// twice.
		internalView.Controls.removeAllViews();//插入新视图前先移除所有视图
		
		for(int i=0;i<listCurrenttView.size();i++){
			z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listCurrenttView.get(i);
			
			//设置偏移
			int _x=z012MyTools.Instance.StrToInt(_childViewModel.GetPropertyValue("x", null),0);
			int _y=z012MyTools.Instance.StrToInt(_childViewModel.GetPropertyValue("y", null),0);
			_childViewModel.RealTop=_y;
			_childViewModel.RealLeft=_x;
			
			//重新计算宽高
			_childViewModel.ComputeHeight();
			_childViewModel.ComputeWidth();
			
			_childViewModel.ReDrawView();
		}
		
		
		// Only _childViewModel's view is put back, even though the loop walks every entry in
		// listCurrenttView.
		internalView.Controls.addView(this._childViewModel.GetView().GetRealView());
	}

	
	public void OnDownRebound() throws Exception{
		// Fires ondownrebound with no payload; z012VScrollViewView calls this after a pull-down
		// refresh.
		FireTextEvent("ondownrebound", null);
	}
	
	
}
