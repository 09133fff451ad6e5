/*
 * Shows a list of JSON items as swipeable grid pages: the items are split into pages of mNumRows ×
 * mNumColumns cells, and each page is a GridView inside a ViewPager with a row of dots overlaid at
 * the bottom. Each cell is built from the JSON view template and its bound properties are filled
 * from the item's fields. Touch, click, long-press and removal events go to the z012GridViewModel.
 * datas, viewPagerSize, currentPageIndex and guidePoints are shared state that bindGridItemDatas
 * sets up and that addItems, removeGridItem and the page listener keep in step.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012GridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout.z012LayoutControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012GridViewView extends z012ViewControl {
	/**
	 * Rows per page; a negative value is replaced by MAXROWS in getPageItemNum, so one page can
	 * hold up to 9999 rows.
	 */
	protected int mNumRows;
	protected int mNumColumns;
	protected GridViewView _gridView_control;
	/**
	 * JSON text of the cell layout; it is parsed again for every new cell view that getView
	 * creates.
	 */
	protected String _viewTemplate;
	/**
	 * Position in the pager adapter, not the page number: when looping, adapter position 1 is the
	 * first real page.
	 */
	private int currentPageIndex;
	protected ViewPager viewPager;// 页卡内容
	private List<z012JsonValue> datas;

	private static final int MAXROWS = 9999;
	/**
	 * Only the requested looping; the private isLooping() also requires more than one page and a
	 * positive row count.
	 */
	private boolean isLooping;
	private int viewPagerSize;
	private boolean isAllowDel = false;
	/**
	 * Id given to the dot container in initGuidePager so createGuidePointView and
	 * removeBottomGuideView can find it again with findViewById.
	 */
	private int bottomGuideId=111002;
	/**
	 * Starts empty so the length comparisons in addItems and removeGridItem see a change before
	 * any dots exist.
	 */
	private ImageView[] guidePoints= new ImageView[0];
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, read by GridViewView when it decides whether
	 * a move is vertical.
	 */
	private int mLastMotionX;
	private int mLastMotionY;

	public z012GridViewView(z012ViewBaseModel currentViewModel) {
		super(currentViewModel);

		// Builds the root layout, the shake animation and the pager with its dot row before any
		// data can be bound.
		InitializeComponent();

	}

	public void setLooping(boolean isLooping) {
		this.isLooping = isLooping;
	}

	private boolean isLooping() {
		// Example: looping requested with 3 pages and 2 rows gives true; with a single page the
		// pager is not padded even if looping was requested.
		return isLooping && viewPagerSize > 1 && mNumRows > 0;
	}

	private int getPageItemNum() {
		// Example: 2 rows and 4 columns give 8 items per page; a negative row count becomes 9999
		// and stays stored in mNumRows.
		if (mNumRows < 0) {
			mNumRows = MAXROWS;
		}
		return mNumRows * mNumColumns;
	}

	public void setAllowDel(boolean isAllowDel) {
		this.isAllowDel = isAllowDel;
		// Delete state is pushed to the pages only when data exists, because
		// setMyPagerGridItemDeleteState needs the pager adapter; turning deletion off also leaves
		// delete mode.
		if (datas != null && datas.size() > 0) {
			if (!isAllowDel && isShowDelete) {
				isShowDelete = false;
			}
			setMyPagerGridItemDeleteState();
		}
	}

	private int currentPageIndex() {
		int currentPageIndex = 0;
		// Recomputes viewPagerSize as a side effect, and callers rely on it for the dot checks
		// that follow. When looping, the start is adapter position 1, because position 0 holds the
		// copy of the last page.
		viewPagerSize = getPagerSize();
		if (isLooping()) {
			currentPageIndex++;
		}
		if (viewPagerSize == 1) {
			removeBottomGuideView();
		}
		return currentPageIndex;
	}

	public void resetRowsOrColumns() {
		if (datas != null && datas.size() > 0) {
			// Call after the row or column count changes: the pages are recounted and rebuilt, and
			// the view returns to the first page.
			currentPageIndex = currentPageIndex();
			if (viewPagerSize > 1) {
				createGuidePointView(0);
			}
			refreshGridView(currentPageIndex);
		}
	}

	public void bindGridItemDatas(List<z012JsonValue> data) {
		this.isShowDelete = false;
		// A null list is replaced by an empty one, so later size checks and addAll calls have a
		// list to work on.
		this.datas = data == null ? new ArrayList<z012JsonValue>() : data;
		currentPageIndex = currentPageIndex();
		// With no items, the existing pages are emptied and the dots removed instead of installing
		// an empty adapter.
		if (datas.size() == 0) {
			clearAllGridItem();
		} else {
			if (viewPagerSize > 1) {
				createGuidePointView(0);
			}
			refreshGridView(currentPageIndex);
		}
	}

	public void addItems(List<z012JsonValue> data) {
		this.isShowDelete = false;
		// datas must already be set by bindGridItemDatas. After the append the view moves to the
		// last page; with 3 pages and looping, that is adapter position 3, the real last page
		// between the two copies.
		datas.addAll(data);
		viewPagerSize = getPagerSize();
		int index = currentPageIndex;
		if (viewPagerSize > currentPageIndex) {
			index = viewPagerSize - 1;
			if (isLooping()) {
				index++;
			}
		}
		if (viewPagerSize > 1) {
			// Dots are rebuilt only when the page count changed; the dot index is the real page
			// number, so one is taken off the looping position.
			if (viewPagerSize != guidePoints.length) {
				createGuidePointView(isLooping() ? index - 1 : index);
				currentPageIndex = index;
			}
		}
		refreshGridView(index);
	}

	private void removeGridItem(int pos) {
		datas.remove(pos);
		viewPagerSize = getPagerSize();
		int index = currentPageIndex;
		// Highest adapter position that is a real page: viewPagerSize when looping (real pages sit
		// at 1..size), size − 1 otherwise. Example: with 2 pages left and looping, position 3
		// moves to 2.
		int lastIndex = isLooping() ? viewPagerSize : viewPagerSize - 1;
		if (index > lastIndex) {
			index = lastIndex;
		}
		// With one page left the dot row is emptied; otherwise it is rebuilt only if the page
		// count changed.
		if (viewPagerSize == 1) {
			removeBottomGuideView();
		} else {
			if (viewPagerSize != guidePoints.length) {
				createGuidePointView(isLooping() ? index - 1 : index);
				currentPageIndex = index;
			}
		}
		refreshGridView(index);
	}

	private void refreshGridView(int index) {
		// Every page is built anew with a new adapter, so all cell views are recreated and take
		// the current delete state from isShowDelete.
		List<View> views = getGridViews();
		if (isLooping()) {
			// wrap the pages with copies of the last and first page for endless scrolling
			List<View> view = new ArrayList<View>();
			view.add(getViewPagerGridItem(viewPagerSize - 1));
			view.addAll(views);
			view.add(getViewPagerGridItem(0));
			views = view;
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setCurrentItem(index);
	}

	private void removeBottomGuideView() {
		LinearLayout ll_guide = (LinearLayout) _gridView_control
				.findViewById(bottomGuideId);
		ll_guide.removeAllViews();
		// Resetting to an empty array makes the next length check see a changed page count.
		guidePoints = new ImageView[0];
	}

	private int getPagerSize() {
		int count = datas.size();
		int pageItemNum = getPageItemNum();
		// Ceiling division: 19 items at 8 per page give 19 / 8 = 2 with remainder 3, so 3 pages.
		int pageSize = count / pageItemNum;
		if (count % pageItemNum != 0) {
			pageSize++;
		}
		return pageSize;
	}

	private List<View> getGridViews() {
		List<View> views = new ArrayList<View>();
		// Uses viewPagerSize as last computed, so the page count must be refreshed before this
		// runs.
		for (int i = 0; i < viewPagerSize; i++) {
			views.add(getViewPagerGridItem(i));
		}
		return views;
	}

	/**
	 * The shake animation is created before the pager so that cells built later can start it.
	 */
	private void InitializeComponent() {
		_gridView_control = new GridViewView(this.currentViewModel.currentPage
				.getCurrentActivity());
		_gridView_control.setOrientation(LinearLayout.VERTICAL);
		initShake();
		initGridPageViewMode();
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}

	private void grid_control_item_touchdown(
			final z012JsonValue itemData) {
		try {
			// The item's JSON node is sent to the model as the touch-down result; any exception
			// from the model is logged and not rethrown.
			z012InvokeResult jsonResult = new z012InvokeResult();
			jsonResult.SetResultNode(itemData.GetNode());
			((z012GridViewModel) currentViewModel)
					.OnTouchdown(jsonResult);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_item_touchdown\n", e);
		}
	}

	private void grid_control_item_ontouchup(
			final z012JsonValue itemData) {
		try {
			z012InvokeResult jsonResult = new z012InvokeResult();
			jsonResult.SetResultNode(itemData.GetNode());
			((z012GridViewModel) currentViewModel)
					.OnTouchup(jsonResult);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_item_ontouchup\n", e);
		}
	}

	private void grid_control_item_ontouchcancel() {
		// Cancel sends no item data to the model.
		try {
			((z012GridViewModel) currentViewModel)
					.OnTouchCancel();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_item_ontouchcancel\n", e);
		}
	}

	private void grid_control_item_Click(final z012JsonValue itemData) {
		try {
			// Clicks are ignored while delete mode is on, so tapping a shaking cell does not also
			// fire the model's touched event.
			if (!isShowDelete) {
				z012InvokeResult jsonResult = new z012InvokeResult();
				jsonResult.SetResultNode(itemData.GetNode());
				((z012GridViewModel) currentViewModel)
						.OnTouched(jsonResult);
			}
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_item_Click\n", e);
		}
	}

	private void grid_control_onlongtouch() {
		try {
			((z012GridViewModel) currentViewModel).onLongTouch();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_onlongtouch\n", e);
		}
	}

	private void grid_control_item_Removed(final z012JsonValue itemData,
			int pos) {
		try {
			z012InvokeResult jsonResult = new z012InvokeResult();
			jsonResult.SetResultNode(itemData.GetNode());
			((z012GridViewModel) currentViewModel)
					.OnItemRemoved(jsonResult);
			// The model is told first; if it throws, the catch below logs the error and the item
			// stays in datas.
			removeGridItem(pos);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012GridView : grid_control_item_Removed\n", e);
		}
	}

	private Animation shake;
	private boolean isShowDelete = false;

	private void initShake() {
		// Rotates from −2 to 2 degrees around the point (1, 1) of the cell; REVERSE with INFINITE
		// makes it swing back and forth every 180 ms until clearAnimation is called.
		shake = new RotateAnimation(-2, 2, 1, 1);
		shake.setDuration(180);
		shake.setRepeatCount(RotateAnimation.INFINITE);
		shake.setRepeatMode(Animation.REVERSE);
	}

	private void initGridPageViewMode() {
		FrameLayout fl = new FrameLayout(
				currentViewModel.currentPage.getCurrentActivity());
		fl.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The pager is added before the dot row, so the FrameLayout draws the dots on top of the
		// pages.
		initViewPager(fl);
		initGuidePager(fl);
		_gridView_control.addView(fl);
	}

	private void initViewPager(FrameLayout fl) {
		viewPager = new ViewPager(
				currentViewModel.currentPage.getCurrentActivity());
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The listener keeps the dots and currentPageIndex in step and handles the looping jumps.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		fl.addView(viewPager);
	}

	private View getViewPagerGridItem(int pageIndex) {
		GridView mGridView = new GridView(
				currentViewModel.currentPage.getCurrentActivity());
		// Item clicks are skipped in delete mode; the cell's data is read back from the page
		// adapter.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isShowDelete) {
					z012JsonValue itemData = (z012JsonValue) parent
							.getAdapter().getItem(position);
					grid_control_item_Click(itemData);
				}
			}
		});
		mGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press toggles delete mode before the model's long-touch event,
						// and returning true stops a click from following.
						editItem();
						grid_control_onlongtouch();
						return true;
					}
				});
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Each page adapter copies its slice of datas when constructed, so pages must be rebuilt
		// after datas changes.
		mGridView.setNumColumns(mNumColumns);
		ViewPager_Grid_Adapter adapter = new ViewPager_Grid_Adapter(
				currentViewModel.currentPage.getCurrentActivity(), pageIndex);
		mGridView.setAdapter(adapter);
		return mGridView;
	}

	public void editItem() {
		// Has an effect only when deletion is allowed; each call flips delete mode on or off.
		if (isAllowDel) {
			isShowDelete = !isShowDelete;
			setMyPagerGridItemDeleteState();
		}
	}

	private void setMyPagerGridItemDeleteState() {
		// Requires an adapter on the pager; every page, including the looping copies, re-applies
		// the shake and icon state to the cells it has drawn.
		MyPagerAdapter pagerAdapter = (MyPagerAdapter) viewPager.getAdapter();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			GridView mGridView = (GridView) pagerAdapter.getItem(i);
			ViewPager_Grid_Adapter adapter = (ViewPager_Grid_Adapter) mGridView
					.getAdapter();
			adapter.editGridItem();
		}
	}

	private void clearAllGridItem() {
		MyPagerAdapter pagerAdapter = (MyPagerAdapter) viewPager.getAdapter();
		// No adapter exists before the first non-empty bind, so there may be nothing to clear
		// except the dots.
		if (pagerAdapter != null) {
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				GridView mGridView = (GridView) pagerAdapter.getItem(i);
				ViewPager_Grid_Adapter adapter = (ViewPager_Grid_Adapter) mGridView
						.getAdapter();
				adapter.clear();
			}
			pagerAdapter.clear();
		}
		removeBottomGuideView();
	}

	private void initGuidePager(FrameLayout fl) {
		LinearLayout ll_guide = new LinearLayout(
				currentViewModel.currentPage.getCurrentActivity());
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-centred overlay on the FrameLayout, placed over the pager pages.
		fl_params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		ll_guide.setOrientation(LinearLayout.HORIZONTAL);
		ll_guide.setId(bottomGuideId);
		fl.addView(ll_guide, fl_params);
	}

	private void createGuidePointView(int onlineIndex) {
		// One dot per real page; the looping copies get no dot.
		guidePoints = new ImageView[viewPagerSize];
		LinearLayout ll_guide = (LinearLayout) _gridView_control
				.findViewById(bottomGuideId);
		FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) ll_guide
				.getLayoutParams();
		double yZoom = this.currentViewModel.getCurrentPage().getYZoom();
		// A zero zoom would make the dots vanish, so it is treated as 1. Example: yZoom 1.5 gives
		// 15-pixel dots, a 36-pixel bottom margin and 22-pixel padding.
		if (yZoom == 0) {
			yZoom = 1;
		}
		int pSize = (int) (10 * yZoom);
		fl_params.bottomMargin = (int) (24 * yZoom);
		ll_guide.removeAllViews();
		ll_guide.setGravity(Gravity.BOTTOM);
		Drawable drawOnlinePoint = currentViewModel.currentPage
				.getCurrentActivity().getResources()
				.getDrawable(android.R.drawable.presence_online);
		Drawable drawInvisiblePoint = currentViewModel.currentPage
				.getCurrentActivity().getResources()
				.getDrawable(android.R.drawable.presence_invisible);
		// Both bitmaps are requested under the keys that setCurrentGuidePoint later reads with
		// getImageCacheBitmap.
		Bitmap guideOnlineBitmap = z012ImageManager.Instance.getImageBitmap(
				currentViewModel.currentPage.getCurrentActivity(),
				drawOnlinePoint, pSize, pSize, "z012_guide_online_img");
		Bitmap guideInvisBitmap = z012ImageManager.Instance.getImageBitmap(
				currentViewModel.currentPage.getCurrentActivity(),
				drawInvisiblePoint, pSize, pSize, "z012_guide_invis_img");
		for (int i = 0; i < guidePoints.length; i++) {
			ImageView iv_point = new ImageView(
					currentViewModel.currentPage.getCurrentActivity());
			iv_point.setPadding(0, (int) (15 * yZoom), (int) (15 * yZoom), 0);
			// Only the dot at onlineIndex gets the highlighted image.
			iv_point.setImageBitmap(i == onlineIndex ? guideOnlineBitmap
					: guideInvisBitmap);
			iv_point.setTag(i);
			guidePoints[i] = iv_point;
			ll_guide.addView(iv_point);
		}
	}

	/**
	 * Serves prebuilt page views by position; getItem exposes the same list so the delete-state
	 * and clear loops can reach each page's GridView.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		public Object getItem(int index) {
			return views.get(index);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Returns the view built in refreshGridView, so each position always yields the same
			// object, which isViewFromObject matches by identity.
			View page_view = views.get(position);
			((ViewPager) view).addView(page_view);
			return page_view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void clear() {
			// notifyDataSetChanged tells the ViewPager that the page count dropped to zero.
			views.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for one page of cells; pageIndex is the real page number and pageItemNum the
	 * capacity from the current row and column counts.
	 */
	class ViewPager_Grid_Adapter extends BaseAdapter {
		private List<z012JsonValue> gradItems;
		private int pageIndex;
		private int pageItemNum;
		private Context mActivity;
		private List<View> gridItemViews;

		public ViewPager_Grid_Adapter(Context context, int index) {
			mActivity = context;
			pageIndex = index;
			pageItemNum = getPageItemNum();
			gradItems = new ArrayList<z012JsonValue>();
			gridItemViews = new ArrayList<View>();
			// Copies every item from the page's first index to the end of datas; getCount limits
			// how many are shown. Example: at 8 per page, page 1 starts at item 8.
			int list_index = index * pageItemNum;
			for (int i = list_index; i < datas.size(); i++) {
				gradItems.add(datas.get(i));
			}
		}

		@Override
		public int getCount() {
			int totalSize = datas.size();
			// Only the last, partial page is shorter. Example: with 19 items at 8 per page, page 2
			// gives 19 − 16 = 3 cells and pages 0 and 1 give 8.
			int size = totalSize / pageItemNum;
			return pageIndex == size ? totalSize - pageItemNum * pageIndex
					: pageItemNum;
		}

		@Override
		public Object getItem(int position) {
			return gradItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				z012ViewBaseModel _childViewModel = null;
				final z012JsonValue itemData = gradItems.get(position);
				// The item's fields are flattened into a string map so each binding name can be
				// looked up.
				HashMap<String, String> dataMap = z012MyAndoridTools.Instance
						.convertJsonToMap(itemData.ExportToText(false));
				// A new cell is a RelativeLayout with children in fixed order: the template view
				// at 0, a transparent touch overlay at 1 and the delete icon tagged del_img. Later
				// code depends on that order.
				if (convertView == null) {
					convertView = new RelativeLayout(mActivity);
					z012JsonValue _rowJsonValue = new z012JsonValue();
					// The template is parsed into a fresh model tree per cell, then sized and
					// drawn before its width and height are read.
					_rowJsonValue.LoadDataFromText(_viewTemplate);
					final z012JsonNode _layoutChildNode = _rowJsonValue
							.GetNode();
					if (_layoutChildNode != null) {
						_childViewModel = z012ViewContainer.Instance
								.ParseView(
										currentViewModel.getCurrentPage(),
										_layoutChildNode, currentViewModel);
					}
					_childViewModel.ComputeViewSize();
					_childViewModel.ReDrawView();
					final z012LayoutControl _layoutContrl = (z012LayoutControl) _childViewModel
							.GetView();

					// The overlay takes the template's size and catches the cell's touches and
					// clicks.
					TextView tmView = new TextView(mActivity);
					tmView.setHeight(_layoutContrl.Height);
					tmView.setWidth(_layoutContrl.Width);
					tmView.setBackgroundColor(Color.TRANSPARENT);
					tmView.setClickable(true);
					tmView.setEnabled(true);
					tmView.setFocusable(true);

					tmView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The item comes from the overlay's tag rather than the captured
							// itemData, so a recycled cell reports the item it shows now. The
							// template's unique key is written into the item under __address
							// before the event is forwarded.
							z012JsonValue itemData = (z012JsonValue) v.getTag();
							itemData.GetNode().SetOneText(
									"__address",
									_layoutContrl.GetCurrentModel()
											.getUniqueKey());
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								grid_control_item_touchdown(itemData);
								break;
							case MotionEvent.ACTION_UP:
								grid_control_item_ontouchup(itemData);
								break;
							case MotionEvent.ACTION_CANCEL:
								grid_control_item_ontouchcancel();
								break;
							}
							// Returning false lets click handling still run after the touch
							// callbacks.
							return false;
						}
					});
					tmView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							z012JsonValue itemData = (z012JsonValue) arg0.getTag();
							itemData.GetNode().SetOneText(
									"__address",
									_layoutContrl.GetCurrentModel()
											.getUniqueKey());
							grid_control_item_Click(itemData);
						}
					});
					tmView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							return false;
						}
					});
					((RelativeLayout) convertView).addView(_layoutContrl
							.GetRealView());
					((RelativeLayout) convertView).addView(tmView,
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT));

					ImageView delete_grid_item_img = new ImageView(mActivity);
					delete_grid_item_img.setTag("del_img");
					delete_grid_item_img.setVisibility(View.GONE);
					delete_grid_item_img
							.setImageResource(android.R.drawable.ic_delete);
					RelativeLayout.LayoutParams lp_left_top = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp_left_top.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp_left_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					((RelativeLayout) convertView).addView(
							delete_grid_item_img, lp_left_top);
				} else {
					// A recycled cell recovers its model from the template view at child 0.
					View view = ((RelativeLayout) convertView).getChildAt(0);
					if (view != null && view instanceof z012IViewBaseView) {
						_childViewModel = ((z012IViewBaseView) view)
								.GetCurrentModel();
					}

				}

				((RelativeLayout) convertView).getChildAt(1).setTag(itemData);
				for (z012ModelPropertyBase temp : _childViewModel
						.GetChildrenBindingProperties()) {
					String key = temp.getBindingName();
					// Each binding property gets the item's field of the same name; a name missing
					// from the map sets null.
					String value = dataMap.get(key);
					temp.SetPropertyValue(value);
				}

				ImageView delete_grid_item_img = (ImageView) convertView
						.findViewWithTag("del_img");
				// Shows or hides the icon and the shake on this cell to match the current delete
				// mode.
				delAnimation(convertView, delete_grid_item_img);

				delete_grid_item_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Absolute index in datas: at 8 per page, page 2 position 1 removes item
						// 17.
						grid_control_item_Removed(itemData, pageIndex
								* pageItemNum + position);
					}
				});
				// Each returned view is appended so editGridItem can switch its delete state
				// later.
				gridItemViews.add(convertView);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012GridView : getView\n", e);
			}
			return convertView;
		}

		public void editGridItem() {
			for (View itemView : gridItemViews) {
				ImageView delete_grid_item_img = (ImageView) itemView
						.findViewWithTag("del_img");
				delAnimation(itemView, delete_grid_item_img);
			}

		}

		private void delAnimation(View itemView, View delImg) {
			// All cells share the single shake animation instance.
			if (isShowDelete) {
				delImg.setVisibility(View.VISIBLE);
				itemView.startAnimation(shake);
			} else {
				delImg.setVisibility(View.GONE);
				itemView.clearAnimation();
			}
		}

		public void clear() {
			gradItems.clear();
			notifyDataSetChanged();
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Zero offset and zero pixel offset mean the pager rests exactly on a page, so the
			// parent may intercept touches again.
			if (arg1 == 0 && arg2 == 0) {
				_gridView_control.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Must run before currentPageIndex is updated, because the old value picks the dot to
			// dim.
			setCurrentGuidePoint(arg0);
			currentPageIndex = arg0;
			if (isLooping) {
				PagerAdapter pagerAdapter = viewPager.getAdapter();
				// Example: 3 real pages give 5 adapter positions and size 3. Landing on 0 (the
				// copy of the last page) jumps to 3, and landing on 4 (the copy of the first)
				// jumps to 1, without animation; the jump selects a page again.
				int size = pagerAdapter.getCount() - 2;
				if (arg0 < 1) {
					viewPager.setCurrentItem(size, false);
				} else if (arg0 > size) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}
	}

	public int getGuidePointIndex(int position) {
		// Maps an adapter position to a dot index. Example with 3 real pages: position 2 gives dot
		// 1, position 4 maps through 0 to dot 0, and position 0 is returned unchanged.
		int pos = position;
		if (isLooping && pos > 0) {
			PagerAdapter pagerAdapter = viewPager.getAdapter();
			int size = pagerAdapter.getCount() - 2;
			if (pos < 1) {
				pos = size;
			} else if (pos > size) {
				return getGuidePointIndex(0);
			} else {
				pos--;
			}
		}
		return pos;
	}

	private void setCurrentGuidePoint(int position) {
		int onlineIndex = getGuidePointIndex(position);
		int invisIndex = getGuidePointIndex(currentPageIndex);
		// Nothing changes when the old and new positions map to the same dot, as on the second
		// selection after a looping jump.
		if (invisIndex != onlineIndex) {
			guidePoints[onlineIndex].setImageBitmap(z012ImageManager.Instance
					.getImageCacheBitmap(
							currentViewModel.currentPage.getCurrentActivity(),
							"z012_guide_online_img"));
			guidePoints[invisIndex].setImageBitmap(z012ImageManager.Instance
					.getImageCacheBitmap(
							currentViewModel.currentPage.getCurrentActivity(),
							"z012_guide_invis_img"));
		}
	}

	@Override
	public View GetRealView() {
		// Returns the vertical root layout that holds the pager and the dot row.
		return _gridView_control;
	}

	/**
	 * Root container that decides, for each intercepted touch, whether a swipe stays with the
	 * pager or goes back to an enclosing parent.
	 */
	class GridViewView extends LinearLayout {

		public GridViewView(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			boolean result = false;
			int y = (int) ev.getRawY();
			int x = (int) ev.getRawX();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mLastMotionX = x;
				// On touch-down the parent is barred from intercepting, so a horizontal swipe
				// reaches the pager.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// The drag angle is atan2(|dy|, |dx|) in radians × 100, truncated; above 60 means
				// at least 0.61 rad (about 35°). Example: dx 10, dy 10 gives 78 and releases; dx
				// 20, dy 5 gives 24 and stays with the pager.
				int deltaX = x - mLastMotionX;
				int deltaY = y - mLastMotionY;
				// a mostly vertical drag is handed back to the parent
				if ((int) (Math.atan2(Math.abs(deltaY), Math.abs(deltaX)) * 100) > 60) {
					getParent().requestDisallowInterceptTouchEvent(false);
					// Returns false without calling LinearLayout's own interception, so the
					// children keep receiving the move.
					return result;
				}
				break;
			default:
				break;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

}
