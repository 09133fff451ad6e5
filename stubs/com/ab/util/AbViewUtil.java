// Stand-in for the AndBase library (com.ab.util.AbViewUtil): size conversion used by the city news tabs.
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	/**
	 * 将dp值按屏幕密度换算为像素。
	 * The project's own px2dip (z012PullToRefreshTools) uses this name for dp to px, and the city news
	 * caller passes a tab height of 40 dp, so this one does the same.
	 */
	public static int px2dip(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
