package z012.java.ui;

import android.view.SurfaceHolder;

/**
 * 主窗口转发给监听者的 Surface 回调（surfaceChanged/surfaceCreated/surfaceDestroyed）
 */
public interface ActivityCallBackListener extends SurfaceHolder.Callback {
}
