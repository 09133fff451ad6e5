/*
 * Computes MD5 digests of text or bytes and renders them as lowercase hex through
 * z012MyTools.Bytes2HexString. The text overload encodes with UTF-8 and delegates to the byte
 * overload, so both give the same result for the same bytes.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import z012lib.z012Tools.z012MyTools;

/**
 * MD5摘要，结果为32位小写十六进制文本
 */
public class z012MD5Utils {

	/**
	 * 文本按UTF-8编码后计算MD5
	 */
	public static String md5(String _text) {
		try {
			return md5(_text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 and MD5 are required on every Java platform, so these checked exceptions are
			// rewrapped as unchecked ones rather than declared.
			throw new RuntimeException(e);
		}
	}

	public static String md5(byte[] _data) {
		try {
			byte[] _digest = MessageDigest.getInstance("MD5").digest(_data);
			// Lowercasing with Locale.US keeps the output independent of the device locale.
			return z012MyTools.Instance.Bytes2HexString(_digest).toLowerCase(Locale.US);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
