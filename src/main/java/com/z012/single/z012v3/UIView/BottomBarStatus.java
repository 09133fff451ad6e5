/*
 * Holds, per target URL, the cached view, the frame status to restore and the TopBar value last
 * applied.
 */
package com.z012.single.z012v3.UIView;

import z012.java.ui.UIMessageObject;

public class BottomBarStatus {
    public UIViewControlBase CachedView;

    public UIMessageObject CachedStatus;

    public String TopBar;
}
