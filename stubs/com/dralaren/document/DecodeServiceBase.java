// Stand-in for the VuDroid document viewer (com.dralaren.document.DecodeServiceBase): a DecodeService over a
// CodecContext.
package com.dralaren.document;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dralaren.document.codec.CodecContext;
import com.dralaren.document.codec.CodecDocument;

import java.io.IOException;

public class DecodeServiceBase implements DecodeService {

	private final CodecContext codecContext;
	private ContentResolver contentResolver;
	private View containerView;
	private CodecDocument document;

	public DecodeServiceBase(CodecContext codecContext) {
		this.codecContext = codecContext;
	}

	@Override
	public void setContentResolver(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	@Override
	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	/**
	 * 打开文档，之前打开的文档被关闭
	 */
	@Override
	public void open(Uri fileUri) {
		if (document != null) {
			document.recycle();
			document = null;
		}
		try {
			document = codecContext.openDocument(contentResolver, fileUri);
		} catch (IOException e) {
			throw new RuntimeException("Can't open " + fileUri, e);
		}
	}

	@Override
	public int getPageCount() {
		return document != null ? document.getPageCount() : 0;
	}

	@Override
	public Bitmap renderPage(int pageIndex) {
		// Renders on the calling thread, unlike VuDroid's DecodeServiceBase, which decodes on a
		// background executor.
		if (document == null || containerView == null || containerView.getWidth() <= 0
				|| containerView.getHeight() <= 0 || pageIndex < 0 || pageIndex >= document.getPageCount()) {
			return null;
		}
		return document.renderPage(pageIndex, containerView.getWidth(), containerView.getHeight());
	}

	@Override
	public void recycle() {
		if (document != null) {
			document.recycle();
			document = null;
		}
	}
}
