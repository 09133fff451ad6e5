/*
 * A LinearLayout wrapper that records the height ArrayViewControl_VLayout gives one docked child.
 */
package com.z012.single.z012v3.UIView.ArrayView.VLayout;

import android.widget.LinearLayout;

import z012.externaladapter.ExternalCommandMgr;

public class ArrayViewControl_VLayout_Item extends LinearLayout {

    public int height_num;

    public ArrayViewControl_VLayout_Item() {
		super(ExternalCommandMgr.Instance().getMainActivity());

		InitializeComponent();
	}

    /**
     * This runs in the constructor while height_num is still 0. The parent later attaches the
     * wrapper with its own layout params.
     */
    private void InitializeComponent() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.getHeight_num());
        this.setLayoutParams(lp);
	}

    public int getHeight_num() {
        return height_num;
    }

    public void setHeight_num(int height_num) {
        this.height_num = height_num;
    }
}
