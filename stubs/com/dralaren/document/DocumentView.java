// Stand-in for the VuDroid document viewer (com.dralaren.document.DocumentView): shows one page of the
// document at a time, fitted to the view. A swipe up/left shows the next page, down/right the previous one;
// each change goes to the CurrentPageModel. Pinch events go first to the project's MultiTouchZoomImpl.
package com.dralaren.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.dralaren.document.models.CurrentPageModel;
import com.dralaren.document.models.DecodingProgressModel;
import com.dralaren.document.models.ZoomModel;
import com.dralaren.document.multitouch.MultiTouchZoom;
import com.dralaren.document.multitouch.MultiTouchZoomImpl;

public class DocumentView extends View {

	private final DecodingProgressModel progressModel;
	private final CurrentPageModel currentPageModel;
	private final MultiTouchZoom multiTouchZoom;
	private DecodeService decodeService;
	private boolean documentShown = false;
	private int currentPage = 0;
	// 已渲染的页及其对应的页号和尺寸
	private Bitmap pageBitmap;
	private int bitmapPage = -1, bitmapWidth, bitmapHeight;
	private final int swipeDistance;
	private float downX, downY;

	public DocumentView(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel,
			CurrentPageModel currentPageModel) {
		super(context);
		this.progressModel = progressModel;
		this.currentPageModel = currentPageModel;
		this.multiTouchZoom = new MultiTouchZoomImpl(zoomModel);
		this.swipeDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		setFocusable(true);
	}

	public void setDecodeService(DecodeService decodeService) {
		this.decodeService = decodeService;
	}

	/**
	 * 显示文档（在此之前只记录页号）
	 */
	public void showDocument() {
		documentShown = true;
		invalidate();
	}

	/**
	 * @param pageIndex 0-based
	 */
	public void goToPage(int pageIndex) {
		currentPage = pageIndex;
		currentPageModel.setCurrentPageIndex(pageIndex);
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!documentShown || decodeService == null) {
			return;
		}
		if (bitmapPage != currentPage || bitmapWidth != getWidth() || bitmapHeight != getHeight()) {
			if (pageBitmap != null) {
				pageBitmap.recycle();
			}
			// The count rises and falls within this one synchronous render, so listeners see 1
			// then 0 at once, not a count of pending background decodes as in VuDroid.
			progressModel.increase();
			pageBitmap = decodeService.renderPage(currentPage);
			progressModel.decrease();
			bitmapPage = currentPage;
			bitmapWidth = getWidth();
			bitmapHeight = getHeight();
		}
		if (pageBitmap != null) {
			// 居中显示
			canvas.drawBitmap(pageBitmap, (getWidth() - pageBitmap.getWidth()) / 2f,
					(getHeight() - pageBitmap.getHeight()) / 2f, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Zoom changes reach only the ZoomModel; the page stays fitted to the view, while
		// VuDroid's view rescales pages with the zoom.
		if (multiTouchZoom.onTouchEvent(ev)) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
			if (decodeService != null && Math.abs(d) > swipeDistance) {
				int page = currentPage + (d < 0 ? 1 : -1);
				if (page >= 0 && page < decodeService.getPageCount()) {
					goToPage(page);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
