/*
 * Caches child views per list row. The first lookup of an id searches the row with findViewById
 * and stores the result in a SparseArray kept as the row's tag. Later lookups read from that
 * array.
 */
package com.z012.citynews.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：按 id 把子控件存在 convertView 的 tag 里，复用时不再 findViewById
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// An id that is not found is stored as null, so the row is searched again on the next
		// lookup.
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
