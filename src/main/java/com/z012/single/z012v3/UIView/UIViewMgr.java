/*
 * Process-wide singleton that holds the v3 UI's shared state and routes view creation. Init ties
 * each command name to its handler in UIMessageCenter once; later calls only register the
 * activity-result handlers again. Views are created by choosing a factory from the view-type
 * string, and types opened by another program give null instead of a view. The current frame, the
 * mask, and the animation and direction defaults live in public fields that command handlers read
 * and write. AddFinishedResult passes async command results to LocalExtMgr, where pages collect
 * them.
 */
package com.z012.single.z012v3.UIView;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.z012.single.z012v3.UIView.APKView.UIViewFactory_APKView;
import com.z012.single.z012v3.UIView.ArrayView.UIViewFactory_ArrayView;
import com.z012.single.z012v3.UIView.ImageView.UIViewFactory_ImageView;
import com.z012.single.z012v3.UIView.MaskView.UIMaskView;
import com.z012.single.z012v3.UIView.MediaView.UIViewFactory_AudioView;
import com.z012.single.z012v3.UIView.MediaView.UIViewFactory_VideoView;
import com.z012.single.z012v3.UIView.OfficeView.UIViewFactory_ExcelView;
import com.z012.single.z012v3.UIView.OfficeView.UIViewFactory_PPTView;
import com.z012.single.z012v3.UIView.OfficeView.UIViewFactory_WordView;
import com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultAnimationStyle;
import com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultAnimationTime;
import com.z012.single.z012v3.UIView.UIViewControl.AppEnvironmentSetDefaultTopBarBackgroundColor;
import com.z012.single.z012v3.UIView.UIViewControl.AppVersionCheckNewVersion;
import com.z012.single.z012v3.UIView.UIViewControl.AppVersionGetServerConfig;
import com.z012.single.z012v3.UIView.UIViewControl.AppVersionInit;
import com.z012.single.z012v3.UIView.UIViewControl.AppVersionUpgrade;
import com.z012.single.z012v3.UIView.UIViewControl.ArrayViewAddViewItem;
import com.z012.single.z012v3.UIView.UIViewControl.ArrayViewCreateView;
import com.z012.single.z012v3.UIView.UIViewControl.ArrayViewInitView;
import com.z012.single.z012v3.UIView.UIViewControl.CameraGetBarCode;
import com.z012.single.z012v3.UIView.UIViewControl.CameraGetPicture;
import com.z012.single.z012v3.UIView.UIViewControl.CobubEndTrace;
import com.z012.single.z012v3.UIView.UIViewControl.CobubInit;
import com.z012.single.z012v3.UIView.UIViewControl.CobubPostEvent;
import com.z012.single.z012v3.UIView.UIViewControl.CobubStartTrace;
import com.z012.single.z012v3.UIView.UIViewControl.ConnectionCallTo;
import com.z012.single.z012v3.UIView.UIViewControl.ConnectionSendEMail;
import com.z012.single.z012v3.UIView.UIViewControl.ConnectionSendTextSMS;
import com.z012.single.z012v3.UIView.UIViewControl.ConnectionWebPost;
import com.z012.single.z012v3.UIView.UIViewControl.LocalFileCompressDirectory;
import com.z012.single.z012v3.UIView.UIViewControl.LocalFileCompressFile;
import com.z012.single.z012v3.UIView.UIViewControl.LocalFileDecompressFile;
import com.z012.single.z012v3.UIView.UIViewControl.LocalFileDownloadFile;
import com.z012.single.z012v3.UIView.UIViewControl.LocalFileUploadFile;
import com.z012.single.z012v3.UIView.UIViewControl.LocationCurrentPosition;
import com.z012.single.z012v3.UIView.UIViewControl.LocationStartGPService;
import com.z012.single.z012v3.UIView.UIViewControl.LocationStopGPService;
import com.z012.single.z012v3.UIView.UIViewControl.MediaStartRecordVideo;
import com.z012.single.z012v3.UIView.UIViewControl.MediaStopRecordVideo;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationAlert;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationBeep;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationClearPushNumber;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationConfirm;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationPost;
import com.z012.single.z012v3.UIView.UIViewControl.NotificationVibrate;
import com.z012.single.z012v3.UIView.UIViewControl.PageCallExternal;
import com.z012.single.z012v3.UIView.UIViewControl.PageClearHistory;
import com.z012.single.z012v3.UIView.UIViewControl.PageConfigBottomButton;
import com.z012.single.z012v3.UIView.UIViewControl.PageConfigFrame;
import com.z012.single.z012v3.UIView.UIViewControl.PageConfigTopButton;
import com.z012.single.z012v3.UIView.UIViewControl.PageHideMaskView;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowBack;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowExternal;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowIn;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowMaskView;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowNext;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowOut;
import com.z012.single.z012v3.UIView.UIViewControl.PopupCloseView;
import com.z012.single.z012v3.UIView.UIViewControl.PopupOpenView;
import com.z012.single.z012v3.UIView.UIViewControl.PopupSelectDate;
import com.z012.single.z012v3.UIView.UIViewControl.PopupSelectMonth;
import com.z012.single.z012v3.UIView.UIViewControl.PopupSelectTime;
import com.z012.single.z012v3.UIView.UIViewControl.PopupSingleSelect;
import com.z012.single.z012v3.UIView.UIViewControl.RefreshApplication;
import com.z012.single.z012v3.UIView.UIViewControl.StartRecordAudio;
import com.z012.single.z012v3.UIView.UIViewControl.StopRecordAudio;
import com.z012.single.z012v3.UIView.WebView.UIViewFactory_WebView;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeResult;
import z012.java.localext.LocalExtMgr;
import z012.java.model.SysEnvironment;
import z012.java.model.object.ColorDefine;
import z012.java.ui.ActivityResultListener;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageCenter;
import z012.java.ui.UIMessageObject;

