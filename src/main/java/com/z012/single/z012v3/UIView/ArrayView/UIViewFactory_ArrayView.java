package com.z012.single.z012v3.UIView.ArrayView;

import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import z012.externaladapter.ExternalCommandMgr;

/**
 * 统一布局图形页面工厂类
 *
 * @Description: 统一布局图形页面工厂类，新打开或获取图形控件统一调用本类
 */

public class UIViewFactory_ArrayView extends UIViewAbstractFactory {

    // 单例模式工厂唯一实例
    private static UIViewFactory_ArrayView mInstance = new UIViewFactory_ArrayView();

    /**
     * 获取工厂唯一实例
     *
     * @return
     */
    public static UIViewFactory_ArrayView Instance() {
        return mInstance;
    }

    // 构造函数
    private UIViewFactory_ArrayView() {

    }

    /**
     * 获取一个实例
     *
     * @return 可显示图形界面
     */
    @Override
    public UIViewControlBase GetOneView() {
        // There is no pooling: every request builds a new control, so CacheView and ClearView have
        // nothing to do.
        return NewOneView();
    }

    /**
     * 获取一个新的实例
     *
     * @Description: 使用一个新实例显示视图图形控件
     * @return 一个新的实例
     */
    @Override
    public UIViewControlBase NewOneView() {
        // Built on the main activity held by ExternalCommandMgr, which must be available before
        // any view is requested.
        return new ArrayViewControl(ExternalCommandMgr.Instance().getMainActivity());
    }

    /**
     * 回收一个实例
     *
     * @Description: 回收一个实例，以后新打开图形控件可直接使用
     * @param _stackView 要回收的实例对象
     */
    @Override
    public void CacheView(UIViewControlBase _stackView) {

    }

    /**
     * 清除视图缓冲区
     *
     * @Description: 清除本类的视图缓冲区数据
     */
    @Override
    public void ClearView() {

    }

    /**
     * 重新加载当前页面
     *
     * @Description: 使用空时保持视图状态，重新加载当前视图URL，导致内部数据刷新
     * @void
     */
    @Override
    public void RefreshView() {
        // 本类无需刷新
    }
}
