// Stand-in for the VuDroid pdfdroid codec (org.lanreren.pdfdroid.codec.PdfContext): opens PDF documents with
// the platform's android.graphics.pdf.PdfRenderer (API 21+) instead of the native mupdf codec.
package org.lanreren.pdfdroid.codec;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dralaren.document.codec.CodecContext;
import com.dralaren.document.codec.CodecDocument;

import java.io.IOException;

public class PdfContext implements CodecContext {

	public PdfContext() {
	}

	@Override
	public CodecDocument openDocument(ContentResolver contentResolver, Uri uri) throws IOException {
		ParcelFileDescriptor fd = contentResolver.openFileDescriptor(uri, "r");
		if (fd == null) {
			throw new IOException("Can't open " + uri);
		}
		final PdfRenderer renderer;
		try {
			renderer = new PdfRenderer(fd);
		} catch (IOException e) {
			fd.close();
			throw e;
		}
		return new CodecDocument() {
			@Override
			public int getPageCount() {
				return renderer.getPageCount();
			}

			@Override
			public Bitmap renderPage(int pageIndex, int width, int height) {
				PdfRenderer.Page page = renderer.openPage(pageIndex);
				try {
					// 按比例缩放到width x height之内
					float scale = Math.min(width / (float) page.getWidth(), height / (float) page.getHeight());
					int w = Math.max(1, Math.round(page.getWidth() * scale));
					int h = Math.max(1, Math.round(page.getHeight() * scale));
					Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(Color.WHITE);
					page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					return bitmap;
				} finally {
					page.close();
				}
			}

			@Override
			public void recycle() {
				// PdfRenderer关闭时也关闭文件描述符
				renderer.close();
			}
		};
	}
}
