// Stand-in for the VuDroid document viewer (com.dralaren.document.DecodeService): opens a document and
// renders its pages for DocumentView.
package com.dralaren.document;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/**
 * Renders synchronously; VuDroid's DecodeService decodes pages asynchronously through callbacks.
 */
public interface DecodeService {
	void setContentResolver(ContentResolver contentResolver);

	/** Pages are rendered to fit this view. */
	void setContainerView(View containerView);

	void open(Uri fileUri);

	/** 0 when no document is open */
	int getPageCount();

	/** Renders a page to fit the container view; null when nothing can be rendered. */
	Bitmap renderPage(int pageIndex);

	void recycle();
}
