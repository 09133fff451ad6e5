/*
 * Abstract factory that creates, caches, refreshes, hands out and clears view controls.
 */
package com.z012.single.z012v3.UIView;

public abstract class UIViewAbstractFactory {

    public abstract UIViewControlBase NewOneView();

    public abstract void CacheView(UIViewControlBase viewControl);

    public abstract void RefreshView();

    public abstract UIViewControlBase GetOneView();

    public abstract void ClearView();

}
