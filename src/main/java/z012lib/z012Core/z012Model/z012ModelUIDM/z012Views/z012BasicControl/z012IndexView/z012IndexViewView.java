/*
 * Renders the index list: a FrameLayout holding a ListView of items, plus a side bar of group
 * labels pinned to the right edge that is given the list and a circular popup TextView.
 * BindViewData is the main path. parseJsonData flattens the group array into item and group lists,
 * then the adapter and side bar are rebuilt from them with the current fontsize, forecolor and
 * backgroundcolor, and taps report back to the model's onselected event. The colour and font
 * setters reach the adapter and side bar only after a first bind; before it they change nothing.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012ImageUtil;
import z012lib.z012Tools.z012MyTools;

public class z012IndexViewView extends z012ViewControl {

	private z012IndexViewSideBar _z012IndexViewSideBar = null;
	private z012IndexViewDataAdapter adapter = null;
	/**
	 * Base size in page units. It is scaled by the page zoom for the side bar's row height and
	 * width and for the popup diameter of 80 units.
	 */
	private static final int ItemHeight = 40;
	private FrameLayout frameLayout;
	private TextView popupTextView = null;

	/**
	 * Checked only in the item click listener; turning it off does not stop scrolling or the side
	 * bar.
	 */
	private boolean enabled = true;

	public z012IndexViewView(z012ViewBaseModel _model) {
		super(_model);

		InitializeComponent();
	}

	/**
	 * The frame is created once and returned by GetRealView. Later binds clear and refill it
	 * rather than replacing it, so the view handed to the page stays valid.
	 */
	private void InitializeComponent() {

		this.frameLayout = new FrameLayout(this.currentViewModel.currentPage
				.getCurrentActivity());
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(frameLayoutParams);

	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setViewBackgroundColor(int bgColor) {
		this.GetRealView().setBackgroundColor(bgColor);
		if (_z012IndexViewSideBar != null) {
			this._z012IndexViewSideBar.setBackgroundColor(bgColor);
		}
	}

	public void setViewTextColor(int textColor) {

		if (adapter != null) {
			adapter.setTextColor(textColor);
			adapter.notifyDataSetChanged();
		}
		
		if (_z012IndexViewSideBar != null) {
			this._z012IndexViewSideBar.setFontColor(textColor);
		}
		
	}

	public void setViewFontSize(int fontSize) {

		if (adapter != null) {
			// The adapter draws in pixels, so it receives the device-scaled size.
			adapter.setFontSize(this.GetDeviceFontSize(fontSize));
			adapter.notifyDataSetChanged();
		}
		
		if (_z012IndexViewSideBar != null) {
			this._z012IndexViewSideBar.setFontSize(fontSize);
		}
	}

	protected void BindViewData(final List<z012JsonValue> jsonDatas,
			z012IScriptEnv _scriptEnv, final z012InvokeResult jsonResult)
			throws Exception {

		final List<z012IndexViewItemData> datas = new ArrayList<z012IndexViewItemData>();
		final List<z012IndexViewIndexItemData> indexDatas = new ArrayList<z012IndexViewIndexItemData>();

		parseJsonData(jsonDatas, datas, indexDatas);

		// Drops the previous list and side bar so that repeated binds do not stack layers in the
		// frame.
		frameLayout.removeAllViews();

		LinearLayout listLinearLayout = new LinearLayout(
				this.currentViewModel.currentPage.getCurrentActivity());
		ListView listView = new ListView(
				this.currentViewModel.currentPage.getCurrentActivity());

		//获取字体、前景色
		int fontSize=this.GetDeviceFontSize(
				z012MyTools.Instance.StrToInt(this.currentViewModel.GetPropertyValue(
				"fontsize", _scriptEnv), 9));
		int textColor=z012MyTools.Instance.GetColorFromString(
				this.currentViewModel.GetPropertyValue("forecolor",
						_scriptEnv), Color.BLACK);
		
		adapter = new z012IndexViewDataAdapter(
				this.currentViewModel.currentPage.getCurrentActivity(), datas,
				fontSize,textColor);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Ignores positions outside the item list and all taps while disabled.
				if (arg2 < 0 || arg2 >= datas.size() || !enabled) {// 越界
					return;
				}

				z012IndexViewItemData itemData = datas.get(arg2);
				// indexGroup holds the outer loop index from parseJsonData, so it addresses the
				// matching group in indexDatas directly.
				z012IndexViewIndexItemData _z012IndexViewIndexItemData = indexDatas.get(itemData.getIndexGroup());

				// 处理点击事件
				z012JsonNode jsonNode = new z012JsonNode();
				jsonNode.SetOneText("indexid", _z012IndexViewIndexItemData
						.getIndexId());
				jsonNode.SetOneText("tag", itemData.getTag());
				jsonNode.SetOneText("value", itemData.getValue());

				try {
					// The same result object is reused. Each tap overwrites its node before the
					// event fires.
					jsonResult.SetResultNode(jsonNode);

					itemClick(jsonResult);
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
							"z012IndexView调用itemClick错误", e);
				}

			}
		});

		LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listLinearLayout.addView(listView, listViewLayoutParams);

		FrameLayout.LayoutParams listLinearLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(listLinearLayout, listLinearLayoutParams);

		// 侧边索引
		
        int textHeight=(int) (ItemHeight*(currentViewModel.getCurrentPage().getYZoom()==0?1:currentViewModel.getCurrentPage().getYZoom()));
		_z012IndexViewSideBar = new z012IndexViewSideBar(
				this.currentViewModel.currentPage.getCurrentActivity(),
				indexDatas,fontSize+2,textColor,textHeight);

		_z012IndexViewSideBar.setListView(listView);

		// 弹出提示
		TextView mDialogText = new TextView(this.currentViewModel.currentPage.getCurrentActivity());

        float yZoom= (float) currentViewModel.getCurrentPage().getYZoom();
        yZoom=yZoom==0?1:yZoom;

        float xZoom= (float) currentViewModel.getCurrentPage().getXZoom();
        xZoom=xZoom==0?1:xZoom;

        // The smaller zoom is used so the square popup fits both axes. For example, an xZoom of
        // 0.75 and a yZoom of 1.5 give 0.75, so size = 60 and the side bar is 30px wide.
        float currentZoom=xZoom<yZoom?xZoom:yZoom;
        
        int size=(int)(80*currentZoom);

		mDialogText.setHeight(size);
		mDialogText.setWidth(size);
		mDialogText.setGravity(Gravity.CENTER);


        //造一个圆形的
        Drawable bd=new ColorDrawable(Color.BLACK);
        // A black circle whose radius is half the size, filling the square TextView.
        Drawable bd1=new BitmapDrawable(z012ImageUtil.getCircleBitmap(bd, size, size, size/2));

        mDialogText.setBackgroundDrawable(bd1);
     
		mDialogText.setTextColor(Color.WHITE);
		mDialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.GetDeviceFontSize(50));
		// Starts invisible and is handed to the side bar below.
		mDialogText.setVisibility(View.INVISIBLE);
		
		WindowManager mWindowManager =  (WindowManager)this.currentViewModel.currentPage.getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
	      // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the popup window from taking focus or
	      // touches away from the list underneath.
	      WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	        WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
	        WindowManager.LayoutParams.TYPE_APPLICATION,
	        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE ,
	        PixelFormat.TRANSLUCENT);
	      // Removes the previous bind's popup from the window manager before adding the new one,
	      // so each view keeps at most one popup attached.
	      if (popupTextView != null) {
	    	  mWindowManager.removeView(popupTextView);
	      }
	      mWindowManager.addView(mDialogText, lp);
	      popupTextView = mDialogText;
	      
		_z012IndexViewSideBar.setTextView(mDialogText);
		// A missing or unparsable backgroundcolor falls back to 0, which is fully transparent.
		_z012IndexViewSideBar.setBackgroundColor(z012MyTools.Instance.GetColorFromString(this.currentViewModel.GetPropertyValue(
				"backgroundcolor", _scriptEnv), 0));

		// The side bar is one scaled ItemHeight wide and spans the full height, laid over the
		// list's right edge.
		FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(
				(int)(ItemHeight*currentZoom), FrameLayout.LayoutParams.MATCH_PARENT);

		scrollViewLayoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		frameLayout.addView(_z012IndexViewSideBar, scrollViewLayoutParams);
	}

	private void parseJsonData(List<z012JsonValue> jsonDatas,
			List<z012IndexViewItemData> datas,
			List<z012IndexViewIndexItemData> indexDatas) throws Exception {

		// Null or empty input leaves both lists empty, so the list shows no rows and the side bar
		// gets no groups.
		if (jsonDatas == null || jsonDatas.size() <= 0) {
			return;
		}

		for (int i = 0; i < jsonDatas.size(); i++) {

			z012JsonValue _z012JsonValue = jsonDatas.get(i);

			z012IndexViewIndexItemData indexItemData = new z012IndexViewIndexItemData();
			indexItemData.setIndexId(_z012JsonValue.GetNode().GetOneText(
					"indexid", ""));
			indexItemData.setIndexValue(_z012JsonValue.GetNode().GetOneText(
					"indexvalue", ""));

			indexDatas.add(indexItemData);

			List<z012JsonValue> childJsonDatas = _z012JsonValue.GetNode()
					.GetOneArray("indexdata");

			// A group with no children is still added to indexDatas, which keeps each group's
			// position equal to i for the indexGroup lookup.
			if (childJsonDatas == null || childJsonDatas.size() <= 0) {
				continue;
			}

			for (int j = 0; j < childJsonDatas.size(); j++) {

				z012JsonValue _jsonValue = childJsonDatas.get(j);

				z012IndexViewItemData itemData = new z012IndexViewItemData();
				itemData.setTag(_jsonValue.GetNode().GetOneText("tag", ""));
				itemData.setValue(_jsonValue.GetNode().GetOneText("value", ""));

				// For example, a second group with items X and Y gives X indexGroup 1 with bfirst
				// true and Y indexGroup 1 with bfirst false, and both carry that group's
				// indexvalue as their heading.
				itemData.setIndexGroup(i);
				itemData.setIndexName(indexItemData.getIndexValue());

				if (j == 0){
					itemData.setBfirst(true);
				}else{
					itemData.setBfirst(false);
				}

				datas.add(itemData);
			}

		}

	}

	/**
	 * Runs on the click listener's thread and fires the event synchronously.
	 */
	private void itemClick(final z012InvokeResult result) throws Exception {

		//以同步方式而不是异步
		((z012IndexViewModel) this.currentViewModel).OnSelected(result);

	}

	@Override
	public View GetRealView() {
		// Returns the single frame built in InitializeComponent; bindings change only its
		// children.
		return frameLayout;
	}

}
