/*
 * Adapts android.util.Base64 to the encode and decode calls used by the rest of the code.
 */
package z012.java.deviceadpater;

import java.io.IOException;

/**
 * Base64编码，由 android.util.Base64 完成
 */
public class Base64 {

	/**
	 * 编码为不换行的Base64字符串
	 */
	public static String encodeBytes(byte[] _src) {
		return android.util.Base64.encodeToString(_src, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String _src) throws IOException {
		try {
			return android.util.Base64.decode(_src, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Turning the unchecked IllegalArgumentException into IOException means callers only
			// need to handle IOException.
			throw new IOException("无效的Base64数据：" + e.getMessage());
		}
	}
}
