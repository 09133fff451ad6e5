/*
 * A RelativeLayout subclass that only exposes the single Context constructor and adds no behaviour
 * of its own.
 */
package com.z012.citynews.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 频道标签的容器（MainActivity.addTabView）
 */
public class ReloadRelativeLayout extends RelativeLayout {

	public ReloadRelativeLayout(Context context) {
		super(context);
	}
}
