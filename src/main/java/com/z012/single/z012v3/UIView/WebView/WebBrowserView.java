/*
 * Hosts one WebView inside a ViewFlipper that loads app pages. It shows page alert and confirm
 * calls as native dialogs. Page script can call local extension services through a bridge object
 * named Z012CallCode. Each bridge call is posted to the main looper and dropped unless pageUrl is
 * an app page. Otherwise it is stored in the request fields and handled by JavascriptHandler,
 * which sends synchronous results back through InvokeScript as Z012Core.runSucceedTask or
 * runFailTask calls keyed by session ID. "asynccall" requests run on a new thread and pass their
 * result to LocalExtMgr.
 */
package com.z012.single.z012v3.UIView.WebView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.LocalExtMgr;
import z012.java.localext.LocalExtService;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;

public class WebBrowserView extends ViewFlipper implements UIViewControlBase {

	/**
	 * These request fields are written by the bridge runnable on the main thread just before
	 * JavascriptHandler reads them. A call value of "asynccall" selects background execution; any
	 * other value, including null, runs the command inline.
	 */
	private String call; // asynccall or other
	private String service;
	private String action;
	private String taskID;
	private String args;

	/**
	 * These hold the latest call's service, parameters and result and are overwritten on every
	 * call, so the async branch copies them into finals before starting its thread.
	 */
	private AbstractService _extService;
	private InvokeResult _callBackResult;
	private InvokeParas _invokeParas;

	private boolean AllowNavigation = true;
	public WebView web_browser;
	// 当前页面的地址（应用加载的或页面打开的）
	private String pageUrl = "";
	/**
	 * Bound to the main activity's looper because WebView invokes JavaScript interface methods on
	 * its own background thread, not the UI thread.
	 */
	public Handler handler = new Handler(ExternalCommandMgr.Instance()
			.getMainActivity().getMainLooper());

	public WebBrowserView() {
		super(ExternalCommandMgr.Instance().getMainActivity());
		InitializeComponent();
	}

