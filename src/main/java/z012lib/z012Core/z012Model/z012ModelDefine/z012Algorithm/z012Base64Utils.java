/*
 * Converts between bytes and Base64 text: encode produces a single line with no breaks, and decode
 * passes the text and an empty byte array to z012MyTools.Base64Decode.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import android.util.Base64;

import java.io.IOException;

import z012lib.z012Tools.z012MyTools;

/**
 * Base64编码与解码：编码结果为一行文本（不换行），解码由 z012MyTools.Base64Decode 完成
 */
public class z012Base64Utils {

	public static String encode(byte[] _data) {
		return Base64.encodeToString(_data, Base64.NO_WRAP);
	}

	/**
	 * 空文本解码为空字节数组
	 */
	public static byte[] decode(String _text) throws IOException {
		return z012MyTools.Instance.Base64Decode(_text, new byte[0]);
	}
}
