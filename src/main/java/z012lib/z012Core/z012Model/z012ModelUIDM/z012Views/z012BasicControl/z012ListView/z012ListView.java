/*
 * Shows a list whose rows are built from JSON layout templates and filled from JSON items, inside
 * a pull-to-refresh container. setViewTemplate gives each template id the next view-type number.
 * The adapter's notifyDataSetChanged then maps every data position to the number of the template
 * named by the item's "__viewtemplate" key. getItemViewType reports those numbers, so ListView
 * hands getView only recycled rows built from the same template. Taps, long presses, pull-down and
 * pull-up all go to the list model, and when slide margins are set each row also gets a slide
 * container that reports its taps the same way.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ListView;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012PullToRefreshView;

/**
 * z012ListViewView
 * 设计思路：
 * 1、通过PullToRefreshView 实现刷新和加载功能，创建对象并初始化，需要记录是否支持刷新和加载，确定刷新和加载的事件监听
 * 2、引入ListView ，放入PullToRefreshView 容器中
 * 3、实现点击和长按的效果需要单独给ListView实现事件监听
 * 4、给ListView实现滚动事件监听，控制是否支持加载
 * 5、如果是Item需要滑动的效果，需要给子Item实现滑动的效果，需要用到z012SlideView 容器
 *
 */
public class z012ListView extends z012ViewControl {
	private z012ListViewModel _model; // 模型对象
	protected MyAdapter myAdapter;   // 适配器对象
	protected ListView _listview_control; // 内部ListView容器
	protected z012PullToRefreshView mPullToRefreshView; // 定义PullToRefreshView 父容器
	protected boolean isSupportHeaderRefresh,isSupportFooterRefresh; // 定义是否支持刷新和加载
	private boolean isSlide;  // 是否支持侧滑效果

	/**
	 * Kept in unscaled units; checkItemSlide multiplies them by xZoom when it creates a slide
	 * container.
	 */
	private int marginLeft,marginRight; // 最左边距 和 最右边距
	private double xZoom; // 缩放参数比例
	private String defaultViewTemplateId = "__DEFAULT@TEMPLATE"; // 定义默认模板id
	private Map<String,String> viewTemplates; // 定义模板列表
	private Map<String, Integer> templatesPositionMap = new HashMap<String, Integer>(); // 模板id到视图类型序号的映射
	private Map<Integer, Integer> datasPositionMap = new HashMap<Integer, Integer>(); // 数据位置到视图类型序号的映射
	private int templatesPosition = 0; // 下一个模板的视图类型序号
	private Drawable defaultDevider ; // 定义默认的分隔线

	/**
	 * The cast requires a z012ListViewModel, otherwise construction throws ClassCastException.
	 */
	public z012ListView(z012ViewBaseModel viewModel) {
		super(viewModel); // 调用父类构造方法
		_model = (z012ListViewModel) viewModel; // 模型对象
		// Builds the container, the ListView, the adapter and all listeners before any setter can
		// run; every setter uses these views.
		InitializeComponent(); // 初始化组件
	}



	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setBackgroundColor(int color){
		mPullToRefreshView.setBackgroundColor(color);
	}

	/**
	 * 设置侧滑参数
	 * @param _data 封装数据如 0，50 0表示左边距，50表示右边距，默认为0
	 */
	public void setSlideParam(String _data){
		// For "0,50", marginLeft becomes 0 and marginRight 50, so sliding is turned on. Any other
		// number of parts is ignored, and a non-integer part throws NumberFormatException to the
		// caller. A later call with "0,0" leaves isSlide unchanged.
		String [] param = _data.split(",");
		if (param!=null && param.length==2) {
			marginLeft = Integer.parseInt(param[0]); // 解析出第一个参数
			marginRight = Integer.parseInt(param[1]); // 解析出第二个参数
			if (marginLeft!=0 || marginRight!=0) { // 当其中一个不等于0，支持侧滑支持
				isSlide = true;
			}
		}
	}

