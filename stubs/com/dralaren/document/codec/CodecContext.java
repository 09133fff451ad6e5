// Stand-in for the VuDroid document viewer (com.dralaren.document.codec.CodecContext): opens documents of one
// format (PdfContext for PDF).
package com.dralaren.document.codec;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;

public interface CodecContext {
	CodecDocument openDocument(ContentResolver contentResolver, Uri uri) throws IOException;
}
