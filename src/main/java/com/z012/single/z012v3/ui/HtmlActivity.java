/*
 * Window that hosts a v3 app. onCreate records itself in currentActivity and starts AppCore with a
 * HtmlAppPresenter carrying the url extra. It then puts the shared AppMainView into a full-screen
 * layout. When MainFormLoaded fires, the presenter's OnWindowsLoad resolves the start page and
 * loads it into the view manager. getPhoto launches the gallery or the camera under the shared
 * request code.
 */
package com.z012.single.z012v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.z012.single.z012v3.AbstractAppPresenter;
import com.z012.single.z012v3.AbstractMainForm;
import com.z012.single.z012v3.EnvDefine;
import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.core.AppCore;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.LocalExtMgr;
import z012.java.model.SysEnvironment;

/**
 * 显示 OpenV3Page 打开的v3应用（已设为当前应用）的窗口；extras: url（起始页，空时为应用的 start-page）、appid
 */
public class HtmlActivity extends AbstractMainForm {
	/**
	 * The most recently created instance, cleared in onDestroy only if no newer one has replaced
	 * it.
	 */
	public static Activity currentActivity;
	// 当前 Camera.GetPicture 命令的参数
	public static InvokeParas invokePara;

	// 与 CameraGetPicture 处理的请求码一致
	private static final int PhotoRequestCode = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;

		// Must run before addView, because Init creates the AppMainView that is added below.
		AppCore.Instance().Init(this, new HtmlAppPresenter(getIntent().getStringExtra("url")));

		LinearLayout mainlayout = new LinearLayout(this);
		setContentView(mainlayout);
		mainlayout.addView(ExternalService.Instance().AppMainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 取照片：1 从相册选取，0 拍照；结果由 onActivityResult 交给 CameraGetPicture
	 */
	public void getPhoto(int _sourceType) {
		Intent intent;
		// Any value other than 1 opens the camera.
		if (_sourceType == 1) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		startActivityForResult(intent, PhotoRequestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a destroyed older window from clearing a newer window's reference.
		if (currentActivity == this) {
			currentActivity = null;
		}
	}

	/**
	 * 当前应用已由 OpenV3Page 设定：这里只补齐环境（加密定义、本地扩展服务），首页为 url
	 */
	static class HtmlAppPresenter extends AbstractAppPresenter {
		private String startUrl;

		HtmlAppPresenter(String _url) {
			startUrl = _url;
		}

		@Override
		public void Init() {
			try {
				// An existing environment definition is kept; one is created only when none is
				// set.
				if (SysEnvironment.Instance().EnvironmentDefine == null) {
					SysEnvironment.Instance().EnvironmentDefine = new EnvDefine();
				}
				LocalExtMgr.instance().init();
			} catch (Exception ex) {
				// Failures are logged and swallowed, so the window still opens.
				MyLog.Instance().WriteErrorLog(ex);
			}
		}

		@Override
		public void OnWindowsLoad() {
			// If resolving throws, the error is logged and InitAppView is still called, with an
			// empty url.
			String _url = "";
			try {
				// A start page from the url extra is resolved to a local full url of the current
				// app; without one the home url is used.
				if (startUrl != null && startUrl.length() > 0) {
					_url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(startUrl);
				} else {
					_url = ExternalCommandMgr.Instance().getHomeUrl();
				}
			} catch (Exception ex) {
				MyLog.Instance().WriteErrorLog(ex);
			}
			UIViewMgr.Instance().InitAppView(_url);
		}
	}
}
