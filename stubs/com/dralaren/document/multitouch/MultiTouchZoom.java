// Stand-in for the VuDroid document viewer (com.dralaren.document.multitouch.MultiTouchZoom): the pinch zoom
// interface the project's MultiTouchZoomImpl implements.
package com.dralaren.document.multitouch;

import android.view.MotionEvent;

public interface MultiTouchZoom {
	/** @return true when the event was used for zooming */
	boolean onTouchEvent(MotionEvent event);

	boolean isResetLastPointAfterZoom();

	void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom);
}
