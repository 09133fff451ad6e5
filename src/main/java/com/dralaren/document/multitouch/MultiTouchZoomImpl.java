/*
 * Handles touch events for zooming, but the ZoomModel argument is not kept. onTouchEvent claims an
 * event only when it is ACTION_MOVE and lastZoomDistance is nonzero, and lastZoomDistance starts
 * at 0. The reset flag is simply stored and read back through the interface's setter and getter.
 */
package com.dralaren.document.multitouch;

import android.view.MotionEvent;

import com.dralaren.document.models.ZoomModel;

public class MultiTouchZoomImpl implements MultiTouchZoom {
    
    private float lastZoomDistance = 0;
    /**
     * At the end of the scale, the position reset flag bit
     */
    private boolean resetLastPointAfterZoom = false;

    public MultiTouchZoomImpl(ZoomModel zoomModel) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // 移动中, 而且缩放距离不是0
        return event.getAction() == MotionEvent.ACTION_MOVE && lastZoomDistance != 0;
    }

    @Override
    public boolean isResetLastPointAfterZoom() {
        return resetLastPointAfterZoom;
    }

    @Override
    public void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom) {
        this.resetLastPointAfterZoom = resetLastPointAfterZoom;
    }
    
}
