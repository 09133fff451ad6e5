/*
 * Hosts one page at a time inside an animated container and switches it from three places: the
 * "views" config, the "currentpage" property, or the script method "showpage". Each route builds
 * or fetches a page and makes this model its parent. It then asks the internal z012AnimationView
 * to show the page's root view. Only when ShowView returns true does it record the path in
 * "currentpage" and in CurrentAnimationView. GetAllChildModel reads CurrentAnimationView, so child
 * lookups fail until some page has been shown. OnInstanceInit must run before any switch, since
 * every route uses internalView.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Animation;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;

public class z012AnimationModel extends z012ViewBaseModel{
	static{
		try {
			// The prototype built here with null page, node and parent answers GetModelName,
			// OnInit and GetViewInstance; if construction fails the exception is only printed and
			// Instance stays null.
			Instance=new z012AnimationModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//静态构造对象
	public static z012AnimationModel Instance;
	private z012AnimationModel() throws Exception{
		super(null,null,null);
	}

	public z012AnimationModel(z012Page _z012Page,
			z012JsonNode _viewModel,
			z012ModelBase _parentViewModel)
			throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}
	
	@Override
	public String GetModelName() {
		return "AnimationView";
	}

	@Override
	public String GetModelDesc() {
		return "动画视图区";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// "currentpage" holds a page path relative to the current page's design file; setting it
		// loads and shows that page without animation.
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "currentpage", "当前页面的相对地址", "", false, "text"));
		
		this.RegistMethod(new ShowPage(this));
	}
	
	//内部真实视图对象
	private z012AnimationView internalView;
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// currentView points at the same object so the width and height branches of
		// OnPropertyChanging act on the animation view.
		this.internalView=new z012AnimationView(this);
		this.currentView=this.internalView;
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return new z012AnimationModel(_z012Page,_viewNode,_parentViewModel);
	}
	
	@Override
	public List<z012ModelBase> GetAllChildModel() throws Exception {
		// Throws rather than returning an empty list when nothing has been shown; otherwise the
		// list has exactly one entry, the page behind the visible view.
		if(this.CurrentAnimationView==null){
			throw new Exception(this.GetModelName()+"当前没有加载Page对象");
		}
		
		List<z012ModelBase> _listResult=new ArrayList<z012ModelBase>();
		_listResult.add(this.CurrentAnimationView.getCurrentPage());
		
		return _listResult;
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
		
		//加载视图
		List<z012JsonNode> _listConfigViews=_viewNode.GetOneNodeArray("views");
		// Only the first entry of "views" is used; further entries are ignored, and a missing or
		// empty array leaves the area blank.
		if(_listConfigViews!=null&&_listConfigViews.size()>0){
			z012ViewBaseModel _childViewModel=z012ViewContainer.Instance.ParseView(this.getCurrentPage(), _listConfigViews.get(0), this);
			if(_childViewModel!=null){
				// 页面布局不进入本视图：按设计尺寸布局这个视图
				_childViewModel.ComputeViewSize();
				_childViewModel.ReDrawView();
				// Shown with no animation type and time 0; the recorded path is empty because this
				// view comes from config, not a page file, and CurrentAnimationView is set
				// whatever ShowView returns.
				this.internalView.ShowView(_childViewModel.currentPage, _childViewModel,"",0,"");
				// 显示着的视图（页面的 binddata 经 GetAllChildModel 取子对象）
				this.CurrentAnimationView=new AnimationViewModel("",_childViewModel);
			}
		}
	}
	
	/****************************************************************************/
	/******************************处理专有属性、方法、事件*****************************/
	/****************************************************************************/
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		
		// The static prototype has no view, so property changes on it are accepted without effect.
		if(this.currentView==null)return true;
		
		if (_propertyName.equals("width"))
		{
			// Empty and "*" leave the width unchanged; any other value must parse as an integer or
			// Integer.parseInt throws.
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
		else if(_propertyName.equals("currentpage")){
			if(_newValue!=null&&_newValue.length()>0){
				// A missing file throws with the requested path in the message.
				z012AppFile _appFile=this.getCurrentPage().getUIDesignAppFile().GetAppFile(_newValue,false);
				if(_appFile==null)
					throw new Exception("文件路径不存在"+_newValue);
				// An empty cache id is passed, unlike showpage, which forwards the caller's
				// "cacheid".
				z012Page _z012Page=this.currentPage.getCurrentActivity().getModel().GetPageInstance(_appFile,"");
				_z012Page.setParentViewModel(this);
				// ShowView returns false while another switch is running or when this root view is
				// already on display, and then neither the property nor CurrentAnimationView
				// changes.
				if(this.internalView.ShowView(_z012Page, _z012Page.RootView,"",0,"")){
					//返回true代表页面已经显示
					this.ModifyPropertyValueDirectly("currentpage", _newValue, this.getCurrentPage().getScriptEnv());
					this.CurrentAnimationView=new AnimationViewModel(_newValue,_z012Page.RootView);
				}
				// OnPageLoaded runs even when ShowView returned false.
				_z012Page.OnPageLoaded();
			}
		}
		return true;
	}
	/*****************************************
	 * 支持方法：
	 * 	showpage 切换动画内容
	 ******************************************/
	public z012AnimationModel.AnimationViewModel CurrentAnimationView;
	/**
	 * Describes the page now on display: its path, empty when it came from "views", and its root
	 * view model, whose page GetAllChildModel returns.
	 */
	public class AnimationViewModel{
		public String PagePath;
		public z012ViewBaseModel PageViewModel;
		public AnimationViewModel(String _pagePath,z012ViewBaseModel _pageModel){
			this.PagePath=_pagePath;
			this.PageViewModel=_pageModel;
		}
		
		public z012Page getCurrentPage(){
			return this.PageViewModel.getCurrentPage();
		}
	}
	
	/*
	 * showpage方法 只显示动画
	 */
	class ShowPage extends z012ModelMethodBase{
		private z012AnimationModel z012ViewModel;
		public ShowPage(z012AnimationModel _z012ViewModel){
			this.z012ViewModel=_z012ViewModel;
		}
		
		@Override
		public String getMethodName() {
			return "showpage";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara,
				String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// "path" is required and resolved against the current page's design file; an empty
			// value throws before any page is fetched.
			String _pagePath=_jsonPara.GetOneText("path", "");
			if(_pagePath==null||_pagePath.length()<=0)
				throw new Exception("未指定 path 参数");
			z012AppFile _pageAppFile=this.z012ViewModel.getCurrentPage().getUIDesignAppFile().GetAppFile(_pagePath);
			if(_pageAppFile==null)
				throw new Exception("不存在文件:"+_pagePath+"，错误来自："+this.z012ViewModel.getCurrentPage().getUIDesignAppFile().getFileFullName());
			String _cacheID=_jsonPara.GetOneText("cacheid", "");
			// The caller's "cacheid", empty when absent, is passed to GetPageInstance together
			// with the file.
			z012Page _z012Page=z012AnimationModel.this.currentPage.getCurrentActivity().getModel().GetPageInstance(_pageAppFile,_cacheID);
			_z012Page.setParentViewModel(this.z012ViewModel);
			String _animationType=_jsonPara.GetOneText("animtype", "");
			int _animationTime=_jsonPara.GetOneInteger("animtime", 200);
			// Times from 1 to 199 ms are raised to 200, so 50 becomes 200, while 0 or a negative
			// value passes through unchanged; an absent "animtime" gives 200.
			if(_animationTime>0&&_animationTime<200)_animationTime=200;
			// On success the property is written with the caller's script env and the new page
			// recorded; on false nothing is recorded, but OnPageLoaded below still runs.
			if(this.z012ViewModel.internalView.ShowView(_z012Page, _z012Page.RootView,_animationType,_animationTime,"")){
				//返回true代表页面已经显示
				this.z012ViewModel.ModifyPropertyValueDirectly("currentpage", _pagePath, _scriptEnv);
				this.z012ViewModel.CurrentAnimationView=new AnimationViewModel(_pagePath,_z012Page.RootView);
			}
			_z012Page.OnPageLoaded();
		}
		@Override
		public String getMethodDesc() {
			return "切换动画内容";
		}
	}
}
