/*
 * Opens an APK file in the system package installer instead of building a view of its own. setUrl
 * resolves the given address to a local absolute path and stores it in the shared singleton.
 * GetOneView then launches an ACTION_VIEW intent for that path from the main activity, so setUrl
 * must run first. The other factory hooks do nothing, and no view object is ever produced.
 */
package com.z012.single.z012v3.UIView.APKView;

import android.content.Intent;
import android.net.Uri;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

/**
 * APK视图工厂
 *
 * @Description: APK视图工厂
 */

public class UIViewFactory_APKView extends UIViewAbstractFactory {
    // 唯一实例
    private static UIViewFactory_APKView mInstance = new UIViewFactory_APKView();

    /**
     * 获取唯一实例
     *
     * @return
     */
    public static UIViewFactory_APKView Instance() {
        return mInstance;
    }

    // 当前要处理的APK文件全路径
    private String currentUrl;

    // 构造函数
    private UIViewFactory_APKView() {
    }

    /**
     * 获取一个实例
     *
     * @return
     */
    @Override
    public UIViewControlBase GetOneView() {
        // Returns null even on success, so callers get no view to show; the installer screen takes
        // its place.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setType会清除已设置的data，故需同时设置
            intent.setDataAndType(Uri.parse(currentUrl), "application/vnd.android.package-archive");
            ExternalCommandMgr.Instance().getMainActivity().startActivity(intent);
        } catch (Exception ex) {
            // Any exception from building or launching the intent, such as no app handling the APK
            // type, ends here with a message to the user instead of propagating.
            ExternalService.Instance().AppPresenterInstance.ShowMessage("没有合适的程序能打开这一类文件!");
        }
        return null;
    }

    /**
     * 获取一个新的实例
     *
     * @Description: 使用一个新实例显示视图图形控件
     * @return 一个新的实例
     */
    @Override
    public UIViewControlBase NewOneView() {
        return null;
    }

    /**
     * 回收一个实例 函数功能说明
     *
     * @Description: 回收一个实例，以后新打开图形控件可直接使用
     * @param _view 要回收的实例对象
     */
    @Override
    public void CacheView(UIViewControlBase _view) {

    }

    /**
     * 清除视图缓冲区 函数功能说明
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

    /**
     * 设置待访问的 URL
     *
     * @param url
     */
    public void setUrl(String url) {
        try {
            // If resolution throws, the error is logged and currentUrl keeps its previous value,
            // so a later GetOneView opens the earlier file.
            currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(url);
        } catch (Exception ex) {
            MyLog.Instance().WriteErrorLog(ex);
        }
    }
}