/**
 * v3界面管理：当前框架、各类视图的创建、界面缺省设置，以及命令事件的订阅
 */
public class UIViewMgr {
	/**
	 * Created eagerly when the class loads, so Instance never returns null.
	 */
	private static UIViewMgr mInstance = new UIViewMgr();

	public static UIViewMgr Instance() {
		return mInstance;
	}

	private UIViewMgr() {
	}

	// 当前显示的框架，第一次 ShowIn 之前为null
	public AppFrameView CurrentAppContentViewFrame;
	// 当前的遮罩
	public UIMaskView UIMaskView;

	/**
	 * The default animation time, 200 until a command changes it.
	 */
	public int DefaultAnimationTime = 200;
	// "Cube" 为立方体翻转，其他为平移
	public String DefaultAnimationStyle;
	// null 时使用顶部栏自己的颜色
	public ColorDefine DefaultTopBarBackgroundColor;
	/**
	 * The direction SetViewDirection falls back to when it is given an empty value.
	 */
	public String DefaultViewDirection = "Vertical";
	/**
	 * Updated by every SetViewDirection call, whether or not an activity was available.
	 */
	public String CurrentViewDirection = "Vertical";

	/**
	 * Set before the first subscription, so every later Init call takes the re-registration
	 * branch.
	 */
	private boolean isSubscribed = false;
	// 需要接收 onActivityResult 的命令处理者
	private List<ActivityResultListener> activityResultHandlers = new ArrayList<ActivityResultListener>();
	/**
	 * Created lazily by getWebExtPage and then reused for the rest of the process.
	 */
	private UIViewControlBase webExtPage;

