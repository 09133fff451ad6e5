/*
 * Hosts an Android ExpandableListView whose rows come from a list of JSON values, each supplying a
 * "group" value and an optional "children" array. setExpandabelDatas installs the adapter, which
 * builds each row by parsing the group or child template into a view model and filling its bound
 * properties from that row's JSON. groupExpand handles group taps in place of the list's default
 * behavior. Like child taps, group taps pass the tapped JSON node to the
 * z012ExpandableListViewModel. lastClick is shared between taps and data loads, and it decides
 * which group collapses.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ExpandableListView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 分组ListView
 */
public class z012ExpandableListView extends z012ViewControl
{
	/**
	 * Last group passed to groupExpand; -1 means none yet.
	 */
	private int lastClick = -1;

	protected ExpandableListView _expandableListView_control;

	/**
	 * One entry per group, each a node with a "group" value and an optional "children" array.
	 */
	private List<z012JsonValue> datas;

	/**
	 * JSON layout text parsed into a fresh view model for each new child row; _groupTemplate plays
	 * the same part for group rows.
	 */
	protected String _childTemplate;

	protected String _groupTemplate;

	private Drawable defaultDevider;

	/**
	 * When true, groupExpand toggles only the tapped group and leaves the others as they are.
	 */
	protected boolean isSyncExpand = false;

	public z012ExpandableListView(z012ViewBaseModel _model)
	{
		super(_model);
		InitializeComponent();
	}

