/*
 * Hosts a framed page: a vertical stack with a top bar, a content area holding the current page
 * control and a bottom bar, wrapped in a ViewFlipper. SetFrameModel takes a message of frame
 * settings and applies only the ones that changed, using the currentFrameParas snapshot through
 * NeedReset. Touch events from the bars either run a script on the main view or open a target
 * page, shown next or shown in place. Page-level calls such as script invocation, URL, zoom and
 * editing are forwarded to the control currently shown in the content area. Pages can also be
 * pushed onto a bounded stack and popped back.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowIn;
import com.z012.single.z012v3.UIView.UIViewControl.PageShowNext;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

/**
 * 应用框架页面共用框架。 进行控件的加载及控件的布局，控件内容通过事件动态调整
 * 
 */
public class AppFrameView extends ViewFlipper implements UIViewControlBase {
	/**
	 * Static, so every frame shares it; InitializeComponent sets it to the integer top-bar height.
	 */
	public static int width_top=0;
	/**
	 * Evaluated once, when the class is first used, so the main activity must already be
	 * registered with ExternalCommandMgr by then.
	 */
	public static float  Density =  ExternalCommandMgr.Instance().getMainActivity().getResources()
			.getDisplayMetrics().density; // 获得独立像素密度因子
	/**
	 * Top bar height in pixels; with a density of 2.0 it is 3200 / 33 ≈ 96.97, and
	 * InitializeComponent casts that to 96.
	 */
	public static float MaxTopHeight = ((1600 * Density / 33));
	public AppContentView CurrentAppControl;// 当前显示的页面控制器
	public AppFrameView ParentAppControl;// 上一级框架

	public String ViewType;// 当前视图类型
	public boolean flag = false;
	private TopBar panel_top;
	private BottomBar panel_bottom;
	/**
	 * Set only from the "Editable" entry in SetFrameModel.
	 */
	private boolean Editable = false;

	/**
	 * Nesting depth: 0 for a root frame, parent level + 1 otherwise, so a child of a child is 2.
	 */
	public int FrameLevel = 0;// 框架级别
	public String BackButtonAction = "";
	/*
	 * 对当前视图的显示方向标记
	 */
	public String CurrentViewDirection = "Vertical";

	// 存储当前frame页面参数，在需要设置的时候先对比内容
	private UIMessageObject currentFrameParas = new UIMessageObject();

	/**
	 * Field initializers, including viewControler, run before this body, so FireViewLoadedEvent at
	 * the end has a control to act on.
	 */
	public AppFrameView(Context context, AppFrameView _parentView) {
		super(context);

		real_width = SysEnvironment.Instance().BrowserWidth
				* Density;
		 
		ParentAppControl = _parentView;
		if (ParentAppControl != null) {
			FrameLevel = ParentAppControl.FrameLevel + 1;
			CurrentViewDirection = _parentView.CurrentViewDirection;
		} else
			CurrentViewDirection = UIViewMgr.Instance().DefaultViewDirection;

		// The bars must exist before they are reset and before the "changed" snapshot is filled
		// below.
		InitializeComponent();
		panel_top.ResetTopBar();
		panel_bottom.ResetBottomBar();
		// 初始化当前页面的参数
		currentFrameParas.SetValue("BottomBar", "");
		// Keys start as empty strings, so a later empty value counts as unchanged, while any other
		// non-null value counts as a change. "Title" has no entry here, so the first non-null
		// title always counts as a change.
		currentFrameParas.SetValue("TopBar", "");
		currentFrameParas.SetValue("IsTopBarVisible", "");
		currentFrameParas.SetValue("IsBottomBarVisible", "");
		currentFrameParas.SetValue("BackButtonAction", "");
		currentFrameParas.SetValue("ViewDirection", "");
		currentFrameParas.SetValue("Zoom", "");
		currentFrameParas.SetValue("Editable", "");

		viewControler.FireViewLoadedEvent();
	}

