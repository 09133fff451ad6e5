// Stand-in for the VuDroid document viewer (com.dralaren.document.codec.CodecDocument): an open document.
package com.dralaren.document.codec;

import android.graphics.Bitmap;

public interface CodecDocument {
	int getPageCount();

	/** Renders a page scaled to fit inside width x height. */
	Bitmap renderPage(int pageIndex, int width, int height);

	void recycle();
}
