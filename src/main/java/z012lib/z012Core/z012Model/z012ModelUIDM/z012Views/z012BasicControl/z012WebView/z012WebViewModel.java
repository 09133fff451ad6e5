/*
 * Backs a scriptable web-view control. A static prototype instance creates one model per page view
 * node through GetViewInstance. Once OnInstanceInit has built each model's z012WebViewView, that
 * model passes property changes, script method calls and load notifications between the page's
 * scripts and the view. OnInit registers the properties, seven script methods and four events. The
 * method objects are inner classes that each keep the owning model and act on its internalView.
 * OnPropertyChanging ignores every property until internalView exists, so the view reacts to
 * properties only after OnInstanceInit has run.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012WebView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Language.z012ScriptEnv_Javascript;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

/**
 * 
 * 这是为web视图提供的模型。
 *
 */
public class z012WebViewModel extends z012ViewBaseModel {

	/**
	 * 单例
	 */
	public static z012WebViewModel Instance;

	/**
	 * 内部的web视图
	 */
	private z012WebViewView internalView;

	static {
		try {
			// Builds the shared prototype with no page, node or parent; if the constructor throws,
			// the stack trace is printed and Instance stays null.
			Instance = new z012WebViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only by the static initializer, so the prototype exists without page data; page-bound
	 * models come from the public constructor.
	 */
	private z012WebViewModel() throws Exception {
		super(null, null, null);
	}

	public z012WebViewModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	/**
	 * 获取模型名字
	 */
	@Override
	public String GetModelName() {
		return "WebView";
	}

	/**
	 * 获取模型描叙
	 */
	@Override
	public String GetModelDesc() {
		return "网页视图控件";
	}

	/**
	 * 页面初始化时初始化控件所拥有属性、方法等
	 */

	@Override
	public void OnInit() throws Exception {
		// Base properties are registered first. Each entry gives a group label, the key that
		// OnPropertyChanging tests, a description, a default text, a flag and a type name such as
		// "text", "boolean" or "color".
		super.OnInit();
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "url",
				"页面地址", "", false, "text"));

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "usecache",
				"缓存", "", false, "text"));
		// 添加下拉刷新回弹属性
		this.RegistProperty(new z012ModelPropertyBase(this, "扩展视图属性",
				"allowdownrebound", "下拉刷新", "false", false, "boolean"));
		// 添加刷新颜色属性
		this.RegistProperty(new z012ModelPropertyBase(this, "扩展视图属性",
				"boundcolor", "下拉刷新上拉加载的背景颜色", "", false, "color"));

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性",
				"isshowbar", "是否支持显示滚动条效果", "true", false, "boolean"));

		// Each method object stores this model so that its InvokeMethod reaches internalView, and
		// getMethodName supplies the name scripts call, for example "goback".
		this.RegistMethod(new GoBack(this));
		this.RegistMethod(new GoForward(this));
		this.RegistMethod(new Reload(this));
		this.RegistMethod(new LoadString(this));
		this.RegistMethod(new Rebound(this));
		this.RegistMethod(new CanGoForward(this));
		this.RegistMethod(new CanGoBack(this));

		// These event names must equal the strings passed to FireTextEvent in OnLoaded, OnStart,
		// OnDownRebound and OnTimeout.
		this.RegistEvent(new z012ModelEventBase("onloaded", "加载结束事件"));
		this.RegistEvent(new z012ModelEventBase("onstart", "开始加载"));
		this.RegistEvent(new z012ModelEventBase("ondownrebound", "下拉刷新"));
		this.RegistEvent(new z012ModelEventBase("ontimeout", "请求超时"));

	}

	/**
	 * 页面初始化时创建控件实例。
	 */
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// The view is created here rather than in a constructor, so the static prototype has none.
		// Until this runs internalView is null, and CallbackMethod, LoadWebViewScripts,
		// SetObjectForScript and every method object would throw NullPointerException.
		internalView = new z012WebViewView(this);
		// currentView is the base-class handle that the width and height branches of
		// OnPropertyChanging resize, so it must refer to the same view.
		currentView = internalView;

		// 初始化属性背景色
		SetPropertyValue("boundcolor", "ffffff", null, false);
		// Sets instance defaults of a white rebound background and a visible scroll bar; they come
		// after internalView is assigned because OnPropertyChanging skips every property while it
		// is null.
		SetPropertyValue("isshowbar", "true", null, false);

	}

	/**
	 * 获取此控件实例。
	 */
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {

		// Called on the prototype to produce a separate model for each view node of a page.
		return new z012WebViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	/**
	 * 页面载入时加载模型。
	 */
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
		// The JavaScript environment is created after the base class has read the node and is
		// bound to this model.
		scriptEnv = new z012ScriptEnv_Javascript(this);
	}

	/**
	 * 回调js
	 * 
	 * @param _method
	 * @param _para1
	 * @param jsonResult
	 * @throws Exception
	 */
	public void CallbackMethod(String _method, String _para1,
			z012InvokeResult jsonResult) throws Exception {
		((z012WebViewView) internalView).CallbackMethod(_method, _para1,
				jsonResult);

	}

	/**
	 * 加载js脚本
	 * 
	 * @param _scripts
	 */
	public void LoadWebViewScripts(String _scripts) {
		((z012WebViewView) internalView).LoadScripts(_scripts);

	}

	/**
	 * 添加js调用Java接口
	 * 
	 * @param _obj
	 */
	public void SetObjectForScript(Object _obj) {
		((z012WebViewView) internalView).SetObjectForScript(_obj);

	}

	/**
	 * 获取网页内容脚本环境
	 */
	public z012ScriptEnv_Javascript scriptEnv;

	/**
	 * 当属性更改时触发此函数
	 */
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		// The base handler runs first for every property; its result is discarded, and this method
		// returns true whatever the name or value.
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

		if (internalView != null) {
			// Null, empty and "*" sizes are skipped; any other text must be a decimal integer, so
			// "320" calls SetViewWidth(320) while "50%" makes Integer.parseInt throw
			// NumberFormatException out of this method.
			if (_propertyName.equals("width")) {
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*"))
					currentView.SetViewWidth(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("height")) {
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*"))
					currentView.SetViewHeight(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("url")) {
				// The url text is passed through GetSouceFileFullName of the current page's app
				// file, and the returned name is what Navigate receives.
				String _fullUrl = getCurrentPage().getUIDesignAppFile()
						.GetSouceFileFullName(_newValue);
				((z012WebViewView) internalView).Navigate(_fullUrl);
			} else if (_propertyName.equals("allowdownrebound")) {
				// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or
				// "1" turn header refresh off. The flag is stored on the view, then pushed to its
				// pull-to-refresh view.
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*")) {
					((z012WebViewView) internalView).isSupportHeaderRefresh = Boolean
							.parseBoolean(_newValue);
					((z012WebViewView) internalView).mPullToRefreshView
							.setSupportHeaderRefresh(((z012WebViewView) internalView).isSupportHeaderRefresh);
				}
			} else if (_propertyName.equals("boundcolor")) { // 修改下拉刷新背景颜色
				if (_newValue != null && !_newValue.equals("")) {
					// The color text is converted to an int by the shared tools instance; a null
					// or empty value leaves the current color as it is.
					int color = z012MyTools.Instance.GetColorFromString(
							_newValue, 0);
					((z012WebViewView) internalView).setBoundcolor(color);
				}
			}
			// 显示滚动条属性
			else if (_propertyName.equals("isshowbar")) {
				// Only the exact lowercase "true" shows the vertical scroll bar; null, "false" and
				// "TRUE" all hide it, unlike the case-insensitive parsing of allowdownrebound.
				if (_newValue != null && _newValue.equals("true")) {
					((z012WebViewView) internalView).webBrowser_View
							.setVerticalScrollBarEnabled(true);// 显示滚动条
				} else {
					((z012WebViewView) internalView).webBrowser_View
							.setVerticalScrollBarEnabled(false);// 隐藏滚动条
				}
			}
		}
		return true;
	}

	/**
	 * 当加载结束时触发此函数
	 * 
	 * @throws Exception
	 */
	public void OnLoaded() throws Exception {
		// Each of these On* methods fires the matching event registered in OnInit, with a null
		// argument.
		FireTextEvent("onloaded", null);
	}

	/**
	 * 开始加载触发
	 * 
	 * @throws Exception
	 */
	public void OnStart() throws Exception {
		FireTextEvent("onstart", null);
	}

	/**
	 * 超时触发
	 * 
	 * @throws Exception
	 */
	public void OnTimeout() throws Exception {
		FireTextEvent("ontimeout", null);
	}

	/**
	 * 下拉刷新触发
	 * 
	 * @throws Exception
	 * 
	 */
	public void OnDownRebound() throws Exception {
		FireTextEvent("ondownrebound", null);
	}

	/**
	 * Script method "goback" steps the view back and ignores the parameters and callback name,
	 * leaving jsonResult untouched; "goforward" below works the same way.
	 */
	class GoBack extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public GoBack(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "goback";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			z012ViewModel.internalView.GoBack();
		}

		@Override
		public String getMethodDesc() {
			return "回退";
		}
	}

	class GoForward extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public GoForward(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "goforward";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			z012ViewModel.internalView.GoForward();
		}

		@Override
		public String getMethodDesc() {
			return "前进";
		}
	}

	// 重新加载方法
	class Reload extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public Reload(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "reload";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// "reload" delegates to the view's RefreshView rather than calling the browser view
			// directly.
			z012ViewModel.internalView.RefreshView();
		}

		@Override
		public String getMethodDesc() {
			return "重新加载";
		}
	}

	// 加载本地html字符串方法
	class LoadString extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public LoadString(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "loadstring";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// A missing "text" parameter yields "", so loadData then receives an empty string.
			final String htmlStr = _jsonPara.GetOneText("text", "");

			// The result is marked async before the worker thread starts. Once loadData returns,
			// the callback is posted to the UI thread through the application's context, and any
			// exception it throws is printed, not rethrown.
			jsonResult.setAsync(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					z012ViewModel.internalView.webBrowser_View.loadData(
							htmlStr, "text/html; charset=UTF-8", null);
					z012Application.Instance.getAppContext().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									try {
										new z012CallBackTask(_scriptEnv,
												_callbackFuncName)
												.InvokeMethod(jsonResult);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
				}
			}).start();
		}

		@Override
		public String getMethodDesc() {
			return "加载html字符串";
		}
	}

	// 下拉刷新复位
	class Rebound extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public Rebound(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "rebound";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Completes the header-refresh state of the pull-to-refresh view, the same view whose
			// header refresh allowdownrebound switches on or off.
			z012ViewModel.internalView.mPullToRefreshView
					.onHeaderRefreshComplete();
		}

		@Override
		public String getMethodDesc() {
			return "下拉刷新复位";
		}
	}

	class CanGoForward extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public CanGoForward(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "cangoforward";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Reads the browser view's forward history, stores the boolean in jsonResult, and
			// invokes the callback within this same call.
			boolean canGoForward = z012ViewModel.internalView.webBrowser_View
					.canGoForward();
			jsonResult.SetResultBoolean(canGoForward);
			// 视图方法在UI线程中执行，结果经回调交给脚本
			new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
		}

		@Override
		public String getMethodDesc() {
			return "是否可继续前进";
		}
	}

	class CanGoBack extends z012ModelMethodBase {
		private z012WebViewModel z012ViewModel = null;

		public CanGoBack(z012WebViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "cangoback";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Same pattern as cangoforward, using the browser view's back history.
			boolean canGoBack = z012ViewModel.internalView.webBrowser_View
					.canGoBack();
			jsonResult.SetResultBoolean(canGoBack);
			// 视图方法在UI线程中执行，结果经回调交给脚本
			new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
		}

		@Override
		public String getMethodDesc() {
			return "是否可后退";
		}
	}

}