	private void InitializeComponent()
	{
		_expandableListView_control = new ExpandableListView(
				currentViewModel.currentPage.getCurrentActivity());
		_expandableListView_control.setDrawSelectorOnTop(true);
		_expandableListView_control.setGroupIndicator(null);

		_expandableListView_control
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
				{
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id)
					{
						try
						{
							groupExpand(groupPosition);

							z012InvokeResult _result = new z012InvokeResult();

							z012JsonValue childData = (z012JsonValue) parent.getExpandableListAdapter()
									.getGroup(groupPosition);
							_result.SetResultNode(childData.GetNode());

							((z012ExpandableListViewModel) currentViewModel).OnGroupTouched(_result);
						}
						catch (Exception err)
						{
							z012RunTimeEnv.Instance
									.getRunTimeLog()
									.WriteErrorLog(
											"z012ExpandableListView : OnGroupTouched\n",
											err);
						}
						return true;
					}
				});

		_expandableListView_control
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
				{
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id)
					{
						try
						{
							z012InvokeResult _result = new z012InvokeResult();

							z012JsonValue childData = (z012JsonValue) parent.getExpandableListAdapter()
									.getChild(groupPosition, childPosition);
							_result.SetResultNode(childData.GetNode());

							((z012ExpandableListViewModel) currentViewModel).OnChildTouched(_result);
						}
						catch (Exception err)
						{
							z012RunTimeEnv.Instance
									.getRunTimeLog()
									.WriteErrorLog(
											"z012ExpandableListView : OnChildTouched\n",
											err);
						}
						return true;
					}
				});
	}

	/**
	 * 折叠效果
	 * 
	 * @param groupPosition
	 */
	private void groupExpand(int groupPosition)
	{
		// With isSyncExpand off this works like an accordion: after group 0 is open, tapping 2
		// collapses 0 and expands 2, and tapping 2 again collapses it. With it on, lastClick is
		// overwritten first, so only the last branch runs and the tapped group just toggles.
		if (this.isSyncExpand)// 是否同步折叠菜单
		{
			lastClick = groupPosition;
		}
		if (lastClick == -1)
		{
			_expandableListView_control.expandGroup(groupPosition);
		}

		if (lastClick != -1 && lastClick != groupPosition)
		{
			_expandableListView_control.collapseGroup(lastClick);
			_expandableListView_control.expandGroup(groupPosition);
		}

		if (lastClick == groupPosition)
		{
			if (_expandableListView_control.isGroupExpanded(groupPosition))
			{
				_expandableListView_control.collapseGroup(groupPosition);
			}
			else if (!_expandableListView_control.isGroupExpanded(groupPosition))
			{
				_expandableListView_control.expandGroup(groupPosition);
			}
		}

		lastClick = groupPosition;
	}

	private int getDividerHeight()
	{
		// The Y zoom is truncated to an int but never drops to 0: a zoom of 0.75 gives 1, and 2.3
		// gives 2.
		return (int) currentViewModel.getCurrentPage().getYZoom() == 0 ? 1
				: (int) currentViewModel.getCurrentPage().getYZoom();
	}

	protected void setDividerColor(int color)
	{
		// Color 0 selects defaultDevider instead of a colored drawable and leaves the height as it
		// is.
		if (color == 0)
		{
			_expandableListView_control.setDivider(defaultDevider);
		}
		else
		{
			_expandableListView_control.setDivider(new ColorDrawable(color));
			_expandableListView_control.setDividerHeight(getDividerHeight());
		}
	}

	protected void setChildDividerColor(int color)
	{
		if (color == 0)
		{
			_expandableListView_control.setChildDivider(defaultDevider);
		}
		else
		{
			_expandableListView_control
					.setChildDivider(new ColorDrawable(color));
			// The list has a single divider height, so this also changes the height between
			// groups.
			_expandableListView_control.setDividerHeight(getDividerHeight());
		}
	}

	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
	}

	public void setExpandabelDatas(List<z012JsonValue> datas)
	{
		this.datas = datas;
		_expandableListView_control
				.setAdapter(new MyExpandebleAdapter(currentViewModel.currentPage
						.getCurrentActivity()));
		// Opens group 0 through the same tap logic, so lastClick becomes 0 and a first tap on
		// group 0 then collapses it.
		groupExpand(0);
	}

	@Override
	public View GetRealView()
	{
		return _expandableListView_control;
	}

	class MyExpandebleAdapter extends BaseExpandableListAdapter
	{
		private Context mContext;

		public MyExpandebleAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getGroupCount()
		{
			return datas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			z012JsonNode ttemp = datas.get(groupPosition).GetNode();
			List<z012JsonValue> childrenList = ttemp.GetOneArray("children");
			// A group without a "children" array counts as having no children, so the list shows
			// none for it.
			return childrenList != null ? childrenList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			Object obj = null;
			// Returns the group's "group" value, which onGroupClick casts to z012JsonValue and
			// passes on as a node.
			obj = datas.get(groupPosition).GetNode().GetOneValue("group");
			return obj;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			Object obj = null;
			z012JsonNode ttemp = datas.get(groupPosition).GetNode();
			List<z012JsonValue> o = ttemp.GetOneArray("children");
			obj = o.get(childPosition);
			return obj;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// Ids are plain positions, so child ids repeat across groups; hasStableIds returns
			// false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			try
			{
				z012ViewBaseModel _childViewModel = null;
				z012JsonValue itemData = datas.get(groupPosition).GetNode()
						.GetOneValue("group");
				HashMap<String, String> dataMap = z012MyAndoridTools.Instance
						.convertJsonToMap(itemData.ExportToText(false));
				// A new row parses _groupTemplate into a view model and adds its real view as the
				// only child of a RelativeLayout. A recycled row recovers that model from its
				// first child, which has to implement z012IViewBaseView.
				if (convertView == null)
				{
					convertView = new RelativeLayout(mContext);
					z012JsonValue _rowJsonValue = new z012JsonValue();
					_rowJsonValue.LoadDataFromText(_groupTemplate);
					z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
					if (_layoutChildNode != null)
					{
						_childViewModel = z012ViewContainer.Instance.ParseView(
								currentViewModel.getCurrentPage(),
								_layoutChildNode, currentViewModel);
					}
					_childViewModel.ComputeViewSize();
					_childViewModel.ReDrawView();
					((RelativeLayout) convertView)
							.addView(_childViewModel.GetView().GetRealView());
				}
				else
				{
					View view = ((RelativeLayout) convertView).getChildAt(0);
					if (view != null && view instanceof z012IViewBaseView)
					{
						_childViewModel = ((z012IViewBaseView) view)
								.GetCurrentModel();
					}
				}
				// Each binding property takes the row's JSON value under its binding name, or null
				// when that key is absent. If no model was found, this throws and is logged, and
				// the row is returned unfilled.
				List<z012ModelPropertyBase> _listBindingPropertites = _childViewModel
						.GetChildrenBindingProperties();
				Iterator<z012ModelPropertyBase> _iterator = _listBindingPropertites
						.iterator();
				while (_iterator.hasNext())
				{
					z012ModelPropertyBase temp = _iterator.next();
					String key = temp.getBindingName();

					String value = dataMap.get(key);
					temp.SetPropertyValue(value);
				}
			}
			catch (Exception err)
			{
				// Errors are logged and the row is still returned, possibly empty.
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012ExpandableListView : getGroupView\n", err);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			try
			{
				z012ViewBaseModel _childViewModel = null;
				z012JsonValue itemData = (z012JsonValue) datas
						.get(groupPosition).GetNode()
						.GetOneArray("children").get(childPosition);
				HashMap<String, String> dataMap = z012MyAndoridTools.Instance
						.convertJsonToMap(itemData.ExportToText(false));

				if (convertView == null)
				{
					convertView = new RelativeLayout(mContext);
					z012JsonValue _rowJsonValue = new z012JsonValue();
					// Same build-or-recycle path as getGroupView, using _childTemplate.
					_rowJsonValue.LoadDataFromText(_childTemplate);
					z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
					if (_layoutChildNode != null)
					{
						_childViewModel = z012ViewContainer.Instance.ParseView(
								currentViewModel.getCurrentPage(),
								_layoutChildNode, currentViewModel);
					}
					_childViewModel.ComputeViewSize();
					_childViewModel.ReDrawView();
					((RelativeLayout) convertView)
							.addView(_childViewModel.GetView().GetRealView());
				}
				else
				{
					View view = ((RelativeLayout) convertView).getChildAt(0);
					if (view != null && view instanceof z012IViewBaseView)
					{
						_childViewModel = ((z012IViewBaseView) view)
								.GetCurrentModel();
					}
				}
				List<z012ModelPropertyBase> _listBindingPropertites = _childViewModel
						.GetChildrenBindingProperties();
				Iterator<z012ModelPropertyBase> _iterator = _listBindingPropertites
						.iterator();
				while (_iterator.hasNext())
				{
					z012ModelPropertyBase temp = _iterator.next();
					String key = temp.getBindingName();

					String value = dataMap.get(key);
					temp.SetPropertyValue(value);
					// A bound "id" property also registers this row's model with the page under
					// the bound id value.
					if (temp.getPropertyName() != null
							&& temp.getPropertyName().equals("id"))
					{
						currentViewModel.currentPage.SetChildMode(value,
								_childViewModel);
					}
				}
			}
			catch (Exception err)
			{
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012ExpandableListView : getChildView\n", err);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children are selectable, so onChildClick fires for them.
			return true;
		}

	}

}