	/**
	 * 设置刷新的边框颜色
	 * @param color 颜色值
	 */
	protected void setBoundcolor(int color){
		mPullToRefreshView.setBoundcolor(color);
	}


	/**
	 * 设置分隔线颜色
	 * @param color 颜色值
	 */
	protected void setDividerColor(int color){
		// Zero is treated as "no colour", and the divider saved at initialisation is put back.
		if (color==0) {
			// 对于默认色,恢复默认分色线
			_listview_control.setDivider(defaultDevider);
		} else {
			_listview_control.setDivider(new ColorDrawable(color));
			// 要对分色线的高度同布局缩放一致，才能达到正确的效果
			int i = (int) _model.getCurrentPage().getYZoom()==0?1:(int) _model.getCurrentPage().getYZoom();
			_listview_control.setDividerHeight(i*1);
		};
	}

	/**
	 * 到底部
	 */
	protected void tobottom() {
		// An empty list is skipped; otherwise the last position is selected, which scrolls it into
		// view.
		if (myAdapter!=null && myAdapter.getCount()>0) {
			_listview_control.setSelection(myAdapter.getCount()-1);
		};
	}

	/**
	 * 初始化容器
	 */
	@SuppressLint({ "InlinedApi", "ClickableViewAccessibility" })
	private void InitializeComponent() {
		// 1、处理PullToRefreshView 容器
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPullToRefreshView = new z012PullToRefreshView(currentViewModel.currentPage.getCurrentActivity());
		mPullToRefreshView.setLayoutParams(mParams); // 给建的容器设置参数
		mPullToRefreshView.setSupportHeaderRefresh(isSupportHeaderRefresh); // 设置刷新状态
		mPullToRefreshView.setSupportFooterRefresh(isSupportFooterRefresh); // 加载状态
		// 2 、创建ListView 容器
		_listview_control = new ListView(currentViewModel.currentPage.getCurrentActivity());
		_listview_control.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		_listview_control.setDrawSelectorOnTop(true); // 选择器绘制在条目上方
		defaultDevider = _listview_control.getDivider(); // 保存默认的分隔色
		mPullToRefreshView.addView(_listview_control); // 把ListView 放入PullToRefreshView 容器中
		mPullToRefreshView.onFinishInflate(); // 回调完成加载Finish方法
		myAdapter = new MyAdapter(null) ;
		_listview_control.setAdapter(myAdapter);
		// 3 、为ListView设置监听
		_listview_control.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listView_control_click(position); // 通过position 定位点击的条目
			}
		});
		_listview_control.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listView_control_long_click(position);
				return true;
			}
		});

		// 4 、为ListView 设置滑动事件监听器
		_listview_control.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (currentViewModel!=null && myAdapter!=null) {
					if (visibleItemCount == myAdapter.getCount()) {
					    mPullToRefreshView.setSupportFooterRefresh(false);
                    } else {
					    mPullToRefreshView.setSupportFooterRefresh(isSupportFooterRefresh);
                    }
				}
			}
		});
		// 5、为 PullToRefreshView 设置监听器
		mPullToRefreshView.setOnHeaderRefreshListener(new z012PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(z012PullToRefreshView view) {
                mPullToRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString()); // 设置更新时间
                        OnDownRebound(); // 回调刷新事件
                    }
                });
            }
        });
        mPullToRefreshView.setOnFooterRefreshListener(new z012PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(z012PullToRefreshView view) {
                mPullToRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        OnUpRebound(); // 回调加载事件
                    }
                });
            }
        });

		// 6 、其他初始化
		xZoom = _model.getCurrentPage().getXZoom();
		viewTemplates = new HashMap<String, String>();
	}

	/**
	 * 重写绘制方法
	 */
	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}


	/**
	 * 列表的条目点击事件方法
	 * @param pos  条目位置
	 */
	private void listView_control_click(int pos) {
		// pos comes from the ListView or from a slide container. Any failure, such as an index out
		// of range, is logged and not thrown to the UI.
		try {
		    // 获取当前条目数据，并封装到结果中
			z012JsonValue _data = (z012JsonValue) _listview_control.getAdapter().getItem(pos);
			z012InvokeResult _result = new z012InvokeResult();
			// The model event receives the tapped item's JSON node as its result.
			_result.SetResultNode(_data.GetNode()); // 保存节点
			((z012ListViewModel)currentViewModel).OnCellTouched(_result); // 调用自定义模型事件
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : listView_control_click\n", e);
		}
	}

	/**
	 * 列表长按
	 * @param pos 条目位置
	 */
	private void listView_control_long_click(int pos) {
		// The long-click listener returns true, so a long press is consumed and no tap follows.
		try {
			z012JsonValue _data = (z012JsonValue) _listview_control.getAdapter().getItem(pos);
			z012InvokeResult _result = new z012InvokeResult();
			_result.SetResultNode(_data.GetNode());
			((z012ListViewModel)currentViewModel).OnCellLongTouched(_result);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : listView_control_click\n", e);
		}
	}

	/**
	 * 下拉方法
	 */
	private void OnDownRebound(){
		// Runs from a posted Runnable after the header has been marked complete, so the model
		// event fires on the UI thread.
		try {
			((z012ListViewModel)currentViewModel).OnDownRebound();
		} catch (Exception e) {
		    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : onDownRebound\n", e);
		}
	}

	/**
	 * 上拉方法
	 */
	private void OnUpRebound(){
		// Posted on the UI thread by the footer listener; a failure in the model is logged only.
		try {
			((z012ListViewModel)currentViewModel).OnUpRebound();
		} catch (Exception e) {
		    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : onUpRebound\n", e);
		}
	}

	/**
	 * 设置自定义的模板视图
	 * @param id 模板id
	 * @param viewTemplatePath 模板的路径
	 * @throws Exception
	 */
	protected void setViewTemplate(String id, String viewTemplatePath) throws Exception {
		// 1、解析模板路径 获取模板响应的内容
		String _templateContent = z012ModelPropertyBase.GetTemplateContent(viewTemplatePath, _model.currentPage);
		// 2、保存自定义的模板内容
		if (id == null) { id = defaultViewTemplateId; } // 如果id为空，使用默认
		// A null id registers the default template; registering an existing id again replaces its
		// content.
		viewTemplates.put(id, _templateContent); // 把模板存到模板列表中
		// Each new id takes the next view-type number in order. For example, the first template gets
		// 0 and the second gets 1. An id set again keeps its number, so every number stays below the type count.
		if (!templatesPositionMap.containsKey(id)) templatesPositionMap.put(id, templatesPosition++); // 并存储模板位置
		_listview_control.setAdapter(myAdapter); // 重新设置适配器，使ListView重新读取视图类型数
	};

	@Override
	public View GetRealView() {
		// The parent layout places the pull-to-refresh container, not the bare ListView.
		return mPullToRefreshView;
	}


	 /**
	 * 内部适配器对象
	 */
	public class MyAdapter extends BaseAdapter {
	        /**
	         * Owned by the adapter; refreshDate clears and refills this same list rather than
	         * replacing it.
	         */
	        private List<z012JsonValue> data;

	        public MyAdapter(List<z012JsonValue> data) {
	            // Initialisation passes null, so the adapter starts empty.
	            this.data = data==null?new ArrayList<z012JsonValue>():data; // 确保不为空
	        }

	        // 刷新数据
	        public void refreshDate(List<z012JsonValue> newData) {
	        	data.clear(); // 清除老的数据
	        	// A null new list empties the adapter.
	        	List<z012JsonValue> _list = newData==null?new ArrayList<z012JsonValue>():newData; //保证新的数据不能为空
	            data.addAll(_list); // 添加新的数据
	            notifyDataSetChanged();  // 刷新数据
	        }
	        
	        // 加载数据
	        public void loadDate(List<z012JsonValue> newData){
	        	// Appends after the existing items; the override then remaps every position, old
	        	// and new.
	        	data.addAll(newData);
	            notifyDataSetChanged();
	        }

	        // 覆盖刷新方法
	        @Override
	        public void notifyDataSetChanged(){
	        	// 刷新的时候，需要刷新数据映射的模板idmap
	        	for (int i = 0; i < data.size(); i++) {
	                z012JsonValue childData = data.get(i);
	        		try {
		        		// Each item is exported to text and flattened into a key/value map to read
		        		// its template key.
		        		HashMap<String,String> dataMap = z012MyAndoridTools.Instance.convertJsonToMap(childData.ExportToText(false));
		        	    // Example: with "a" registered as 1, an item naming "a" maps to 1; an item
		        	    // naming nothing maps to the default template's number. A failing item is
		        	    // only printed and keeps whatever mapping its position had.
		        	    datasPositionMap.put(i, templatesPositionMap.get(getViewTemplateId(dataMap.get("__viewtemplate"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        	// Observers are told only after the map is rebuilt, so ListView's re-query sees
	        	// current view types.
	        	super.notifyDataSetChanged();
	        }
	        @Override
	        public int getCount() {
	            return data.size();
	        }
	        @Override
	        public Object getItem(int position) {
	            return data.get(position);
	        }
	        @Override
	        public long getItemId(int position) {
	            // Ids are positions, so they are not stable across refreshes.
	            return position;
	        }
	        private String getViewTemplateId(String id){
	        	// 未登记的模板id与空id一样用默认模板（视图类型须有对应的序号）
	        	if (id == null || "".equals(id) || !templatesPositionMap.containsKey(id)) {
					return defaultViewTemplateId;
				}
	        	return id;
	        }
	        private String getViewTemplate(String viewTemplateId){
	        	// An id with no content falls back to the default template's text; with neither
	        	// registered this is null.
	        	return viewTemplates.containsKey(viewTemplateId)?viewTemplates.get(viewTemplateId):viewTemplates.get(defaultViewTemplateId);
	        }
	        @Override
	        public int getItemViewType(int position) {
	        	// Only positions mapped in notifyDataSetChanged have a value here, so list data
	        	// must change through refreshDate or loadDate, which both call it. An item whose
	        	// template is not registered, with no default template either, maps to null: its
	        	// empty row is of no type, so it is never recycled.
	        	Integer viewType = datasPositionMap.get(position);
	        	return viewType == null ? AdapterView.ITEM_VIEW_TYPE_IGNORE : viewType;
	        }
	        @Override
	        public int getViewTypeCount() {
	        	int size = templatesPositionMap.size();
	        	// ListView needs at least one type, so 1 is reported before any template is
	        	// registered.
	        	return size==0?1:size;
	        }
	        
	        // 以一个位置为基础信息生成，指定位置的视图
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	z012JsonValue childData = data.get(position);
	        	try {
	        		z012ViewBaseModel _childViewModel = null; // 子view模型对象
	        		//  通过转换的形式把json里面的数据转换成键值对象 的列表
	        		HashMap<String,String> dataMap = z012MyAndoridTools.Instance.convertJsonToMap(childData.ExportToText(false));
	        		String viewTemplateId = dataMap.get("__viewtemplate"); // 取到模板id
					if (convertView == null) {  //如果convertView 值为空
						// 1 、解析模板视图并生成模型对象
						z012JsonValue _rowJsonValue = new z012JsonValue();
						// A new row is built from the item's template text, and ParseView creates
						// the row's model tree under this list's model.
						_rowJsonValue.LoadDataFromText(getViewTemplate(viewTemplateId));
						z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
						if (_layoutChildNode != null) {
							_childViewModel = z012ViewContainer.Instance.ParseView(currentViewModel.getCurrentPage(), _layoutChildNode,currentViewModel);
						}
					} else {  // 如果convertView 的值不为空
						// 2 、如果存在缓存视图，直接从缓存视图中获取模型
						if (convertView != null && (convertView instanceof z012IViewBaseView)) {
							// A recycled row is reused with its existing model; view types keep it
							// to rows of the same template.
							_childViewModel = ((z012IViewBaseView) convertView).GetCurrentModel(); // 获取视图模型对象
						}
					}
					// 3 、如果模型对象已经获取了，那么直接进行设置属性
					if (_childViewModel!=null) {
						// A 、设置绑定数据
						List<z012ModelPropertyBase> _listBindingPropertites = _childViewModel.GetChildrenBindingProperties();
						// Each binding property takes the map value under its binding name, or
						// null when the item lacks that key.
						for (z012ModelPropertyBase temp : _listBindingPropertites) { // 遍历循环
						    String key = temp.getBindingName();
						    String value = dataMap.get(key);
						    temp.SetPropertyValue(value);
							if (temp.getPropertyName()!=null && temp.getPropertyName().equals("id")) {
								// A property named "id" registers this row model on the page under
								// the bound value, so a later row with the same value replaces it.
								currentViewModel.currentPage.SetChildMode(value, _childViewModel);
							}
						}
						// B 、重新计算大小和重绘视图
						_childViewModel.ComputeViewSize();
						_childViewModel.ReDrawView();
						// C 、获取子视图
						z012LayoutControl _layoutContrl = (z012LayoutControl) _childViewModel.GetView();
						ViewGroup group = (ViewGroup) _layoutContrl.GetRealView();
						// D 、阻止子控件获取焦点，使列表条目的点击事件能够响应
						group.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						// E 、设置正确的布局参数
						AbsListView.LayoutParams _listLayoutParams = new AbsListView.LayoutParams(_layoutContrl.Width, _layoutContrl.Height);
						group.setLayoutParams(_listLayoutParams);
						// F 、支持滑动特效处理
						checkItemSlide(group,position);
						return group;
					}
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : getView\n", e);
				}
	        	// Reached when no row model could be built (no template for the item) or binding threw
	        	// an error. ListView needs a view, so an empty one stands in for the row.
	        	return new View(currentViewModel.currentPage.getCurrentActivity());
	        }
	        
	        // 通过自定义的item的方法 检查Slide的状态
	        @SuppressLint("NewApi")
			private void checkItemSlide(ViewGroup _childView, int position){
	        	// Only the row's last child is inspected, because the slide container is appended
	        	// as the last child.
	        	if (isSlide && (_childView.getChildCount()>0)) {
	        		View _topView = _childView.getChildAt(_childView.getChildCount()-1);
	        		z012SlideView _slideView;
	        		// A recycled row already holds its slide container, so only its position is
	        		// updated.
	        		if (_topView instanceof z012SlideView) {
	        			_slideView = (z012SlideView)_topView;
					}else {
						_slideView = new z012SlideView(currentViewModel.currentPage.getCurrentActivity());
						// Margins are scaled like the page, so a right margin of 50 at zoom 1.5
						// becomes 75.
						_slideView.setMarginLeft((int)(marginLeft*xZoom));
						_slideView.setMarginRight((int)(marginRight*xZoom));
						_slideView.isSlide = isSlide;
						_slideView.setOnItemClickListener(new z012SlideView.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int pos) {
								listView_control_click(pos);
							}
						});
						_slideView.setOnItemLongClickListener(new z012SlideView.OnItemLongClickListener() {
							@Override
							public void onItemLongClick(View view, int pos) {
								listView_control_long_click(pos);
							}
						});
						// The former top view and its layout params are handed to the slide
						// container before the container is added to the row.
						z012MyAndoridTools.Instance.addChildView(_slideView,_topView, _topView.getLayoutParams());
						_childView.addView(_slideView, _childView.getChildCount());
					}
	        		// Set on every bind, so taps inside a recycled row report the row's current
	        		// position.
	        		_slideView.setPos(position);
	        	}
	        }
	    }
    
}
