/*
 * Encrypts and decrypts strings with a key fixed at construction. Every call builds its own Cipher
 * from the stored secretKey, so no cipher state carries over between calls.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密与解密：明文按UTF-8编码，密文为Base64文本。<br>
 * 密钥取其UTF-8编码：16字节的密钥按 K1K2K1 扩展为24字节，其他长度截断或补0到24字节。
 */
public class z012DESUtil {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private SecretKey secretKey;

	public z012DESUtil(String _key) throws Exception {
		byte[] _keyBytes = _key.getBytes("UTF-8");
		byte[] _desKey = new byte[24];
		// A 16-byte key made of halves A and B becomes A B A, so the first and third DES keys are
		// the same. Length is counted in UTF-8 bytes, so a 16-character key containing non-ASCII
		// characters takes the other branch.
		if (_keyBytes.length == 16) {
			System.arraycopy(_keyBytes, 0, _desKey, 0, 16);
			System.arraycopy(_keyBytes, 0, _desKey, 16, 8);
		} else {
			// Keys longer than 24 bytes keep their first 24 bytes; shorter ones are zero-filled,
			// so a 10-byte key fills bytes 0–9 and leaves 10–23 as zero.
			System.arraycopy(_keyBytes, 0, _desKey, 0, Math.min(_keyBytes.length, 24));
		}
		secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(_desKey));
	}

	/**
	 * 加密，返回Base64文本
	 */
	public String EncriptData(String _source) throws Exception {
		Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
		_cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return z012Base64Utils.encode(_cipher.doFinal(_source.getBytes("UTF-8")));
	}

	/**
	 * 解密Base64文本，返回明文
	 */
	public String DecriptData(String _source) throws Exception {
		Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
		_cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// doFinal throws when the decrypted padding does not check out, which usually follows from
		// a different key or altered text.
		return new String(_cipher.doFinal(z012Base64Utils.decode(_source)), "UTF-8");
	}
}
