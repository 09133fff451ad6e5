package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import java.io.IOException;

import z012lib.z012Tools.z012MyTools;

/**
 * Base64编码与解码（由 z012MyTools.Base64Encode/Base64Decode 完成）
 */
public class z012Base64Utils {

	public static String encode(byte[] _data) {
		return z012MyTools.Instance.Base64Encode(_data);
	}

	/**
	 * 空文本解码为空字节数组
	 */
	public static byte[] decode(String _text) throws IOException {
		return z012MyTools.Instance.Base64Decode(_text, new byte[0]);
	}
}
