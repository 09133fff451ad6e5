/*
 * Wraps an Android WebView in a pull-to-refresh container and reports page events back to the view
 * model. When a page starts or finishes loading, it calls the page's onstart or onloaded
 * JavaScript function and the model's OnStart or OnLoaded. Each page start also starts a 10-second
 * timer, which reports OnTimeout through a main-thread Handler unless onPageFinished cancels it
 * first. Scripts run by loading "javascript:" URLs, and page HTML comes back through an interface
 * registered as HTMLOUT. Pulling the header down makes the model run OnDownRebound.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012WebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout.LayoutParams;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012PullToRefreshView;

public class z012WebViewView extends z012ViewControl {
	private String documentText;

	public boolean isSupportHeaderRefresh;

	/**
	 * 初始化
	 */
	public z012WebViewView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();
	}

	protected WebView webBrowser_View;
	protected z012PullToRefreshView mPullToRefreshView;

	// 定时器，用于实现网页的超时设置
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Delay in milliseconds before the timeout task checks load progress, set by the schedule call
	 * in onPageStarted.
	 */
	private final int TIMEOUT = 10000;
	private final int TIMEOUT_ERROR = 250;
	/**
	 * Timer tasks run on a background thread, so they post TIMEOUT_ERROR here to reach the model's
	 * OnTimeout on the thread that created the Handler.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMEOUT_ERROR:
				try {
					((z012WebViewModel) (currentViewModel)).OnTimeout();
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
							"调用ontimeout错误", e);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds the container and WebView, installs the clients, and nests the WebView in the
	 * container. isSupportHeaderRefresh is read only here, during construction. tel: and mailto:
	 * links open dial and send intents, and other links load in place. onProgressChanged scales
	 * 0..100 by 100 to the Activity's 0..10000 range, so 50 becomes 5000.
	 */
	private void InitializeComponent() {
		LayoutParams mParams;
		mParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPullToRefreshView = new z012PullToRefreshView(
				currentViewModel.currentPage.getCurrentActivity());
		mPullToRefreshView.setLayoutParams(mParams);
		mPullToRefreshView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView.setSupportHeaderRefresh(isSupportHeaderRefresh);
		mPullToRefreshView.setSupportFooterRefresh(false);

		webBrowser_View = new WebView(
				this.currentViewModel.currentPage.getCurrentActivity());
		webBrowser_View.getSettings().setJavaScriptEnabled(true);
		webBrowser_View.getSettings().setRenderPriority(RenderPriority.HIGH);

		webBrowser_View.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webBrowser_View.getSettings().setDatabaseEnabled(true);
		webBrowser_View.getSettings().setDomStorageEnabled(true);
		webBrowser_View.getSettings().setAppCacheEnabled(true);
		webBrowser_View.clearView();

		webBrowser_View.getSettings().setLightTouchEnabled(true);

		webBrowser_View.addJavascriptInterface(new DocumentText(), "HTMLOUT");
		webBrowser_View.setWebViewClient(new WebViewClient() {
			public void onLoadResource(final WebView view, String url) {
				System.out.println("Load resource=" + url);
			}

			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				if (url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent dial = new Intent(Intent.ACTION_DIAL, uri);
					currentViewModel.currentPage.getCurrentActivity()
							.startActivity(dial);
				} else if (url.startsWith("mailto:")) {
					Uri uri = Uri.parse(url);
					Intent email = new Intent(Intent.ACTION_SENDTO, uri);
					currentViewModel.currentPage.getCurrentActivity()
							.startActivity(email);
				} else {
					try {
						view.loadUrl(url);
					} catch (Exception e) {
						z012RunTimeEnv.Instance.getRunTimeLog()
								.WriteErrorLog(
										"z012WebViewView : shouldOverrideUrlLoading\n",
										e);
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"执行Web脚本错误",
						new Exception(failingUrl + " 发生" + errorCode + "错误:"
								+ description));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webBrowser_View_DocumentCompleted();
				webBrowser_View.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
				// 关闭定时器
				if (mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webBrowser_View_DocumentStart();

				// 启动定时器
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						this.cancel();
						if (webBrowser_View.getProgress() < 100) {
							Message msg = new Message();
							msg.what = TIMEOUT_ERROR;
							mHandler.sendMessage(msg);
							// 关闭定时器
							if (mTimer != null) {
								mTimer.cancel();
								mTimer.purge();
							}
						}
					}
				};
				mTimer.schedule(mTimerTask, TIMEOUT, 1);
			}

		});

		webBrowser_View.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						currentViewModel.currentPage.getCurrentActivity());
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message,
					final android.webkit.JsResult result) {
				final JsResult finalRes = result;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						currentViewModel.currentPage.getCurrentActivity());
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dia,
									final int w) {
								finalRes.confirm();
							}
						});
				builder.setNeutralButton("Cancel",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finalRes.cancel();
							}

						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (currentViewModel.currentPage.getCurrentActivity() instanceof Activity) {
					currentViewModel.currentPage.getCurrentActivity()
							.setProgress(newProgress * 100);
				}
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				System.err.println(sourceID + "-line" + lineNumber + ":"
						+ message);
			}
		});
		mPullToRefreshView.addView(webBrowser_View, new LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		mPullToRefreshView.onFinishInflate();
		mPullToRefreshView.setFooterViewGone();

		// 设置下拉刷新函数
		mPullToRefreshView
				.setOnHeaderRefreshListener(new z012PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(
							final z012PullToRefreshView view) {
						mPullToRefreshView.post(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView
										.onHeaderRefreshComplete("更新于:"
												+ new Date().toLocaleString());
								OnDownRebound();
							}
						});
					}
				});
	}

	protected void setBoundcolor(int color) {
		mPullToRefreshView.setBoundcolor(color);
	}

	/**
	 * 重新绘制控件
	 */
	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}

	/**
	 * Errors from the model are logged, not rethrown, so a failing handler does not break the
	 * refresh callback.
	 */
	private void OnDownRebound() {
		try {
			((z012WebViewModel) (currentViewModel)).OnDownRebound();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012ListViewView : onDownRebound\n", e);
		}
	}

	/**
	 * After going back, the model's "url" property is set directly from the WebView's current URL.
	 */
	public void GoBack() {
		webBrowser_View.goBack();
		try {
			// 更新属性中的URL地址
			webBrowser_View.getUrl();
			currentViewModel.ModifyPropertyValueDirectly("url",
					webBrowser_View.getUrl(), null);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012WebViewView : GoBack\n", e);
		}
	}

	public void GoForward() {
		webBrowser_View.goForward();
		try {
			// 更新属性中的URL地址
			webBrowser_View.getUrl();
			currentViewModel.ModifyPropertyValueDirectly("url",
					webBrowser_View.getUrl(), null);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012WebViewView : GoForward\n", e);
		}
	}

	public void RefreshView() {
		webBrowser_View.reload();
	}

	public void Navigate(String _fullUrl) {
		if (_fullUrl.startsWith("www."))
			_fullUrl = "http://" + _fullUrl;
		if (_fullUrl.startsWith("http:") || _fullUrl.startsWith("https:")
				|| _fullUrl.startsWith("file:"))
			webBrowser_View.loadUrl(_fullUrl);
		else {
			webBrowser_View.loadUrl("file://" + _fullUrl);
		}
	}

	/**
	 * 获取Web网页中的内容
	 */
	public String GetValue() {
		// The script hands the HTML to DocumentText.processHTML, which stores it in documentText.
		// The method returns whatever documentText holds when it returns.
		webBrowser_View
				.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		return documentText;
	}

	/**
	 * 执行Web页中的方法
	 * 
	 * @param _method
	 * @param _paras
	 *            参数必须是Json格式的数据
	 */
	public void InvokeMethod(String _method, String _paras) {
		// Builds "javascript:name(paras)". For example, ("f", "{\"a\":1}") gives
		// "javascript:f({\"a\":1})", and empty paras give "name()".
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(_method);
		sb.append("(");
		sb.append(_paras);
		sb.append(")");
		webBrowser_View.loadUrl(sb.toString());
	}

	/**
	 * 执行回调函数
	 */
	public void CallbackMethod(String _method, String _para1,
			z012InvokeResult jsonResult) throws Exception {
		LoadScripts(String.format("%s(%s)", _method, _para1,
				jsonResult.ExportToText(false)));
	}

	public void LoadScripts(String _scripts) {
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(_scripts);
		// Callers may be off the UI thread, so the load is posted to the Activity's UI thread.
		currentViewModel.currentPage.getCurrentActivity().runOnUiThread(
				new Runnable() {

					@Override
					public void run() {
						// 向Runnable对象中添加UI操作代码
						webBrowser_View.loadUrl(sb.toString());
					}
				});

	}

	/**
	 * The page-side onloaded function runs before the model's OnLoaded.
	 */
	private void webBrowser_View_DocumentCompleted() {
		InvokeMethod("onloaded", "");
		try {
			((z012WebViewModel) (currentViewModel)).OnLoaded();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("调用onloaded错误", e);
		}
	}

	private void webBrowser_View_DocumentStart() {
		InvokeMethod("onstart", "");
		try {
			((z012WebViewModel) (currentViewModel)).OnStart();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("调用onstart错误", e);
		}
	}

	/**
	 * Exposes _obj to page scripts under the name "external".
	 */
	public void SetObjectForScript(Object _obj) {
		webBrowser_View.addJavascriptInterface(_obj, "external");
	}

	@Override
	public View GetRealView() {
		return this.mPullToRefreshView;
	}

	/**
	 * Receives HTML from page script through the HTMLOUT bridge.
	 */
	class DocumentText {
		public void processHTML(String html) {
			documentText = html;
		}
	}
}
