/*
 * Coordinates a view's loaded flag with one waiting AppWaitingView. A waiter registers through
 * AttachViewLoadedEvent, and FireViewLoadedEvent marks the view loaded and hands it to that
 * waiter.
 */
package com.z012.single.z012v3.UIView;

import android.view.View;

/**
 * 视图控制基类
 *
 * @Description: 视图控制基类，负责视图加载完毕事件的通知
 */

public class ViewBaseControl {
    // 当前视图
    private View CurrentView = null;
    // 是否已经加载完成
    private boolean isViewLoaded = false;
    // 视图等待加载事件
    private AppWaitingView AppWaitingView;
    // 视图类型
    public String ViewType;

    // 构造函数
    public ViewBaseControl(View _uiView) {
        CurrentView = _uiView;
    }

    /**
     * 设置视图是否已经加载完成
     *
     * @param _isLoaded
     */
    public void SetIsViewLoaded(boolean _isLoaded) {
        isViewLoaded = _isLoaded;
    }

    /**
     * 追加视图加载完毕事件
     *
     * @param _appWaitingView
     * @return 视图是否已经加载完成
     */
    public boolean AttachViewLoadedEvent(AppWaitingView _appWaitingView) {
        // Both methods lock this object, so a waiter either sees true here or is notified by a
        // later fire; the waiter is stored in either case.
        synchronized (this) {
            AppWaitingView = _appWaitingView;
            return isViewLoaded;
        }
    }

    /**
     * 触发视图加载完毕事件
     */
    public void FireViewLoadedEvent() {
        synchronized (this) {
            isViewLoaded = true;
            if (AppWaitingView != null) {
                AppWaitingView.LoadView(CurrentView);
                // Cleared so each attached waiter receives LoadView at most once.
                AppWaitingView = null;
            }
        }
    }

}
