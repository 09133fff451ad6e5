/*
 * Reads files from the app's assets under "js/" into memory, as raw bytes or as text decoded by
 * MyTools.getUTF8String.
 */
package z012.java.deviceadpater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import z012.externaladapter.ExternalCommandMgr;

/**
 * 本地Assets资源访问
 */
public class MyResource {
	private static MyResource mInstance = new MyResource();

	public static MyResource instance() {
		return mInstance;
	}

	private MyResource() {

	}
	public byte[] getFileBytes(String _fileName) {
		byte[] _result = null;
		try {

			InputStream in = ExternalCommandMgr.Instance().getMainActivity().getAssets().open("js/" + _fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte b[] = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1. The output buffer grows as needed,
			// so the file size is not limited to one chunk.
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			in.close();

			out.close();
			_result = out.toByteArray();
		} catch (IOException e) {
			// On an IOException the error is logged and null is returned, and getFileText passes
			// that null on to getUTF8String.
			MyLog.Instance().WriteErrorLog(e);
		}

		return _result;
	}
	public String getFileText(String _fileName) {
		byte[] _bResult=getFileBytes(_fileName);
		
		return MyTools.Instance().getUTF8String(_bResult);
	}

}
