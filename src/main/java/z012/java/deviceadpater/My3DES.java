/*
 * Decrypts data with Triple DES under a key fixed at construction.
 */
package z012.java.deviceadpater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）解密，用于加密发布的应用文件
 */
public class My3DES {
	private static final String Algorithm = "DESede";
	private SecretKeySpec secretKey;

	/**
	 * 密钥取前24字节；16字节的密钥按 K1K2K1 扩展为24字节
	 */
	public My3DES(byte[] _key) {
		byte[] _key24 = new byte[24];
		// Byte i is _key[i % length]: an 8-byte key repeats three times, a 24-byte key is used as
		// is, a longer key keeps only its first 24 bytes, and an empty key fails with
		// ArithmeticException.
		for (int i = 0; i < 24; i++) {
			_key24[i] = _key[i % _key.length];
		}
		this.secretKey = new SecretKeySpec(_key24, Algorithm);
	}

	public byte[] DecriptData(byte[] _data) throws Exception {
		// A new Cipher on each call means instances share no cipher state; a wrong key or corrupt
		// data fails in doFinal.
		Cipher _cipher = Cipher.getInstance(Algorithm + "/ECB/PKCS5Padding");
		_cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
		return _cipher.doFinal(_data);
	}
}
