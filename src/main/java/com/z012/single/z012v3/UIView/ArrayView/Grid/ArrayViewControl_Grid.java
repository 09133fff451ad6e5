/*
 * Shows an ArrayViewModel as a three-column grid. LoadModel creates one child view per model item
 * through UIViewMgr.NewOneView and stores it in listUIViewControl at the same index as its item in
 * ArrayViewItems, so the adapter can pair item and view by position. The child views are never
 * attached to the grid; only their thumbnails are drawn. A tap passes the tapped model item to the
 * current frame's InvokeTouchEvent. Zoom and edit settings go to every non-null child. LoadModel
 * and DisposeView release the children.
 */
package com.z012.single.z012v3.UIView.ArrayView.Grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.ArrayView.UIViewFactory_ArrayView;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import java.util.ArrayList;
import java.util.List;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;

/**
 * 网格：每项显示其视图的缩略图和名称，点击时执行该项的触屏动作
 */
public class ArrayViewControl_Grid extends LinearLayout implements UIViewControlBase {
	/**
	 * Used both for the GridView's column count and to divide the browser width into cell sizes.
	 */
	private static final int ColumnCount = 3;

	// 与 ArrayViewItems 一一对应的视图
	private List<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();
	private String currentUrl;
	/**
	 * Public, and read directly by the adapter and the click listener. It is null after
	 * LoadModel(null).
	 */
	public ArrayViewModel ArrayViewModel;

	private GridView panel_Grid;
	/**
	 * Its loaded event fires once LoadModel has built all the children.
	 */
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	public ArrayViewControl_Grid(Context context) {
		super(context);
		InitializeComponent();
	}

	/**
	 * Builds the fixed part of the layout: a white container filled by the GridView. The click
	 * listener looks up the tapped item by position, and does nothing when no frame is current
	 * yet.
	 */
	private void InitializeComponent() {
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.WHITE);

		panel_Grid = new GridView(getContext());
		panel_Grid.setNumColumns(ColumnCount);
		panel_Grid.setGravity(Gravity.CENTER);
		panel_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (UIViewMgr.Instance().CurrentAppContentViewFrame != null) {
					UIViewMgr.Instance().CurrentAppContentViewFrame
							.InvokeTouchEvent(ArrayViewModel.ArrayViewItems.get(position));
				}
			}
		});
		this.addView(panel_Grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * 先释放原有的子视图；模型为null时不显示任何项
	 */
	public void LoadModel(ArrayViewModel _arrayViewModel) {
		// Disposing first releases the previous children even when the new model is null.
		DisposeView();
		ArrayViewModel = _arrayViewModel;
		if (ArrayViewModel == null) {
			// The adapter reads ArrayViewModel directly, so it cannot stay attached once the model
			// is null.
			panel_Grid.setAdapter(null);
			return;
		}

		for (int i = 0; i < ArrayViewModel.ArrayViewItems.size(); i++) {
			ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(i);
			// If resolving the address throws, the error is logged and the view is created with an
			// empty URL, so the view list stays aligned with the items.
			String _url = "";
			try {
				_url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_viewItem.GetValue("Url"));
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
			// NewOneView returns null for types opened by another program. The null is still added
			// so that indices keep matching the items.
			listUIViewControl.add(UIViewMgr.Instance().NewOneView(_url, _viewItem.GetValue("SrcViewType")));
		}

		// The adapter is set only after the list is complete, because getView reads
		// listUIViewControl by position.
		panel_Grid.setAdapter(new ArrayViewGridAdapter());
		// Fires even when the model has no items.
		viewControler.FireViewLoadedEvent();
	}

	/**
	 * Reads the outer class's model and view list directly. It builds every cell anew and ignores
	 * convertView, so cells are not reused.
	 */
	class ArrayViewGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ArrayViewModel.ArrayViewItems.size();
		}

		@Override
		public Object getItem(int position) {
			return ArrayViewModel.ArrayViewItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(position);
			UIViewControlBase _view = listUIViewControl.get(position);
			// 单元格边长为屏幕宽度的三分之一
			int _cellSize = SysEnvironment.Instance().BrowserWidth / ColumnCount;

			LinearLayout _cell = new LinearLayout(getContext());
			_cell.setOrientation(LinearLayout.VERTICAL);
			_cell.setGravity(Gravity.CENTER);

			ImageView _image = new ImageView(getContext());
			// A null child (an external type) or a child without a drawable leaves the image
			// blank, so only the name shows.
			Drawable _thumbnail = _view == null ? null : _view.ToThumbnail();
			if (_thumbnail != null) {
				_image.setImageDrawable(_thumbnail);
			}
			_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is two thirds of the cell side. With a BrowserWidth of 720 the cell is
			// 240, so the image is 160 by 160.
			_cell.addView(_image, new LinearLayout.LayoutParams(_cellSize * 2 / 3, _cellSize * 2 / 3));

			TextView _text = new TextView(getContext());
			_text.setText(_viewItem.GetValue("Name"));
			_text.setTextColor(Color.BLACK);
			_text.setGravity(Gravity.CENTER);
			_cell.addView(_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return _cell;
		}
	}

	@Override
	public void DisposeView() {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			if (_uiViewControl != null)
				_uiViewControl.DisposeView();
		}
		// The next LoadModel fills this fresh list from the start.
		listUIViewControl = new ArrayList<UIViewControlBase>();
	}

	@Override
	public void RefreshView() {
	}

	@Override
	public void setCurrentUrl(String value) {
		try {
			// Stored as a local absolute URL. If the conversion throws, the error is logged and
			// the previous value stays.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public Drawable ToThumbnail() {
		// The grid's thumbnail is its first child's thumbnail, or null when that child is missing.
		return listUIViewControl.size() <= 0 || listUIViewControl.get(0) == null ? null
				: listUIViewControl.get(0).ToThumbnail();
	}

	/**
	 * 网格本身不执行脚本，交给扩展页
	 */
	@Override
	public boolean InvokeScript(String _method) {
		// Always reports success, whatever the extension page does with the script.
		UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
		return true;
	}

	@Override
	public void setZoomable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			if (_uiViewControl != null)
				_uiViewControl.setZoomable(value);
		}
	}

	@Override
	public void setEditable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			if (_uiViewControl != null)
				_uiViewControl.setEditable(value);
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
}
