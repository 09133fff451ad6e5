/*
 * Keeps ArrayViewModel data in memory in one shared instance, so list views can be updated in
 * part. Each model is stored twice, under its view ID in one table and under "#" plus that ID in
 * the other; both entries point to the same object. InitView must run for an ID before AddItem or
 * RemoveItem have any effect.
 */
package com.z012.single.z012v3.UIView;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;

import java.util.Hashtable;

import z012.java.ui.UIMessageObject;

/**
 * ArrayView的数据缓冲区，实现局部页面更新功能。
 * 重启后该数据不会被保存
 */
public class ArrayViewCachedModels {

	private static ArrayViewCachedModels mInstance = new ArrayViewCachedModels();

	public static ArrayViewCachedModels Instance() {
		return mInstance;
	}

	private ArrayViewCachedModels() {

	}

	/**
	 * Hashtable rejects null keys, which is why each method below maps a null ID to "".
	 */
	private Hashtable<String, ArrayViewModel> idDictViews = new Hashtable<String, ArrayViewModel>();// 按ID存储的ArrayViewModel视图
	private Hashtable<String, ArrayViewModel> urlDictViews = new Hashtable<String, ArrayViewModel>();// 按Url存储的ArrayViewModel视图

	/**
	 * Looks in the URL-keyed table, whose keys are "#" plus a view ID, so a view created as
	 * "list1" is found with "#list1".
	 */
	public ArrayViewModel GetModelByID(String _id) {
		if (!urlDictViews.containsKey(_id))
			return null;
		else {
			return urlDictViews.get(_id);
		}
	}

	/**
	 * 初始化视图的数据，清空现有的项
	 * 
	 * @param _viewID
	 */
	public void InitView(String _viewID, String _viewStyle) {
		if (_viewID == null)
			_viewID = "";
		//如果视图不存在 则先建立
		if (!idDictViews.containsKey(_viewID)) {
			ArrayViewModel _newArrayViewModel = new ArrayViewModel();
			_newArrayViewModel.ViewStyle = _viewStyle;
			idDictViews.put(_viewID, _newArrayViewModel);
			urlDictViews.put("#" + _viewID, _newArrayViewModel);
		}
		// Runs for both new and existing models, so calling it again on an existing ID resets that
		// same shared object.
		idDictViews.get(_viewID).Init();
	}

	/**
	 * 判断视图是否存在
	 * 
	 * @param _viewID
	 * @return
	 */
	public boolean ExitView(String _viewID) {
		if (_viewID == null)
			_viewID = "";

		// 判断View是否存在
		return idDictViews.containsKey(_viewID);
	}

	/**
	 * 增加一个项到此视图
	 * 
	 * @param _viewID
	 * @param _messageObject
	 */
	public void AddItem(String _viewID, UIMessageObject _messageObject) {
		if (_viewID == null)
			_viewID = "";

		// 判断View是否存在
		if (idDictViews.containsKey(_viewID)) {
			ArrayViewItem _arrayViewItem = new ArrayViewItem();
			_arrayViewItem.FromUIMessageObject(_messageObject);
			idDictViews.get(_viewID).ArrayViewItems.add(_arrayViewItem);
		}
	}

	/**
	 * 从指定的ViewID中移除一个项
	 * 
	 * @param _viewID
	 * @param _arrayViewItem
	 */
	public void RemoveItem(String _viewID, ArrayViewItem _arrayViewItem) {
		if (_viewID == null)
			_viewID = "";
		// 判断View是否存在
		if (idDictViews.containsKey(_viewID)) {
			// indexOf matches by equals, so only the first matching item is removed; an item that
			// is not found leaves the list unchanged.
			int iPos = idDictViews.get(_viewID).ArrayViewItems
					.indexOf(_arrayViewItem);
			if (iPos >= 0)
				idDictViews.get(_viewID).ArrayViewItems.remove(iPos);
		}

	}
}