	/**
	 * 订阅所有命令事件（只订阅一次）；再次调用时（新的主窗口）把需要 onActivityResult 的处理者重新登记到主窗口
	 */
	public void Init() {
		if (!isSubscribed) {
			isSubscribed = true;

			// Each subscribe ties a command name to a single handler instance, which serves every
			// call of that command.
			subscribe("AppEnvironment.SetDefaultAnimationStyle", new AppEnvironmentSetDefaultAnimationStyle());
			subscribe("AppEnvironment.SetDefaultAnimationTime", new AppEnvironmentSetDefaultAnimationTime());
			subscribe("AppEnvironment.SetDefaultTopBarBackgroundColor", new AppEnvironmentSetDefaultTopBarBackgroundColor());

			subscribe("AppVersion.Init", new AppVersionInit());
			subscribe("AppVersion.CheckNewVersion", new AppVersionCheckNewVersion());
			subscribe("AppVersion.GetServerConfig", new AppVersionGetServerConfig());
			subscribe("AppVersion.Upgrade", new AppVersionUpgrade());

			subscribe("ArrayView.InitView", new ArrayViewInitView());
			subscribe("ArrayView.AddViewItem", new ArrayViewAddViewItem());
			subscribe("ArrayView.CreateView", new ArrayViewCreateView());

			// 这两个处理者在构造时把自己登记到当前主窗口的 onActivityResult
			CameraGetPicture _cameraGetPicture = new CameraGetPicture();
			CameraGetBarCode _cameraGetBarCode = new CameraGetBarCode();
			// Kept in this list so that the else branch can register them again with a new main
			// activity.
			activityResultHandlers.add(_cameraGetPicture);
			activityResultHandlers.add(_cameraGetBarCode);
			subscribe("Camera.GetPicture", _cameraGetPicture);
			subscribe("Camera.GetBarCode", _cameraGetBarCode);

			subscribe("Cobub.Init", new CobubInit());
			subscribe("Cobub.PostEvent", new CobubPostEvent());
			subscribe("Cobub.StartTrace", new CobubStartTrace());
			subscribe("Cobub.EndTrace", new CobubEndTrace());

			subscribe("Connection.CallTo", new ConnectionCallTo());
			subscribe("Connection.SendTextSMS", new ConnectionSendTextSMS());
			subscribe("Connection.SendEMail", new ConnectionSendEMail());
			subscribe("Connection.WebPost", new ConnectionWebPost());

			subscribe("LocalFile.CompressFile", new LocalFileCompressFile());
			subscribe("LocalFile.CompressDirectory", new LocalFileCompressDirectory());
			subscribe("LocalFile.DecompressFile", new LocalFileDecompressFile());
			subscribe("LocalFile.DownloadFile", new LocalFileDownloadFile());
			subscribe("LocalFile.UploadFile", new LocalFileUploadFile());

			subscribe("Location.CurrentPosition", new LocationCurrentPosition());
			subscribe("Location.StartGPService", new LocationStartGPService());
			subscribe("Location.StopGPService", new LocationStopGPService());

			subscribe("Media.StartRecordAudio", new StartRecordAudio());
			subscribe("Media.StopRecordAudio", new StopRecordAudio());
			subscribe("Media.StartRecordVideo", new MediaStartRecordVideo());
			subscribe("Media.StopRecordVideo", new MediaStopRecordVideo());

			subscribe("Notification.Alert", new NotificationAlert());
			subscribe("Notification.Confirm", new NotificationConfirm());
			subscribe("Notification.Beep", new NotificationBeep());
			subscribe("Notification.Vibrate", new NotificationVibrate());
			subscribe("Notification.Post", new NotificationPost());
			subscribe("Notification.ClearPushNumber", new NotificationClearPushNumber());

			subscribe("Page.ShowNext", new PageShowNext());
			subscribe("Page.ShowBack", new PageShowBack());
			subscribe("Page.ShowIn", new PageShowIn());
			subscribe("Page.ShowOut", new PageShowOut());
			subscribe("Page.ShowExternal", new PageShowExternal());
			subscribe("Page.CallExternal", new PageCallExternal());
			subscribe("Page.ShowMaskView", new PageShowMaskView());
			subscribe("Page.HideMaskView", new PageHideMaskView());
			subscribe("Page.ConfigFrame", new PageConfigFrame());
			subscribe("Page.ConfigTopButton", new PageConfigTopButton());
			subscribe("Page.ConfigBottomButton", new PageConfigBottomButton());
			subscribe("Page.ClearHistory", new PageClearHistory());

			subscribe("Popup.SingleSelect", new PopupSingleSelect());
			subscribe("Popup.SelectDate", new PopupSelectDate());
			subscribe("Popup.SelectMonth", new PopupSelectMonth());
			subscribe("Popup.SelectTime", new PopupSelectTime());
			subscribe("Popup.OpenView", new PopupOpenView());
			subscribe("Popup.CloseView", new PopupCloseView());

			subscribe("RefreshApplication", new RefreshApplication());
		} else {
			// Registration is repeated by sending an Activity.OnActivityResult message that
			// carries the listener.
			for (ActivityResultListener _listener : activityResultHandlers) {
				UIMessageCenter.Instance().FireObject("Activity.OnActivityResult", _listener);
			}
		}
		// Runs on every Init, so the hidden extension page exists before any view needs to pass a
		// script to it.
		getWebExtPage();
	}

