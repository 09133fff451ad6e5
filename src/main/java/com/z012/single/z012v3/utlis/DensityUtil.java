/*
 * Converts dp values to pixels using the display density.
 */
package com.z012.single.z012v3.utlis;

import android.content.Context;

/**
 * dp与像素的换算（与 z012PullToRefreshTools 中的换算相同，那里的方法为私有）
 */
public class DensityUtil {

	/**
	 * dp值按屏幕密度换算为像素，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}
