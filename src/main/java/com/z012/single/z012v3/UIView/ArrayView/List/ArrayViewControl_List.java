/*
 * Shows an ArrayViewModel as a scrolling list. LoadModel disposes the earlier children and builds
 * one child view per model item through UIViewMgr. It then installs an adapter that renders each
 * item as an ArrayViewControl_List_Item row, showing the item's Name and its child's thumbnail.
 * The model's item list and listUIViewControl stay index-aligned, so the adapter can look both up
 * by row position. Zoom, edit and dispose calls fan out to every child, while script calls go
 * straight to the web extension page.
 */
package com.z012.single.z012v3.UIView.ArrayView.List;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.ArrayView.UIViewFactory_ArrayView;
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
 * 列表
 */
public class ArrayViewControl_List extends LinearLayout implements
		UIViewControlBase {

	/**
	 * Child views built by LoadModel, one per model item in the same order; DisposeView replaces
	 * this list rather than clearing it.
	 */
	private List<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();

	private String currentUrl;
	public ArrayViewModel ArrayViewModel;

	// control
	private ListView panel_List;

	// ViewBase
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	public ArrayViewControl_List() {
		super(ExternalCommandMgr.Instance().getMainActivity());
		InitializeComponent();
	}

	private void InitializeComponent() {
		this.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		// panel_List
		panel_List = new ListView(ExternalCommandMgr.Instance()
				.getMainActivity());
		this.addView(panel_List, new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	public void DisposeView() {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.DisposeView();
		}

		// Dropping the old references after disposing them means zoom, edit and thumbnail calls
		// see no children until the next LoadModel.
		listUIViewControl = new ArrayList<UIViewControlBase>();
	}

	@Override
	public void RefreshView() {

	}

	@Override
	public void setCurrentUrl(String value) {
		try {
			// If the conversion throws, the error is logged and currentUrl keeps its previous
			// value.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	@Override
	public Drawable ToThumbnail() {
		// The first child stands for the whole list; an empty list gives no thumbnail.
		return listUIViewControl.size() <= 0 ? null : listUIViewControl.get(0)
				.ToThumbnail();
	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public boolean InvokeScript(String _method) {
		// Children are not asked: the script always goes to the web extension page, and the call
		// reports success regardless.
		UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);

		return true;
	}

	/**
	 * Always disposes the previous children first. A null model stops there, so the adapter is
	 * cleared and no loaded event fires.
	 */
	public void LoadModel(ArrayViewModel _arrayViewModel) {
		DisposeView();

		ArrayViewModel = _arrayViewModel;
		if (ArrayViewModel == null) {
			panel_List.setAdapter(null);
			return;
		}

		for (int i = 0; i < ArrayViewModel.ArrayViewItems.size(); i++) {
			ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(i);

			// An empty URL is kept when the lookup fails, so the item still gets a child view and
			// stays aligned with its row.
			String _url = "";
			try {
				_url = SysEnvironment.Instance().getCurrentApp()
						.GetLocalFullUrl(_viewItem.GetValue("Url"));
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
			UIViewControlBase _view = UIViewMgr.Instance().NewOneView(_url,
					_viewItem.GetValue("SrcViewType"));
			// Added even when NewOneView returns null, so index i of this list keeps matching item
			// i of the model.
			listUIViewControl.add(_view);
		}

		ArrayViewListAdapter adapter = new ArrayViewListAdapter();
		panel_List.setAdapter(adapter);
		// Fired only after the adapter is set, so listeners see a populated list.
		viewControler.FireViewLoadedEvent();

	}

	class ArrayViewListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from the model; it matches listUIViewControl because LoadModel
			// adds one child per item.
			return ArrayViewModel.ArrayViewItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since getItem supplies no object.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(position);

			UIViewControlBase _view = listUIViewControl.get(position);

			// A new row is built on every call; convertView is not reused.
			ArrayViewControl_List_Item _listViewIem = new  ArrayViewControl_List_Item();
			_listViewIem.setViewText(_viewItem.GetValue("Name"));
			_listViewIem.setViewControl(_view.ToThumbnail());
			// The item model rides on the row as its tag, and the row's click listeners read it
			// back from there.
			_listViewIem.setTag(_viewItem);

			LinearLayout layout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
	        layout.addView(_listViewIem, new LinearLayout.LayoutParams(- 1,-1));

			return layout;
		}

	}

	@Override
	public void setZoomable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.setZoomable(value);
		}
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return UIViewFactory_ArrayView.Instance();
	}

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	@Override
	public void setEditable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.setEditable(value);
		}
	}

}