	private void subscribe(String _eventName, IMessageEvent _handler) {
		UIMessageCenter.Instance().SubscibeEvent(_eventName, _handler);
	}

	/**
	 * 加入一个已完成的异步命令结果，页面通过 /tec/ 取回（任何线程都可调用）
	 */
	public void AddFinishedResult(InvokeResult _invokeResult) {
		// Only forwards the result; LocalExtMgr does the queueing.
		LocalExtMgr.instance().addFinishedResult(_invokeResult);
	}

	/**
	 * 隐藏的扩展页（/tr/ext_page.htm）：没有可用视图时在这里执行脚本
	 */
	public UIViewControlBase getWebExtPage() {
		// Double-checked creation. The outer check avoids taking the lock once the page exists,
		// and the inner check stops two threads from each creating a page.
		if (webExtPage == null) {
			synchronized (this) {
				if (webExtPage == null) {
					UIViewControlBase _page = UIViewFactory_WebView.Instance().NewOneView();
					// The URL is set before the field is assigned, so callers get a page that
					// already points at the extension page.
					_page.setCurrentUrl(SysEnvironment.Instance().GetRootUrl() + "/tr/ext_page.htm");
					webExtPage = _page;
				}
			}
		}
		return webExtPage;
	}

	/**
	 * 显示应用的第一个页面：新的根框架
	 */
	public void InitAppView(String _url) {
		// The current frame and mask are cleared before the first page is shown, so nothing from
		// the previous app stays referenced here.
		CurrentAppContentViewFrame = null;
		UIMaskView = null;
		PageShowIn.ShowInAction(null, _url, "WebView");
	}

	/**
	 * 视图类型对应的工厂，空或未知类型为 WebView
	 */
	private UIViewAbstractFactory getFactory(String _viewType) {
		// Matching is exact and case-sensitive. For example, "imageview" falls through to the
		// WebView factory.
		if ("ArrayView".equals(_viewType))
			return UIViewFactory_ArrayView.Instance();
		if ("ImageView".equals(_viewType))
			return UIViewFactory_ImageView.Instance();
		if ("APKView".equals(_viewType))
			return UIViewFactory_APKView.Instance();
		if ("AudioView".equals(_viewType))
			return UIViewFactory_AudioView.Instance();
		if ("VideoView".equals(_viewType))
			return UIViewFactory_VideoView.Instance();
		if ("ExcelView".equals(_viewType))
			return UIViewFactory_ExcelView.Instance();
		if ("PPTView".equals(_viewType))
			return UIViewFactory_PPTView.Instance();
		if ("WordView".equals(_viewType))
			return UIViewFactory_WordView.Instance();
		// null, empty, "WebView" and any unknown name all reach this WebView factory.
		return UIViewFactory_WebView.Instance();
	}

