/*
 * Hashes text with SHA-1 after UTF-8 encoding and renders the 20-byte digest as lowercase hex
 * through z012MyTools.Bytes2HexString, using Locale.US so the result does not depend on the device
 * locale.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import z012lib.z012Tools.z012MyTools;

/**
 * SHA-1摘要，结果为40位小写十六进制文本
 */
public class z012SHA1Utils {

	/**
	 * 文本按UTF-8编码后计算SHA-1
	 */
	public static String encode(String _text) {
		try {
			byte[] _digest = MessageDigest.getInstance("SHA-1").digest(_text.getBytes("UTF-8"));
			return z012MyTools.Instance.Bytes2HexString(_digest).toLowerCase(Locale.US);
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 and UTF-8 are required on every Java platform, so both checked exceptions are
			// rewrapped as RuntimeException.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
