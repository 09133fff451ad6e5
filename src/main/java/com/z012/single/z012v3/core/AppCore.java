/*
 * Starts the v3 runtime for an activity. It stores the window and a new AppMainView on
 * ExternalService and points ExternalCommandMgr's message and status output at the presenter. On
 * the first call it runs ExternalService.Init; later calls only swap in the presenter and
 * reinitialise UIViewMgr. MainFormLoaded is always posted to the main looper rather than fired
 * directly, so listeners run only after the caller's current main-thread work has returned.
 */
package com.z012.single.z012v3.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.z012.single.z012v3.AbstractAppPresenter;
import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.SingleAppPresenter;
import com.z012.single.z012v3.UIView.AppMainView;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.UIMessageCenter;

/**
 * v3运行环境的启动：把主窗口、主视图和应用处理类交给 ExternalService，
 * 第一次时启动本地服务及命令处理，然后触发 MainFormLoaded 显示首页
 */
public class AppCore {
	private static AppCore mInstance = new AppCore();

	public static AppCore Instance() {
		return mInstance;
	}

	private AppCore() {
	}

	/**
	 * 独立的v3应用（MainForm）：由 SingleAppPresenter 从发布包初始化
	 */
	public void Init(Activity _activity) {
		Init(_activity, new SingleAppPresenter());
	}

	public void Init(Activity _activity, AbstractAppPresenter _appPresenter) {
		ExternalService.Instance().MainForm = _activity;
		ExternalService.Instance().AppMainView = new AppMainView(_activity);

		ExternalCommandMgr.Instance().setUI_ShowMessage(_appPresenter);
		ExternalCommandMgr.Instance().setUI_ShowStatus(_appPresenter);

		if (!ExternalCommandMgr.Instance().isAlreadyInit) {
			// 本地HTTP服务、主线程处理、应用初始化、命令订阅只做一次
			ExternalService.Instance().Init(_appPresenter);
			ExternalCommandMgr.Instance().isAlreadyInit = true;
		} else {
			// On a repeat start, such as a second HtmlActivity, the one-time services keep running
			// and only the presenter and the view manager are replaced.
			ExternalService.Instance().AppPresenterInstance = _appPresenter;
			UIViewMgr.Instance().Init();
		}

		// 等主窗口 onCreate 完成（主视图已放入布局）后再显示首页
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UIMessageCenter.Instance().FireEvent("MainFormLoaded", null);
			}
		});
	}
}
