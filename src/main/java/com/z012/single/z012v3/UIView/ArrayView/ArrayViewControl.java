/*
 * Hosts one layout-specific content control chosen from an ArrayViewModel and forwards the
 * UIViewControlBase calls to it. setCurrentUrl resolves the address and looks for a model first in
 * the ID cache, then in the ArrayViewCachedModels registry. If neither has one, it reads and
 * parses the XML at that address. SetViewModel then replaces the child with a List, Grid, VLayout,
 * HLayout, Tab or Page control, and the loaded event is fired through the shared ViewBaseControl.
 * Until a model is set, currentControl is null, so forwarding methods do nothing or return
 * defaults, except InvokeScript, which goes to the web extension page.
 */
package com.z012.single.z012v3.UIView.ArrayView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.z012.single.z012v3.UIView.ArrayView.Grid.ArrayViewControl_Grid;
import com.z012.single.z012v3.UIView.ArrayView.HLayout.ArrayViewControl_HLayout;
import com.z012.single.z012v3.UIView.ArrayView.List.ArrayViewControl_List;
import com.z012.single.z012v3.UIView.ArrayView.Page.ArrayViewControl_Page;
import com.z012.single.z012v3.UIView.ArrayView.Tab.ArrayViewControl_Tab;
import com.z012.single.z012v3.UIView.ArrayView.VLayout.ArrayViewControl_VLayout;
import com.z012.single.z012v3.UIView.ArrayViewCachedModels;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

/**
 * 统一布局控制类
 *
 * @Description: 统一布局控制类
 */

public class ArrayViewControl extends LinearLayout implements UIViewControlBase {


    // 实际内容布局视图控制类
    private UIViewControlBase currentControl;

    // 视图控制基类包装
    private ViewBaseControl viewControler = new ViewBaseControl(this);

    /**
     * 带参数的构造函数
     *
     * @param context
     */
    public ArrayViewControl(Context context) {
        super(context);
        // InitializeComponent sets MATCH_PARENT in both directions so the single content child can
        // take the whole area given to this control.
        InitializeComponent();
    }

