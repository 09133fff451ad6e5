/*
 * Holds a view control with its view type and frame status, grouped so the three can be passed
 * around as one object.
 */
package com.z012.single.z012v3.UIView;

import z012.java.ui.UIMessageObject;

public class UIViewItem {


    public UIViewControlBase OldViewControl;
    public String ViewType;
    public UIMessageObject OldFrameStatus;

    public UIViewItem(UIViewControlBase _oldViewControl, String _viewType, UIMessageObject _oldFrameStatus) {
        OldViewControl = _oldViewControl;
        ViewType = _viewType;
        OldFrameStatus = _oldFrameStatus;
    }
}
