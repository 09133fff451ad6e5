/*
 * Contract for a view control: refresh, thumbnail, disposal, script invocation, edit and zoom
 * flags, current URL, plus access to its controller and factory.
 */
package com.z012.single.z012v3.UIView;

import android.graphics.drawable.Drawable;

public interface UIViewControlBase {
    public void RefreshView();

    public Drawable ToThumbnail();

    public void DisposeView();

    public boolean InvokeScript(String script);


    public void setEditable(boolean value);

    public void setZoomable(boolean value);

    public void setCurrentUrl(String value);

    public String getCurrentUrl();

    ViewBaseControl getViewControler();

    UIViewAbstractFactory getUIViewFactory();


}