    /**
     * 初始化控件
     *
     * @Description: 初始化控件
     */
    private void InitializeComponent() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
    }

    /**
     * 设置当前URL，页面开始执行
     *
     * @Description: 设置当前URL，页面开始执行
     * @param value 当前URL
     */
    @Override
    public void setCurrentUrl(String value) {
        String _url = "";
        try {
            // If resolution fails, _url stays "", and the lookups below and the child control all
            // receive the empty string.
            _url = MyTools.Instance().GetLocalAbsoluteUrl(value);
        } catch (Exception ex) {
            MyLog.Instance().WriteErrorLog(ex);
        }

        ArrayViewModel _arrayViewModel = ArrayViewCacheMgr.Instance().GetModelByCacheID(_url);
        // "#ViewID"：页面用 ArrayView.InitView/AddViewItem 建立的视图
        if (_arrayViewModel == null) {
            _arrayViewModel = ArrayViewCachedModels.Instance().GetModelByID(_url);
        }
        if (_arrayViewModel == null) {
            // As a last resort, the address is read as UTF-8 XML and parsed into a fresh model,
            // which is not put into any cache.
            String _viewData = MyTools.Instance().getUTF8String(MyTools.Instance().ReadDataFromUrl(_url));
            _arrayViewModel = new ArrayViewModel();
            _arrayViewModel.LoadFromData(_viewData);
        }
        // SetViewModel must run before the next line because it creates currentControl. The loaded
        // event fires only after the child has its URL, so a waiting view receives a control that
        // is already set up.
        SetViewModel(_arrayViewModel);
        // 将URL传给实际内容视图
        currentControl.setCurrentUrl(_url);
        this.viewControler.FireViewLoadedEvent();
    }

    /**
     * 设置视图模型
     *
     * @param _arrayViewModel
     */
    public void SetViewModel(ArrayViewModel _arrayViewModel) {
        // Removing the previous content first leaves at most one content child, which ToThumbnail
        // relies on by reading child 0.
        this.removeAllViews();

        // 根据ViewModel动态添加
        UIViewControlBase _viewResult = null;
        // Style names are matched case-sensitively, and any other value, including "" or null,
        // falls through to the Page control. For example, ViewStyle "list" yields a Page view.
        if ("List".equals(_arrayViewModel.ViewStyle)) {
            // 列表模式
            ArrayViewControl_List _view_list = new ArrayViewControl_List();
            // Loading for List, Tab and Page is not wrapped, so their exceptions reach the caller
            // before the child is added, and currentControl keeps its old value.
            _view_list.LoadModel(_arrayViewModel);
            // 添加到当前的视图群中去
            this.addView(_view_list);
            _viewResult = _view_list;
        } else if ("Grid".equals(_arrayViewModel.ViewStyle)) {
            // 网格模式
            ArrayViewControl_Grid _view_grid = new ArrayViewControl_Grid(ExternalCommandMgr.Instance().getMainActivity());
            try {
                // A load failure here is only logged; the grid is still added and becomes the
                // current control.
                _view_grid.LoadModel(_arrayViewModel);
            } catch (Exception ex) {
                MyLog.Instance().WriteErrorLog(ex);
            }
            // 添加到当前的视图群中去
            this.addView(_view_grid);
            _viewResult = _view_grid;
        } else if ("VLayout".equals(_arrayViewModel.ViewStyle)) {
            // 垂直布局
            ArrayViewControl_VLayout _view_vlayout = new ArrayViewControl_VLayout();
            try {
                _view_vlayout.LoadModel(_arrayViewModel);
            } catch (Exception ex) {
                MyLog.Instance().WriteErrorLog(ex);

            }
            // 添加到当前的视图群中去
            this.addView(_view_vlayout);
            _viewResult = _view_vlayout;
        } else if ("HLayout".equals(_arrayViewModel.ViewStyle)) {
            // 水平布局
            ArrayViewControl_HLayout _view_hlayout = new ArrayViewControl_HLayout();
            try {
                _view_hlayout.LoadModel(_arrayViewModel);
            } catch (Exception ex) {
                MyLog.Instance().WriteErrorLog(ex);
            }
            // 添加到当前的视图群中去
            this.addView(_view_hlayout);
            _viewResult = _view_hlayout;
        } else if ("Tab".equals(_arrayViewModel.ViewStyle)) {
            // Tab样式
            ArrayViewControl_Tab _view_tab = new ArrayViewControl_Tab(ExternalCommandMgr.Instance().getMainActivity());
            _view_tab.LoadModel(_arrayViewModel);
            // 添加到当前的视图群中去
            this.addView(_view_tab);
            _viewResult = _view_tab;
        } else {
            // 分页模式 Page
            ArrayViewControl_Page _view_page = new ArrayViewControl_Page(ExternalCommandMgr.Instance().getMainActivity());
            _view_page.LoadModel(_arrayViewModel);
            // 添加到当前的视图群中去
            this.addView(_view_page);
            _viewResult = _view_page;
        }

        // Assigned only after the new child is attached, so the forwarding methods below reach the
        // control that is on screen.
        currentControl = _viewResult;
    }


    /**
     * 获取当前URL
     *
     * @return 当前URL
     */
    @Override
    public String getCurrentUrl() {
        // Returns "" rather than null before any model has been set.
        return currentControl == null ? "" : currentControl.getCurrentUrl();
    }

    /**
     * 释放资源
     *
     * @Description: 释放资源
     */
    @Override
    public void DisposeView() {
        if (currentControl != null) {
            currentControl.DisposeView();
        }
    }

    /**
     * 刷新控件数据
     *
     * @Description: 刷新控件数据
     */
    @Override
    public void RefreshView() {
        if (currentControl != null) {
            currentControl.RefreshView();
        }
    }

    /**
     * 执行页面脚本
     *
     * @Description: 执行页面脚本
     * @param _method 脚本方法
     * @return true -- 正常执行了本地指令，false -- 没有执行本地指令
     */
    @Override
    public boolean InvokeScript(String _method) {
        if (currentControl == null) {
            // With no content control yet, the script goes to the shared web extension page and is
            // reported as executed.
            UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
            return true;
        } else {
            return currentControl.InvokeScript(_method);
        }
    }

    /**
     * 获取缩略图数据
     *
     * @return 缩略图数据
     */
    @Override
    public Drawable ToThumbnail() {
        Drawable drawable = null;
        if (getChildCount() > 0) {
            // The cast holds because SetViewModel adds only UIViewControlBase implementations as
            // children; with no child the result is null.
            UIViewControlBase _viewBase = (UIViewControlBase) getChildAt(0);
            if (_viewBase != null) {
                drawable = _viewBase.ToThumbnail();
            }
        }
        return drawable;
    }

    /**
     * 设置视图可否缩放
     *
     * @Description: 设置视图可否缩放
     * @param value true/false
     */
    @Override
    public void setZoomable(boolean value) {
        if (currentControl != null) {
            currentControl.setZoomable(value);
        }
    }

    /**
     * 获取视图工厂
     *
     * @Description: 获取视图工厂
     * @return 视图工厂
     */
    @Override
    public UIViewAbstractFactory getUIViewFactory() {
        return UIViewFactory_ArrayView.Instance();
    }

    /**
     * 获取本控制视图的控制器
     *
     * @Description: 获取本控制视图的控制器
     * @return 控制器实例
     */
    @Override
    public ViewBaseControl getViewControler() {
        return viewControler;
    }

    @Override
    public void setEditable(boolean value) {
        if (currentControl != null) {
            currentControl.setEditable(value);
        }
    }
}