	private void InitializeComponent() {
		// 加载WebView控件
		initWebView();
		// 为Webview设置父布局为全屏
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		web_browser.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 切换到新页面 */
	private void addNewView(View _newControl) {
		// Replacing all children leaves the new control as the only child, so index 0 is the one
		// displayed.
		removeAllViews();
		addView(_newControl);
		setDisplayedChild(0);
	}

	/**
	 * Together these cap automatic reloads caused by uncaught script errors on the same URL.
	 */
	private String lastErrorURL = ""; // 上一个错误调用本来的URL
	private int sameErrorCount = 0; // 一个URL连续（没有中断的情况下）出现Uncaught的次数

	/** 初始化WebView */
	@SuppressWarnings("deprecation")
	public void initWebView() {
		// 加载WebView
		web_browser = new WebView(ExternalCommandMgr.Instance()
				.getApplicationContext());
		// Cleared so the first uncaught error in a fresh WebView always triggers a reload.
		lastErrorURL = "";
		// 设置支持JavaScript，增加上一个页面的点击事件。
		web_browser.getSettings().setJavaScriptEnabled(true);
		// 去掉垂直栏
		web_browser.setVerticalScrollBarEnabled(false);
		// 设置优先加载
		web_browser.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// 不使用缓存
		web_browser.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// 数据库存储
		web_browser.getSettings().setDatabaseEnabled(true);
		web_browser.getSettings().setDomStorageEnabled(true);
		// 支持缓存
		web_browser.getSettings().setAppCacheEnabled(true);
		web_browser.clearView();
		web_browser.getSettings().setLightTouchEnabled(true);
		
		web_browser.setWebViewClient(new WebViewClient() {

			public void onLoadResource(WebView view, String url) {
		        System.out.println("Load resource=" + url);  
		    }  
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("kkkkkkkurl地址        " + url);  
				if (url == null || "".equals(url) || url.indexOf("/") >= 0) {
					try {
						view.loadUrl(url);
					} catch (Exception ex) {
						MyLog.Instance().WriteErrorLog(ex);
					}
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors are only logged; nothing retries the page.
				MyLog.Instance().WriteErrorLog(
						"webkit error:" + errorCode + "\n" + description
								+ "\nfailingurl=" + failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks loading as done so later progress callbacks don't attach or refocus the
				// view again.
				isOver = true;
				super.onPageFinished(view, url);
				// Attaches the WebView here if progress never passed 10% before the page finished.
				if (getChildCount() <= 0) {
					addNewView(web_browser);
				}
				web_browser.requestFocus(View.FOCUS_DOWN
						| View.FOCUS_FORWARD
						| View.FOCUS_UP);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isOver = false;
				// Recorded at every page start, including pages reached by links, so the bridge's
				// isAppPage check follows whatever page is loading.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		web_browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location access to every origin without remembering the grant, since
				// retain is false.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Built on the main activity because the WebView itself was created with the
				// application context.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ExternalCommandMgr.Instance().getMainActivity());
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// Not cancelable, so the only way out is OK, which always resolves the JsResult.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
				// 返回值是true的时候控制去弹出Alert对话框，如果是false的时候会自动去执行confirm()
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ExternalCommandMgr.Instance().getMainActivity());
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// Cancel calls result.cancel(), so the page's confirm() returns false.
				builder.setNeutralButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity progress runs 0–10000, so the 0–100 value is scaled; 50 becomes 5000.
				ExternalCommandMgr.Instance().getMainActivity().setProgress(
						newProgress * 100);
				// The first callback above 10% while loading attaches and focuses the view once.
				// onPageStarted resets isOver for the next page.
				if (newProgress > 10 && !isOver) {
					if (getChildCount() <= 0) {
						addNewView(web_browser);
					}
					web_browser.requestFocus(View.FOCUS_DOWN
							| View.FOCUS_FORWARD
							| View.FOCUS_UP);
					isOver = true;
				}
			}
			
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// Only messages containing "Uncaught" lead to a reload, and one known null-style
				// error is ignored.
				if (!message.contains("Uncaught"))
					return;
				// 这个错误可以忽略
				if (message
						.equals("Uncaught TypeError: Cannot read property 'style' of null"))
					return;
				String url = web_browser.getUrl();
				// Repeated errors on one URL reload while sameErrorCount is below 5. For URL A,
				// the first error reloads with count 0 and the next five reload and raise the
				// count to 5. From the seventh error on, nothing reloads. An error on a different
				// URL reloads and resets the count.
				if (lastErrorURL != null && lastErrorURL.equals(url)) {
					if (sameErrorCount < 5) {
						web_browser.reload();
						sameErrorCount++;
					}
				} else {
					web_browser.reload();
					sameErrorCount = 0;
				}
				lastErrorURL = url;
			}
		});
		// 加上这句才可以调用android 端的方法
		web_browser.addJavascriptInterface(new Object() {
			// Exposed to page script as Z012CallCode.JavascriptHandler. It only posts work,
			// because it runs off the UI thread.
			public void JavascriptHandler(final String _call, final String _service,
					final String _action, final String _taskID, final String _args) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 只有应用自己的页面可调用本地服务，页面打开的其他网页不可
						if (!isAppPage(pageUrl))
							return;
						// Assigned on the main thread right before handling, so concurrent page
						// calls are serialized by the looper and never interleave their fields.
						call = _call;
						service = _service;
						action = _action;
						taskID = _taskID;
						args = _args;
						WebBrowserView.this.JavascriptHandler();
					}
				});
			}
		}, "Z012CallCode");

	}

	/** 获取当前页的URL */
	@Override
	public String getCurrentUrl() {
		// Returns "" rather than null before any page has loaded.
		return web_browser.getUrl() == null ? "" : web_browser.getUrl();
	}

	@Override
	public void setCurrentUrl(String value) {
		String _url = (value);
		// For a non-empty value, fires the loaded event first. It then stores the resolved
		// absolute URL in pageUrl before loading, so the bridge check sees the new page. Null or
		// empty input only clears the view and fires the event.
		if (_url != null && _url.length() > 0) {
			web_browser.clearView();
			try {
				OnWebBrowserDocumentCompletedEventHandler(null, null);
				pageUrl = MyTools.Instance().GetLocalAbsoluteUrl(_url);
				web_browser.loadUrl(pageUrl);
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
		} else {
			web_browser.clearView();
			viewControler.FireViewLoadedEvent();
		}
	}

	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this is ready before InitializeComponent.
	 */
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	/** 应用自己的页面：本地服务上的页面，或当前应用目录下的文件 */
	private boolean isAppPage(String _url) {
		try {
			AppData _app = SysEnvironment.Instance().getCurrentApp();
			// The trailing "/" stops a sibling path sharing the prefix from matching: root
			// ".../ab" does not accept ".../abc/x". Any exception, such as a null URL or no
			// current app, gives false.
			return _url.startsWith(SysEnvironment.Instance().GetRootUrl() + "/")
					|| _url.startsWith("file://" + _app.ModelRootPath + "/")
					|| _url.startsWith("file://" + _app.DataRootPath + "/");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	/** 浏览器完成处理事件 */
	public void OnWebBrowserDocumentCompletedEventHandler(Object sender,
			Object e) {
		// The sender and event arguments are ignored.
		getViewControler().FireViewLoadedEvent();
	}

	@Override
	public void DisposeView() {
		System.out.println("debug-dispose");
		// Stops loading and clears history, form data and other cached state, but leaves the
		// WebView attached.
		web_browser.stopLoading();
		web_browser.removeAllViews();
		web_browser.destroyDrawingCache();
		web_browser.clearAnimation();
		web_browser.clearFormData();
		web_browser.clearHistory();
		web_browser.clearMatches();
		web_browser.clearSslPreferences();
	}

	@Override
	public void RefreshView() {
		web_browser.reload();
	}

	@Override
	public boolean InvokeScript(final String _scripts) {
		/***
		 * 如果有反斜杠一定要转译
		 */

		final String script = "javascript:" + _scripts;

		// 放进主线程执行
		ExternalService.Instance().MainForm.runOnUiThread(new Thread() {
			@Override
			public void run() {

				try {
					web_browser.getSettings().setDefaultTextEncodingName(
							"UTF-8");
					web_browser.loadUrl(script);

				} catch (Exception e) {
					// Failures of success callbacks are not logged.
					if (!_scripts.startsWith("Z012Core.runSucceedTask")) {
						MyLog.Instance().WriteErrorLog(e);
						MyLog.Instance().WriteErrorLog(
								"fail to run:" + _scripts);
					}
				}

			}
		});

		// Returns false whether or not the script ran.
		return false;
	}

	private void JavascriptHandler() {

		try {
			_invokeParas = new InvokeParas(service, action, taskID, args);
			_extService = LocalExtService.Instance().getExtService(
					_invokeParas.getServiceName());
			// The service is initialized before either the sync or async path uses it.
			_extService.tryInit();
			_callBackResult = null;
			if (!"asynccall".equals(call)) {
				try {
					_callBackResult = _extService.runCommand(_invokeParas);
				} catch (Exception _err) {
					_callBackResult = new InvokeResult(_invokeParas, _err);
				}
				// 转发事件的命令没有当场结果，结果稍后由 /tec/ 取回
				if (_callBackResult == null || _callBackResult.isCanceled)
					return;
				if (_callBackResult.isSucceed) {
					String _cmd;
					// JSON results are inserted raw as a script value. Text results are escaped
					// with backslashes first, then quotes and newlines, so added escapes aren't
					// doubled; a'b\c becomes a\'b\\c.
					if (_callBackResult.isJsonResult)
						_cmd = String
								.format("try{ Z012Core.runSucceedTask('%s', %s);}catch(e){};",
										_callBackResult.InvokeParas
												.getSessionID(),
										_callBackResult.result);
					else
						_cmd = String
								.format("try{ Z012Core.runSucceedTask('%s', '%s');}catch(e){};",
										_callBackResult.InvokeParas
												.getSessionID(),
										_callBackResult.result.replace("\\", "\\\\")
												.replace("'", "\\'").replace("\n", "\\n"));
					InvokeScript(_cmd);
				} else {
					String _cmd;
					if (_callBackResult.isJsonResult)
						_cmd = String.format(
								"try{ Z012Core.runFailTask('%s', %s);}catch(e){}",
								_callBackResult.InvokeParas.getSessionID(),
								_callBackResult.result);
					else
						_cmd = String.format(
								"try{ Z012Core.runFailTask('%s', '%s');}catch(e){}",
								_callBackResult.InvokeParas.getSessionID(),
								_callBackResult.result.replace("\\", "\\\\")
										.replace("'", "\\'").replace("\n", "\\n"));
					InvokeScript(_cmd);
				}
				// Returning here keeps synchronous calls from reaching the async thread.
				return;
			}
		} catch (Exception _err) {
			MyLog.Instance().WriteErrorLog(_err);
			// On an exception, a synchronous call just ends. An async call continues with whatever
			// service and parameters the fields hold.
			if (!"asynccall".equals(call))
				return;
		}
		// 每个异步调用用自己的服务和参数，结果经 /tec/ 取回
		final AbstractService _service = _extService;
		final InvokeParas _paras = _invokeParas;
		new Thread() {
			public void run() {
				InvokeResult _result;
				try {
					_result = _service.runCommand(_paras);
				} catch (Exception _err) {
					MyLog.Instance().WriteErrorLog(_err);
					_result = new InvokeResult(_paras, _err);
				}
				// Null results are not queued for retrieval.
				if (_result != null)
					LocalExtMgr.instance().addFinishedResult(_result);
			}

		}.start();
	}

	@Override
	public Drawable ToThumbnail() {
		// No thumbnail is provided.
		return null;
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return UIViewFactory_WebView.Instance();
	}

	/** 是否启用网页的Zoom功能 */
	@Override
	public void setZoomable(boolean value) {
		web_browser.getSettings().setSupportZoom(value);
	}

	private boolean isOver;

	@Override
	public void setEditable(boolean value) {
		AllowNavigation = value;
	}

}
