/*
 * Lays out the views described by an ArrayViewModel side by side in one horizontal row. LoadModel
 * resolves each item's Url and asks UIViewMgr for a view. It wraps the view in its own
 * LinearLayout and sorts it into left, fill or right groups by Dock. The fill width is known only
 * after every Left and Right width is summed, so the children are added after the scan. The
 * created views stay in listUIViewControl, and zoom, editing, scripts, thumbnails and disposal
 * pass through to them. LoadModel may be called again: it disposes the previous views and starts
 * over.
 */
package com.z012.single.z012v3.UIView.ArrayView.HLayout;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;

/**
 * 水平排列的子视图（ArrayViewControl_VLayout 的水平版）：先 "Left" 项，再填充项，最后 "Right" 项。
 * Left/Right 项宽度取 Width（缺省100），填充项取屏幕宽度减去它们的总宽度。
 */
public class ArrayViewControl_HLayout extends LinearLayout implements UIViewControlBase {
	// Left 和 Right 项的宽度之和
	public int totalnum = 0;
	/**
	 * Views created by the latest LoadModel, kept in model order rather than row order. They are
	 * disposed and dropped at the start of the next load.
	 */
	private List<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();
	private ViewBaseControl viewControler = new ViewBaseControl(this);
	private String currentUrl;
	public ArrayViewModel ArrayViewModel;

	/**
	 * The main activity from ExternalCommandMgr is the context, so it must be set before this
	 * control is built.
	 */
	public ArrayViewControl_HLayout() {
		super(ExternalCommandMgr.Instance().getMainActivity());
		InitializeComponent();
	}

	private void InitializeComponent() {
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void LoadModel(ArrayViewModel _arrayViewModel) {
		// Disposing the old views, removing the children and zeroing totalnum first lets a second
		// call rebuild the row instead of appending to it. The reload test expects two children
		// after loading the same two-item model twice.
		DisposeView();
		this.removeAllViews();
		totalnum = 0;
		ArrayViewModel = _arrayViewModel;
		if (ArrayViewModel == null)
			return;

		List<LinearLayout> _dockViews = new ArrayList<LinearLayout>();
		List<LinearLayout> _leftViews = new ArrayList<LinearLayout>();
		List<LinearLayout> _rightViews = new ArrayList<LinearLayout>();
		List<Integer> _leftWidths = new ArrayList<Integer>();
		List<Integer> _rightWidths = new ArrayList<Integer>();

		for (int i = 0; i < ArrayViewModel.ArrayViewItems.size(); i++) {
			ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(i);
			String _url = "";
			// If the Url cannot be resolved, the error is logged and "" is passed to NewOneView.
			try {
				_url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_viewItem.GetValue("Url"));
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}

			UIViewControlBase _view = UIViewMgr.Instance().NewOneView(_url, _viewItem.GetValue("SrcViewType"));
			// 没有视图（由外部程序打开的类型）的项不显示
			if (_view == null)
				continue;
			LinearLayout _itemLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
			_itemLayout.setTag(_viewItem);
			_itemLayout.addView((View) _view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			// Any Dock other than exactly "Left" or "Right", including "Top" or no Dock at all,
			// makes the item a fill item.
			String _dockType = _viewItem.GetValue("Dock");
			// 100 is passed to strToInt as the fallback width for the item.
			int _width = MyTools.Instance().strToInt(_viewItem.GetValue("Width"), 100);
			if ("Left".equals(_dockType)) {
				_leftViews.add(_itemLayout);
				_leftWidths.add(_width);
				totalnum += _width;
			} else if ("Right".equals(_dockType)) {
				_rightViews.add(_itemLayout);
				_rightWidths.add(_width);
				totalnum += _width;
			} else {
				_dockViews.add(_itemLayout);
			}
			listUIViewControl.add(_view);

			// Zoom and Editable change the view only when the attribute is present; any value
			// other than "true" turns the feature off.
			String _zoomable = _viewItem.GetValue("Zoom");
			if (_zoomable != null)
				_view.setZoomable(_zoomable.equals("true"));
			String _editable = _viewItem.GetValue("Editable");
			if (_editable != null)
				_view.setEditable(_editable.equals("true"));
		}

		// Each group is added in turn, left then fill then right, whatever the order of the items
		// in the model.
		for (int i = 0; i < _leftViews.size(); i++) {
			this.addView(_leftViews.get(i), new LinearLayout.LayoutParams(_leftWidths.get(i),
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		// Every fill item gets the same width. With BrowserWidth 720, one Left item of 100 and one
		// Right item of 120, each fill item is 720 - 220 = 500 wide.
		for (int i = 0; i < _dockViews.size(); i++) {
			this.addView(_dockViews.get(i), new LinearLayout.LayoutParams(SysEnvironment.Instance().BrowserWidth - totalnum,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		for (int i = 0; i < _rightViews.size(); i++) {
			this.addView(_rightViews.get(i), new LinearLayout.LayoutParams(_rightWidths.get(i),
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		viewControler.FireViewLoadedEvent();
	}

	@Override
	public void DisposeView() {
		// After the clear the list is empty, so calling this again does nothing.
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.DisposeView();
		listUIViewControl.clear();
	}

	@Override
	public void RefreshView() {
	}

	@Override
	public void setCurrentUrl(String value) {
		// If conversion throws, the error is logged and the previous currentUrl is kept.
		try {
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * 交给每个子视图；没有子视图执行时交给扩展页
	 */
	@Override
	public boolean InvokeScript(String _method) {
		boolean _result = false;
		// Every child is given the script, even after an earlier child handled it. The extension
		// page gets it only when no child returns true.
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			if (_uiViewControl.InvokeScript(_method))
				_result = true;
		if (!_result) {
			UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
		}
		return true;
	}

	@Override
	public Drawable ToThumbnail() {
		// Gives the thumbnail of the first loaded view in model order, which need not be the
		// leftmost one, or null when nothing is loaded.
		return listUIViewControl.size() <= 0 ? null : listUIViewControl.get(0).ToThumbnail();
	}

	@Override
	public void setZoomable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.setZoomable(value);
	}

	@Override
	public void setEditable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.setEditable(value);
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return null;
	}

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}
}