	public void upadteTopBarBackgroundColor(){
		panel_top.upadteTopBarBackgroundColor();
	}
	/**
	 * Children are added top, content, bottom. The content view has weight 1, so it takes the
	 * height that the two bars leave free.
	 */
	private void InitializeComponent() {
		LinearLayout mainLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		panel_top = new TopBar(ExternalCommandMgr.Instance().getMainActivity());
		panel_top.SetAppFrameView(this);
		
		upadteTopBarBackgroundColor(); 
		panel_top.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) MaxTopHeight,
				Gravity.TOP));
		width_top =(int) MaxTopHeight;
		CurrentAppControl = new AppContentView(ExternalCommandMgr.Instance().getMainActivity());
		CurrentAppControl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1));

		panel_bottom = new BottomBar(
				ExternalCommandMgr.Instance().getMainActivity());
		panel_bottom.SetAppFrameView(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		mainLayout.addView(panel_top);
		mainLayout.addView(CurrentAppControl);
		mainLayout.addView(panel_bottom);
		this.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.addView(mainLayout);
	}

	/**
	 * May return null when no page is loaded yet; the forwarding methods below check for that.
	 */
	public UIViewControlBase getcurrentControl() {
		return CurrentAppControl.getCurrentControl();
	}

	/*
	 * 设置标题
	 */
	private void setTitle(String _title) {
		panel_top.setTitle(_title);
	}

	/*
	 *  panel_top 的隐藏和显示
	 */
	public void setTopBarVisible(boolean _visible) {
		panel_top.setTopBarVisible(_visible);
	}


	/**
	 * 底部Bar的显示或隐藏
	 * 
	 * @param _visible
	 */
	private void setBottomBarVisible(boolean _visible) {
		panel_bottom.setBottomBarVisible(_visible);
	}

	public void SetBottomButtonModel(UIMessageObject _messageObject,
			BottomBar.BottomBarItem _button) {

		panel_bottom.SetBottomButtonModel(_messageObject, _button);
	}

	/**
	 * 装载一个视图控件 这个函数将进行页面的加载 装载视图 _url:当 _newControl 为 HTML 控件时，这个参数为加载的 网页地址
	 * 
	 * @param _newControl
	 * @param _url
	 */
	public void ShowViewAnimation(UIViewControlBase _newControl, String _url,
			String _animationTye, int _animationTime, String _quicklyShow,
			IViewLoadedListener _viewLoadedListener) {

		CurrentAppControl.ShowViewAnimation(_newControl, _url, _animationTye,
				_animationTime, _quicklyShow, _viewLoadedListener);
	}

	public void DisposeView() {
		CurrentAppControl.DisposeView();
	}

	public void RefreshView() {
		CurrentAppControl.RefreshView();
	}

	public void InitShowInStatus() {
		panel_top.InitShowInStatus();
	}

	/**
	 * 设置顶部Bar的的Button模型,设置完毕后显示
	 * 
	 * @param _topButtonModel
	 * @param _button
	 */
	public void SetTopButtonModel(UIMessageObject _topButtonModel,
			TopButtonExtender _button) {
		panel_top.SetTopButtonModel(_topButtonModel, _button);

	}

	/*
	 * 触发顶部或底部的触屏事件
	 */
	public boolean InvokeTouchEvent(UIMessageObject _touchEvent) {
		// A script method wins over a target URL; when neither is set, or the event is null, the
		// event is reported as not handled.
		if (_touchEvent != null) {
			if (_touchEvent.GetValue("JavascriptMethod") != null
					&& _touchEvent.GetValue("JavascriptMethod").length() > 0) {
				ExternalService.Instance().AppMainView
						.InvokeScript(_touchEvent.GetValue("JavascriptMethod"));
				return true;
			}

			if (_touchEvent.GetValue("TargetUrl") != null
					&& _touchEvent.GetValue("TargetUrl").length() > 0) {
				String _viewType = _touchEvent.GetValue("ViewType");
				String _showType = _touchEvent.GetValue("ShowType");
				// Only the exact value "ShowNext" opens the page as the next view; any other
				// ShowType, null included, shows it in place.
				if ("ShowNext".equals(_showType)) {
					try {
						PageShowNext.ShowNextAction(
								_touchEvent,
								SysEnvironment.Instance().getCurrentApp()
										.GetLocalFullUrl(
												_touchEvent
														.GetValue("TargetUrl")),
								_viewType);
					} catch (Exception e) {
						MyLog.Instance().WriteErrorLog(e);
					}
				} else {
					try {
						PageShowIn.ShowInAction(
								_touchEvent,
								SysEnvironment.Instance().getCurrentApp()
										.GetLocalFullUrl(
												_touchEvent
														.GetValue("TargetUrl")),
								_viewType);
					} catch (Exception e) {
						MyLog.Instance().WriteErrorLog(e);
					}
				}
				// Reports the event as handled even when showing the page threw and the error was
				// only logged.
				return true;
			}
			return false;
		}
		return false;
	}

	public UIMessageObject GetCurrentFrameStatus() {
		// Returns a copy, so callers cannot change the snapshot that NeedReset compares against.
		return currentFrameParas.Copy();
	}

	/**
	 * Compares and records in one step: with a stored "Zoom" of "", a value of "true" returns true
	 * and stores "true", and a second "true" returns false. A null value always returns false and
	 * leaves the stored value as it is.
	 */
	public boolean NeedReset(String _paraName, String _paraValue) {
		boolean result = false;
		if (_paraValue != null) {
			String _oldVal = currentFrameParas.GetValue(_paraName);
			if (_oldVal != null) {
				if (_oldVal.equals(_paraValue)) {
					// 没有发生任何变化
					result = false;
				} else {
					result = true;
					currentFrameParas.SetValue(_paraName, _paraValue);
				}
			} else {
				result = true;
				currentFrameParas.SetValue(_paraName, _paraValue);
			}
		}

		return result;
	}

	/**
	 * Keys that are missing from the model come back as null, and NeedReset treats null as no
	 * change. So a partial model only touches the settings it names.
	 */
	public void SetFrameModel(UIMessageObject _frameModel) {
		if (_frameModel != null) {

			// 先设置底部和顶部，一些属性需要根据参数设置
			String _buttomUrl = _frameModel.GetValue("BottomBar");
			// The bar definition is fetched as text by its URL. If the fetch fails, the error is
			// logged and a model is still built from null data.
			if (NeedReset("BottomBar", _buttomUrl)) {
				// 有新的底部控制项，则先进行加载
				String _bottomDefine = null;
				try {
					_bottomDefine = SysEnvironment.Instance()
							.getCurrentApp().getWebFileMgr()
							.GetFileText(_buttomUrl);

				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				}

				BottomBarModel _bottomBarModel = new BottomBarModel();
				_bottomBarModel.LoadFromData(_bottomDefine);
				panel_bottom.SetBottomBarModel(_bottomBarModel);
			}
			String _topBarUrl = _frameModel.GetValue("TopBar");
			if (NeedReset("TopBar", _topBarUrl)) {
				// 有新的顶部控制项，则先进行加载
				String _topDefine = null;
				try {
					_topDefine = SysEnvironment.Instance().getCurrentApp()
							.getWebFileMgr().GetFileText(_topBarUrl);
				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				}

				// Unlike the bottom bar, parsing of the top bar definition is guarded, so a bad
				// definition still installs an empty model.
				TopBarModel _topBarModel = new TopBarModel();
				try {
					_topBarModel.LoadFromData(_topDefine);
				} catch (Exception e) {
					MyLog.Instance().WriteErrorLog(e);
				}

				panel_top.SetTopBarModel(_topBarModel);
			}

			String _isTopBarVisible = _frameModel.GetValue("IsTopBarVisible");
			if (NeedReset("IsTopBarVisible", _isTopBarVisible)) {
				// 需要设置Top是否显示
				if ("true".equals(_isTopBarVisible)) {
					this.setTopBarVisible(true);
				} else {
					this.setTopBarVisible(false);
				}
			}

			String _isBottomBarVisible = _frameModel
					.GetValue("IsBottomBarVisible");
			if (NeedReset("IsBottomBarVisible", _isBottomBarVisible)) {
				// 需要设置底部是否显示
				if ("true".equals(_isBottomBarVisible)) {
					this.setBottomBarVisible(true);
				} else {
					this.setBottomBarVisible(false);
				}
			}

			// 设置标题
			String _title = _frameModel.GetValue("Title"); // 标题
			if (NeedReset("Title", _title)) {
				this.setTitle(_title);
			}
			// 设置返回动作
			String _backbuttonAction = _frameModel.GetValue("BackButtonAction");
			if (NeedReset("BackButtonAction", _backbuttonAction))
				this.BackButtonAction = _backbuttonAction;

			String _direction = _frameModel.GetValue("ViewDirection");
			// The direction stored is the one returned by UIViewMgr, which may differ from the
			// value requested.
			if (NeedReset("ViewDirection", _direction)) {
				this.CurrentViewDirection = UIViewMgr.Instance()
						.SetViewDirection(_direction);
			}
			String _zoomable = _frameModel.GetValue("Zoom");
			if (NeedReset("Zoom", _zoomable)) {
				// NeedReset returns true only for a non-null value, so the equals call here cannot
				// hit null.
				this.setZoomable(_zoomable.equals("true"));
			}
			String _editable = _frameModel.GetValue("Editable");
			if (NeedReset("Editable", _editable)) {
				this.Editable = _editable.equals("true");
			}
		}

	}

	/*
	 * 缓存指定的页面容器，加快显示速度
	 */
	private final int FramePageCacheSize = 10;
	/**
	 * Used as a stack of recent pages: AddUIViewItem pushes, PopupUIViewItem pops the newest, and
	 * eviction removes from the bottom.
	 */
	private List<UIViewItem> allPageViews = new ArrayList<UIViewItem>();

	public boolean IsCachedView(UIViewControlBase _view) {
		for (int i = 0; i < allPageViews.size(); i++) {
			UIViewItem _item = allPageViews.get(i);
			// Matches by reference, not equals, against each item's OldViewControl.
			if (_item.OldViewControl == _view)
				return true;
		}

		return false;
	}

	@Override
	public boolean InvokeScript(String _method) {
		// With no page loaded, the script goes to the shared web extension page and is reported as
		// handled.
		if (getcurrentControl() == null) {
			UIViewMgr.Instance().getWebExtPage()
					.InvokeScript(_method);
			return true;
		}
		return getcurrentControl().InvokeScript(_method);
	}

	public TopButtonExtender GetTopButton(int _index) {

		return panel_top.GetTopButton(_index);
	}

	public BottomBar.BottomBarItem GetBottomButton(int _index) {

		return panel_bottom.GetBottomButton(_index);
	}

	public void AddUIViewItem(UIViewItem _viewItem) {
		allPageViews.add(_viewItem);
		// Once over 10 items, the oldest entry is dropped and its view disposed.
		if (allPageViews.size() > FramePageCacheSize) {
			allPageViews.remove(0).OldViewControl.DisposeView();
		}
	}

	/**
	 * Returns the most recently added item, or null when the stack is empty.
	 */
	public UIViewItem PopupUIViewItem() {
		if (allPageViews.size() > 0) {
			UIViewItem item = allPageViews.get(allPageViews.size() - 1);
			allPageViews.remove(allPageViews.size() - 1);
			return item;

		} else {
			return null;
		}

	}

	/*
	 * 当前加载页面的url地址
	 */

	@Override
	public void setCurrentUrl(String value) {
		if (getcurrentControl() != null) {
			this.getcurrentControl().setCurrentUrl(value);
		}
	}

	@Override
	public String getCurrentUrl() {
		if (getcurrentControl() == null) {
			return "";
		} else {

			return getcurrentControl().getCurrentUrl();
		}
	}

	/**
	 * Scales a base size of 5 by the longer screen side over 320, with a floor of 13. For 720x1280
	 * that is 5 * 1280 / 320 = 20; for 480x320 it is 7.5, truncated to 7, then raised to 13.
	 */
	public static int adjustFontSize(int screenWidth,int screenHeight){
		int screenWidthReal = screenWidth;
		if(screenWidthReal<=screenHeight){
			screenWidthReal = screenHeight;
		}
		float fromSize = 5.0F;  //原有字体大小
		int rate = (int)(fromSize*screenWidthReal/320.0F);
		if(rate<13){
			rate = 13;
		}
		return rate;
	}

	public void ClearUIViewItem() {
		// Drops all entries without calling DisposeView on them, unlike the eviction in
		// AddUIViewItem.
		allPageViews.clear();

	}

	@Override
	public Drawable ToThumbnail() {
		if (CurrentAppControl != null)
			return this.CurrentAppControl.ToThumbnail();
		else
			return null;
	}

	/**
	 * Browser width from SysEnvironment in pixels, set in the constructor as width times Density.
	 */
	public float real_width;

	@Override
	public void setZoomable(boolean value) {
		if (getcurrentControl() != null) {
			this.getcurrentControl().setZoomable(value);
		}
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return null;
	}

	/**
	 * Built with this frame as its owner; it is exposed through getViewControler and fires the
	 * loaded event in the constructor.
	 */
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	@Override
	public void setEditable(boolean value) {
		if (this.getcurrentControl() != null) {
			this.getcurrentControl().setEditable(value);
		}

	}

}
