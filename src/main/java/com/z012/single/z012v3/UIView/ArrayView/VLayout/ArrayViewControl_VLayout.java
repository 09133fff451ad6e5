/*
 * Stacks the views of an ArrayViewModel vertically, each inside an ArrayViewControl_VLayout_Item
 * wrapper. Items are grouped by their "Dock" value. "Top" items go first and "Bottom" items go
 * last, each with its own fixed height. Every other item sits between them and gets the browser
 * height left over after the Top and Bottom heights. Script, zoom and edit calls go to all built
 * children, and the first child supplies the thumbnail.
 */
package com.z012.single.z012v3.UIView.ArrayView.VLayout;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;

public class ArrayViewControl_VLayout extends LinearLayout implements UIViewControlBase {
    /**
     * Sum of the heights of the Top and Bottom items from the last LoadModel. It is reset to 0 at
     * the start of each load.
     */
    public int totalnum = 0;
    private List<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();
    private ViewBaseControl viewControler = new ViewBaseControl(this);
    private String currentUrl;
    public ArrayViewModel ArrayViewModel;

    public ArrayViewModel getArrayViewModel() {
        return ArrayViewModel;
    }

    public void setArrayViewModel(ArrayViewModel arrayViewModel) {
        ArrayViewModel = arrayViewModel;
    }

    public ArrayViewControl_VLayout() {
        super(ExternalCommandMgr.Instance().getMainActivity());
        InitializeComponent();
    }

    private void InitializeComponent() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void DisposeView() {
        for (UIViewControlBase _uiViewControl : listUIViewControl)
            _uiViewControl.DisposeView();
        listUIViewControl.clear();
    }

    @Override
    public void RefreshView() {

    }

    @Override
    public void setCurrentUrl(String value) {
        try {
            // If the conversion throws, the error is logged and currentUrl keeps its previous
            // value.
            currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
        } catch (Exception e1) {
            MyLog.Instance().WriteErrorLog(e1);
        }
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public boolean InvokeScript(String _method) {
        boolean _result = false;
        for (UIViewControlBase _uiViewControl : listUIViewControl)
            if (_uiViewControl.InvokeScript(_method)) _result=true;
        if( ! _result)
        {
            UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
        }
        return true;
    }

    @Override
    public Drawable ToThumbnail() {
        return listUIViewControl.size() <= 0 ? null : listUIViewControl.get(0).ToThumbnail();
    }

    public void LoadModel(ArrayViewModel _arrayViewModel) {
        // The old children are disposed and their wrappers removed before the null check, so a
        // null model leaves the layout empty.
        DisposeView();
        this.removeAllViews();
        totalnum = 0;
        ArrayViewModel = _arrayViewModel;

        if (ArrayViewModel == null) return;

        int i;
        List<ArrayViewControl_VLayout_Item> _dockViews = new ArrayList<ArrayViewControl_VLayout_Item>();
        List<ArrayViewControl_VLayout_Item> _topViews = new ArrayList<ArrayViewControl_VLayout_Item>();
        List<ArrayViewControl_VLayout_Item> _bottomViews = new ArrayList<ArrayViewControl_VLayout_Item>();

        for (i =0 ; i< ArrayViewModel.ArrayViewItems.size(); i++) {
            ArrayViewItem _viewItem = ArrayViewModel.ArrayViewItems.get(i);
            String _url = "";
            try {
                _url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_viewItem.GetValue("Url"));
            } catch (Exception e) {
                MyLog.Instance().WriteErrorLog(e);
            }

            // If resolving the Url failed, _url is still the empty string here.
            UIViewControlBase _view = UIViewMgr.Instance().NewOneView(_url, _viewItem.GetValue("SrcViewType"));
            final View _viewControl = (View) _view;
            ArrayViewControl_VLayout_Item _arrayViewControl_VLayout = new ArrayViewControl_VLayout_Item();
            // The wrapper is created before this check, but skipped items are never added or
            // counted.
            if (_viewControl == null) continue;
            String _dockType=  _viewItem.GetValue("Dock");
            if(_dockType== null) _dockType="";
            // Height comes from the item's "Height" value, with 100 passed to strToInt as the
            // fallback.
            _arrayViewControl_VLayout.setHeight_num(MyTools.Instance().strToInt(_viewItem.GetValue("Height"), 100));
            // The model item is stored as the wrapper's tag.
            _arrayViewControl_VLayout.setTag(_viewItem);
            _arrayViewControl_VLayout.addView(_viewControl);
            if("Top".equals(_dockType))
            {
                _topViews.add(_arrayViewControl_VLayout);
                totalnum+=_arrayViewControl_VLayout.getHeight_num();
            }else  if("Bottom".equals(_dockType))
            {
                _bottomViews.add(_arrayViewControl_VLayout);
                totalnum+=_arrayViewControl_VLayout.getHeight_num();
            }else
            {
                // A Dock that is missing, empty or unknown makes the item a fill item. Its height
                // is set only when it is added below.
                _dockViews.add(_arrayViewControl_VLayout);
            }
            listUIViewControl.add(_view);

            // Zoom and Editable are applied only when present. Any value other than the exact
            // string "true" sets them false.
            String _zoomable = _viewItem.GetValue("Zoom");
            if (_zoomable != null) _view.setZoomable(_zoomable.equals("true"));
            String _editable = _viewItem.GetValue("Editable");
            if (_editable != null) _view.setEditable(_editable.equals("true"));
        }
        // The three loops add Top, then fill, then Bottom items, keeping model order within each
        // group, whatever the order of the groups in the model.
        for(i=0;i<_topViews.size();i++)
        {
            this.addView(_topViews.get(i),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,_topViews.get(i).getHeight_num()));
        }
        for(i=0;i<_dockViews.size();i++)
        {
            // Each fill item gets the same remaining height, for example BrowserHeight 800 with a
            // Top of 100 and a Bottom of 50 gives 650. Two fill items would each get 650, not
            // share it.
            this.addView(_dockViews.get(i),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,SysEnvironment.Instance().BrowserHeight-totalnum));
        }

        for(i=0;i<_bottomViews.size();i++)
        {
            this.addView(_bottomViews.get(i),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,_bottomViews.get(i).getHeight_num()));
        }
        viewControler.FireViewLoadedEvent();
    }

    @Override
    public void setZoomable(boolean value) {
        for (UIViewControlBase _uiViewControl : listUIViewControl)
            _uiViewControl.setZoomable(value);
    }

    @Override
    public UIViewAbstractFactory getUIViewFactory() {
        // Unlike the tab control, this control returns no factory.
        return null;
    }

    @Override
    public ViewBaseControl getViewControler() {
        return viewControler;
    }

    @Override
    public void setEditable(boolean value) {
        for (UIViewControlBase _uiViewControl : listUIViewControl)
            _uiViewControl.setEditable(value);
    }
}