	private String getViewTypeName(String _viewType) {
		// Only null or empty becomes "WebView". An unknown name such as "Foo" is stored as given,
		// even though the WebView factory made the view.
		return (_viewType == null || _viewType.length() <= 0) ? "WebView" : _viewType;
	}

	/**
	 * 取一个视图（不加载地址）；由其他程序打开的类型（APK、音视频、Office）交给外部程序并返回null
	 */
	public UIViewControlBase GetView(String _url, String _viewType) {
		UIViewAbstractFactory _factory = getFactory(_viewType);
		// Only the factories for external types receive the address before GetOneView is called.
		// The others get no URL here.
		if (_factory instanceof UIViewFactory_APKView) {
			((UIViewFactory_APKView) _factory).setUrl(_url);
		} else if (_factory instanceof UIViewFactory_AudioView) {
			((UIViewFactory_AudioView) _factory).setUrl(_url);
		} else if (_factory instanceof UIViewFactory_VideoView) {
			((UIViewFactory_VideoView) _factory).setUrl(_url);
		} else if (_factory instanceof UIViewFactory_ExcelView) {
			((UIViewFactory_ExcelView) _factory).setUrl(_url);
		} else if (_factory instanceof UIViewFactory_PPTView) {
			((UIViewFactory_PPTView) _factory).setUrl(_url);
		} else if (_factory instanceof UIViewFactory_WordView) {
			((UIViewFactory_WordView) _factory).setUrl(_url);
		}
		UIViewControlBase _view = _factory.GetOneView();
		if (_view != null) {
			// The type name is recorded on the view's controller, next to the view itself.
			_view.getViewControler().ViewType = getViewTypeName(_viewType);
		}
		return _view;
	}

	/**
	 * 新建一个视图并加载地址；外部程序打开的类型返回null
	 */
	public UIViewControlBase NewOneView(String _url, String _viewType) {
		// Unlike GetView, the external factories are not given any URL here.
		UIViewControlBase _view = getFactory(_viewType).NewOneView();
		if (_view != null) {
			_view.getViewControler().ViewType = getViewTypeName(_viewType);
			// Setting the URL after ViewType is what starts the load for views such as
			// ImageViewControl.
			_view.setCurrentUrl(_url);
		}
		return _view;
	}

	/**
	 * 回收视图到其类型的工厂
	 */
	public void CacheView(String _viewType, UIViewControlBase _view) {
		// Uses the same type lookup as creation, so a view should be returned under the type it
		// was created with.
		getFactory(_viewType).CacheView(_view);
	}

	/**
	 * 消息中的 Url：http(s) 地址和 "#缓存ID" 原样返回，其他为当前应用的本地地址
	 */
	public String getFullUrl(UIMessageObject e) {
		String _url = e.GetValue("Url");
		// Only the "#" case is handled here. Every other value, null included, goes to
		// GetLocalFullUrl.
		if (_url != null && _url.startsWith("#")) {
			return _url;
		}
		try {
			return SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_url);
		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
			// If resolution fails, the raw value is returned so the caller still has an address.
			return _url;
		}
	}

	/**
	 * 设置屏幕方向："Vertical" 竖屏，"Horizontal" 横屏，空为缺省方向；返回设置后的方向
	 */
	public String SetViewDirection(String _direction) {
		if (_direction == null || _direction.length() <= 0) {
			_direction = DefaultViewDirection;
		}
		// The direction is stored even when no activity is available, or when the value is neither
		// "Vertical" nor "Horizontal".
		CurrentViewDirection = _direction;
		Activity _activity = ExternalCommandMgr.Instance().getMainActivity();
		if (_activity != null) {
			// Any value other than these two leaves the activity's orientation unchanged, but the
			// value is still stored and returned.
			if ("Vertical".equals(_direction)) {
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ("Horizontal".equals(_direction)) {
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		return _direction;
	}
}
