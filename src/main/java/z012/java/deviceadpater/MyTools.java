/*
 * A single shared instance of utility helpers for the adapter layer. It covers byte-array search
 * and splitting, Base64 and hex conversion, percent and %u escaping, truncation and number
 * parsing, DOM-to-XML text, JSON string quoting, MIME lookup, and file, directory, URL and
 * network-state access. String results passed between components carry a "$error$\n" or
 * "$redirect$" prefix, which the tag helpers add, detect and turn into exceptions. The URL and
 * path resolvers go through the current app from SysEnvironment, so they need an app to be active.
 * Most file and URL helpers log failures through MyLog and return null, an empty value or nothing,
 * while copyFile lets IOException escape.
 */
package z012.java.deviceadpater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ConstDefine;
import z012.java.model.ResType;
import z012.java.model.SysEnvironment;

public class MyTools {
	/**
	 * Separator token exposed for callers that join or split several values into one string;
	 * nothing in this class reads it.
	 */
	public static final String Z012SEPARATOR = ":#Z012#:";

	/**
	 * Created eagerly when the class loads. Static initializers run in textual order, so this
	 * constructor runs before hexStr below is assigned and must not depend on it.
	 */
	private static MyTools mInstance = new MyTools();

	public static MyTools Instance() {
		return mInstance;
	}

	private MyTools() {
		try {
			// Cached UTF-8 bytes of the error tag, so handleErrorResultForBytes can compare raw
			// bytes without decoding every buffer.
			errorTagBtes = "$error$\n".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	private static String hexStr = "0123456789ABCDEF";

	/**
	 * Splits _src on every occurrence of _boundary and drops empty pieces, so leading, trailing or
	 * back-to-back boundaries add nothing. Example: "a--b----c" split on "--" gives "a", "b", "c".
	 * If _src is shorter than the boundary, the loop never runs and the whole array comes back as
	 * one piece. An empty _src gives an empty vector.
	 */
	public Vector<byte[]> splitBytes(byte[] _src, byte[] _boundary) {
		Vector<byte[]> _result = new Vector<byte[]>();
		boolean bMatch;
		int _matchStartPos = 0;
		int i = 0;
		// The last index where a full boundary can still fit, so _src[i + j] stays in range.
		while (i < _src.length - _boundary.length + 1) {
			bMatch = true;
			for (int j = 0; j < _boundary.length; j++) {
				if (_src[i + j] != _boundary[j]) {
					bMatch = false;
					break;
				}
			}
			if (bMatch) {
				// Only a non-empty gap before this match becomes a piece, which is what discards
				// empty segments.
				if (i > _matchStartPos) {
					byte[] _matchedBytes = new byte[i - _matchStartPos];
					System.arraycopy(_src, _matchStartPos, _matchedBytes, 0, i
							- _matchStartPos);
					_result.addElement(_matchedBytes);
				}
				// Skips past the matched boundary, so overlapping matches are not considered.
				i += _boundary.length;
				_matchStartPos = i;
			} else {
				i++;
			}
		}
		// Whatever follows the last boundary (or the whole input when there was no match) is the
		// final piece.
		if (_src.length > _matchStartPos) {
			byte[] _matchedBytes = new byte[_src.length - _matchStartPos];
			System.arraycopy(_src, _matchStartPos, _matchedBytes, 0, _src.length
					- _matchStartPos);
			_result.addElement(_matchedBytes);
		}
		return _result;
	}

	/**
	 * Naive forward search that returns the first index at or after _index where _obj occurs in
	 * _src, or -1. Example: searching "lo" in "hello" from 0 returns 3.
	 */
	public int findBytes(byte[] _src, byte[] _obj, int _index) {
		boolean bMatch;
		for (int i = _index; i < _src.length - _obj.length + 1; i++) {
			bMatch = true;
			for (int j = 0; j < _obj.length; j++) {
				if (_src[i + j] != _obj[j]) {
					bMatch = false;
					break;
				}
			}
			if (bMatch) {
				return i;
			}
		}
		return -1;
	}

	public String base64Encode(byte[] _src) {
		return Base64.encodeBytes(_src);
	}

	public String base64Encode(byte[] _src, int _start, int _length) {
		byte[] _matchedBytes = new byte[_length];
		System.arraycopy(_src, _start, _matchedBytes, 0, _length);
		return this.base64Encode(_matchedBytes);
	}

	/**
	 * Null or empty input returns _defaultVal unchanged; any other text is decoded and may throw
	 * IOException.
	 */
	public byte[] base64Decode(String _src, byte[] _defaultVal)
			throws IOException {
		return (_src != null && _src.length() > 0) ? Base64.decode(_src)
				: _defaultVal;
	}

	/**
	 * Uppercase hex with two digits per byte and no separator, e.g. {0x0A, 0xFF} gives "0AFF".
	 * Null gives "".
	 */
	public String bytes2HexString(byte[] b) {
		String ret = "";
		if (b == null) {
			return ret;
		}
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255 before conversion.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Maps a file name or extension to a MIME type, a display label and a text/binary content
	 * flag, ignoring case. A name such as "photo.JPG" is first reduced to ".JPG" and matches
	 * image/jpeg. Null, a name without a dot, or an unlisted extension falls back to
	 * application/octet-stream marked binary.
	 */
	public ResType getResType(String _extension) {
		if (_extension == null) {
			return new ResType("application/octet-stream", "二进制文件",
					ConstDefine.FileContent_Type_Binary);
		}
		// A dot at position 0 is not treated as a separator here, so the value is compared as
		// given.
		if (!_extension.startsWith(".")) {
			int iFirstPos = _extension.lastIndexOf('.');
			if (iFirstPos > 0)
				_extension = _extension.substring(iFirstPos);
		}
		if (".bmp".equals(_extension.toLowerCase())) {
			return new ResType("application/x-bmp", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".ico".equals(_extension.toLowerCase())) {
			return new ResType("image/x-icon", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".jpg".equals(_extension.toLowerCase())
				|| ".jpeg".equals(_extension.toLowerCase())) {
			return new ResType("image/jpeg", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".tiff".equals(_extension.toLowerCase())
				|| ".tif".equals(_extension.toLowerCase())) {
			return new ResType("image/tiff", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".png".equals(_extension.toLowerCase())) {
			return new ResType("image/png", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".gif".equals(_extension.toLowerCase())) {
			return new ResType("image/gif", "图片",
					ConstDefine.FileContent_Type_Binary);
		} else if (".pdf".equals(_extension.toLowerCase())) {
			return new ResType("application/pdf", "PDF文档",
					ConstDefine.FileContent_Type_Binary);
		} else if (".rtf".equals(_extension.toLowerCase())) {
			return new ResType("application/msword", "RTF文档",
					ConstDefine.FileContent_Type_Binary);
		} else if (".doc".equals(_extension.toLowerCase())) {
			return new ResType("application/msword", "Word文档",
					ConstDefine.FileContent_Type_Binary);
		} else if (".ppt".equals(_extension.toLowerCase())
				|| ".pps".equals(_extension.toLowerCase())) {
			return new ResType("application/vnd.ms-powerpoint", "幻灯片文档",
					ConstDefine.FileContent_Type_Binary);
		} else if (".mht".equals(_extension.toLowerCase())
				|| ".mhtml".equals(_extension.toLowerCase())) {
			return new ResType("message/rfc822", "html单文件文档",
					ConstDefine.FileContent_Type_Text);
		} else if (".mid".equals(_extension.toLowerCase())
				|| ".midi".equals(_extension.toLowerCase())) {
			return new ResType("audio/mid", "音频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".wma".equals(_extension.toLowerCase())) {
			return new ResType("audio/x-ms-wma", "音频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".mp3".equals(_extension.toLowerCase())) {
			return new ResType("audio/mp3", "音频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".mp4".equals(_extension.toLowerCase())) {
			return new ResType("video/mpeg4", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".mpeg".equals(_extension.toLowerCase())) {
			return new ResType("video/mpg", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".avi".equals(_extension.toLowerCase())) {
			return new ResType("video/avi", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".rm".equals(_extension.toLowerCase())) {
			return new ResType("application/vnd.rn-realmedia", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".wm".equals(_extension.toLowerCase())) {
			return new ResType("video/x-ms-wm", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".rmvb".equals(_extension.toLowerCase())) {
			return new ResType("application/vnd.rn-realmedia-vbr", "视频",
					ConstDefine.FileContent_Type_Binary);
		} else if (".xml".equals(_extension.toLowerCase())) {
			return new ResType("text/xml", "XML文档",
					ConstDefine.FileContent_Type_Text);
		} else if (".txt".equals(_extension.toLowerCase())) {
			return new ResType("text/plain", "文本文档",
					ConstDefine.FileContent_Type_Text);
		} else if (".swf".equals(_extension.toLowerCase())) {
			return new ResType("application/x-shockwave-flash", "FLASH文档",
					ConstDefine.FileContent_Type_Binary);
		} else if (".zip".equals(_extension.toLowerCase())
				|| ".rar".equals(_extension.toLowerCase())
				|| ".dll".equals(_extension.toLowerCase())
				|| ".exe".equals(_extension.toLowerCase())) {
			return new ResType("application/x-msdownload", "二进制文件",
					ConstDefine.FileContent_Type_Binary);
		} else if (".css".equals(_extension.toLowerCase())) {
			return new ResType("text/css", "CSS文档",
					ConstDefine.FileContent_Type_Text);
		} else if (".js".equals(_extension.toLowerCase())) {
			return new ResType("text/javascript", "JAVASCRIPT文档",
					ConstDefine.FileContent_Type_Text);
		} else if (".xhtml".equals(_extension.toLowerCase())
				|| ".wsdl".equals(_extension.toLowerCase())
				|| ".htm".equals(_extension.toLowerCase())
				|| ".html".equals(_extension.toLowerCase())) {
			return new ResType("text/html", "网页文档",
					ConstDefine.FileContent_Type_Text);
		} else {
			return new ResType("application/octet-stream", "二进制文件",
					ConstDefine.FileContent_Type_Binary);
		}
	}

	/**
	 * Keeps ASCII letters, digits, '_' and '.' as they are and writes every other char as %u
	 * followed by its four-digit UTF-16 code unit, e.g. a space becomes "%u0020". Null gives "".
	 * Because the loop is per char, a character outside the BMP comes out as two %u sequences.
	 */
	public String escape(String s) throws UnsupportedEncodingException {
		if (s != null) {
			StringBuffer sb = new StringBuffer();
			byte[] ba;
			for (int i = 0; i < s.length(); i++) {
				char _ch = s.charAt(i);
				if ((_ch >= 'A' && _ch <= 'Z') || (_ch >= 'a' && _ch <= 'z')
						|| (_ch >= '0' && _ch <= '9') || (_ch == '_')
						|| (_ch == '.')) {
					sb.append(_ch);
				} else {
					// Big-endian UTF-16 without a byte-order mark yields exactly two bytes for one
					// char, high byte first, which is the order the hex digits need.
					ba = (_ch + "").getBytes("UnicodeBigUnmarked");
					sb.append("%u");
					sb.append(bytes2HexString(new byte[] { ba[0], ba[1] })
							.toUpperCase());

				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Decodes text that mixes '+' for space, %uXXXX escapes and runs of %XX byte escapes. A run of
	 * %XX bytes is collected and decoded together as UTF-8, so multi-byte characters spread over
	 * several escapes come back as one character. Example: "a%41b" gives "aAb". A '%' with fewer
	 * than two chars after it contributes nothing to the output.
	 */
	public String unEscape(String s) throws UnsupportedEncodingException {
		StringBuffer sbuf = new StringBuffer();
		int len = s.length();
		int i = 0;
		while (i < len) {
			int b;
			char c = s.charAt(i);
			switch (c) {
			case '+':
				sbuf.append(' ');
				break;
			case '%':
				// i + 5 < len ensures all four hex digits after "%u" are present. The value is
				// built four bits at a time, and i moves to the last digit because the loop's i++
				// steps past it.
				if (i + 5 < len && 'u' == s.charAt(i + 1)) {
					b = 0;
					b = (b << 4) | hexVal(s.charAt(i + 2));
					b = (b << 4) | hexVal(s.charAt(i + 3));
					b = (b << 4) | hexVal(s.charAt(i + 4));
					b = (b << 4) | hexVal(s.charAt(i + 5));
					i += 5;
					sbuf.append((char) b);
				} else if (i + 2 < len) {
					ByteArrayOutputStream _streamReader = new ByteArrayOutputStream();
					// Consumes consecutive %XX triples. The loop stops and steps i back by one
					// when the next char is not '%' or starts a %u escape, so the outer i++ lands
					// on that char.
					while (i + 2 < len) {
						b = hexVal(s.charAt(i + 1));
						_streamReader.write((byte) ((b << 4) | hexVal(s
								.charAt(i + 2))));
						i += 3;
						if (i >= len)
							break;
						char next_ch = s.charAt(i);
						if (next_ch != '%') {
							i--;
							break;
						} else if (i + 1 >= len) {
							continue;
						}

						char next_next_ch = s.charAt(i + 1);
						if (next_next_ch == 'u' || next_next_ch == 'U') {
							i--;
							break;
						}
					}
					byte[] _byptes = _streamReader.toByteArray();
					if (_byptes != null && _byptes.length > 0)
						sbuf.append(new String(_byptes, "UTF-8"));
				}
				break;
			default:
				sbuf.append(c);
			}
			i++;
		}

		return sbuf.toString();
	}

	// hex digit value of each character code; 63 marks a non-hex character
	private byte[] val = new byte[] {
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 0-15
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 16-31
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 32-47
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 63, 63, 63, 63, 63, 63, // 48-63
			63, 10, 11, 12, 13, 14, 15, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 64-79
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 80-95
			63, 10, 11, 12, 13, 14, 15, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 96-111
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 112-127
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, // 128-255
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63 // 128-255
	};

	/**
	 * True only when the string begins with the error tag, including its newline. Null is not an
	 * error.
	 */
	public boolean isErrorResult(String _result) {
		if (_result == null)
			return false;
		else
			return _result.startsWith("$error$\n");
	}

	/**
	 * Idempotent: a result that already carries the tag is returned as is. Null becomes a bare
	 * tag.
	 */
	public String addErrorTagToResult(String _result) {
		if (_result == null)
			_result = "";
		if (!isErrorResult(_result)) {
			return "$error$\n" + _result;
		} else
			return _result;
	}

	public boolean isRedirectResult(String _result) {
		if (_result == null)
			return false;
		else
			return _result.startsWith("$redirect$");
	}

	/**
	 * Builds "$redirect$" + path + "\n" + prompt, e.g. ("a.html", "go") gives
	 * "$redirect$a.html\ngo". If _objPath is already tagged, it is returned unchanged and the
	 * prompt is not added.
	 */
	public String addRedirectTag(String _objPath, String _prompt) {
		String s = (_prompt == null) ? "" : _prompt;
		if (!isRedirectResult(_objPath)) {
			return "$redirect$" + _objPath + "\n" + s;
		} else
			return _objPath;
	}

	/**
	 * Throws an Exception whose message is the text after the tag, or an empty message for a bare
	 * tag. Untagged results return normally.
	 */
	public void handleErrorResult(String _result) throws Exception {
		if (isErrorResult(_result)) {
			String s = ("$error$\n".equals(_result)) ? "" : _result
					.substring("$error$\n".length());
			throw new Exception(s);
		}
	}

	private byte[] errorTagBtes;

	public void handleErrorResultForBytes(byte[] _result) throws Exception {
		// Buffers shorter than the tag cannot be errors. The tag is matched byte by byte before
		// the whole buffer is decoded as UTF-8 for the message.
		if (_result != null && _result.length >= errorTagBtes.length) {
			boolean isError = true;
			for (int i = 0; i < errorTagBtes.length; i++) {
				if (errorTagBtes[i] != _result[i]) {
					isError = false;
					break;
				}
			}
			if (isError) {
				String _strResult = new String(_result, "UTF-8");
				String s = ("$error$\n".equals(_strResult)) ? "" : _strResult
						.substring("$error$\n".length());
				throw new Exception(s);
			}
		}
	}

	/**
	 * Trims, then parses. Null, blank or unparseable text, including out-of-range values, returns
	 * defaultVal. The same rule holds for strToDouble and strToInt, so strToInt("4.2", 0) is 0.
	 */
	public long strToLong(String s, long defaultVal) {
		if (s != null) {
			s = s.trim();
			if (s.length() > 0) {
				try {
					defaultVal = Long.parseLong(s);
				} catch (Exception e) {
				}
			}
		}
		return defaultVal;
	}

	public double strToDouble(String s, double defaultVal) {
		if (s != null) {
			s = s.trim();
			if (s.length() > 0) {
				try {
					defaultVal = Double.parseDouble(s);
				} catch (Exception e) {
				}
			}
		}
		return defaultVal;
	}

	public int strToInt(String s, int defaultVal) {
		if (s != null) {
			s = s.trim();
			if (s.length() > 0) {
				try {
					defaultVal = Integer.parseInt(s);
				} catch (Exception e) {
				}
			}
		}
		return defaultVal;
	}

	public String fTruncateChars(String _src, int _maxLength) {
		return fTruncateChars(_src, _maxLength, "...");
	}

	/**
	 * Cuts by char count. When _src is longer than _maxLength and _maxLength is above 2, it keeps
	 * _maxLength - 2 chars and appends the mark, e.g. ("abcdefg", 5) gives "abc...". At 1 or 2, it
	 * cuts without a mark. Null or a non-positive length gives "".
	 */
	public String fTruncateChars(String _src, int _maxLength, String _moreMark) {
		if (_src == null || _maxLength <= 0) {
			_src = "";
		} else if (_src.length() > _maxLength) {
			if (_maxLength <= 2) {
				_src = _src.substring(0, _maxLength);
			} else {
				_src = _src.substring(0, _maxLength - 2) + _moreMark;
			}
		}
		return _src;
	}

	public String truncateBytes(String _src, int _maxLength) {
		return truncateBytes(_src, _maxLength, "...");
	}

	/**
	 * Same as fTruncateChars, but measured in display width, where chars below 127 count 1 and
	 * others count 2 (see byteWidth). Chars are kept while their width fits in _maxLength - 2,
	 * then the mark is appended.
	 */
	public String truncateBytes(String _src, int _maxLength, String _moreMark) {
		if (_src == null || _maxLength <= 0) {
			_src = "";
		} else if (byteWidth(_src) > _maxLength) {
			if (_maxLength <= 2) {
				_src = _src.substring(0, _maxLength);
			} else {
				int iLen = 0;
				int _tmpLen;
				int i;
				// Example: ("ab中文cd", 6) has width 8, which is over 6, so the budget is 4. Here
				// a=1, b=2, 中=4 hits the budget exactly, i becomes 3, and the result is "ab中...".
				for (i = 0; i < _src.length(); i++) {
					if (_src.charAt(i) < 127) {
						_tmpLen = iLen + 1;
					} else {
						_tmpLen = iLen + 2;
					}
					if (_tmpLen > _maxLength - 2)
						break;
					if (_tmpLen == _maxLength - 2) {
						iLen = _tmpLen;
						i++;
						break;
					} else
						iLen = _tmpLen;
				}
				_src = _src.substring(0, i) + _moreMark;
			}
		}
		return _src;
	}

	/**
	 * Chars past the 256-entry table also map to 63.
	 */
	private byte hexVal(char _ch) {
		return _ch < val.length ? val[_ch] : 63;
	}

	private int byteWidth(String _s) {
		int n = 0;
		for (int i = 0; i < _s.length(); i++)
			n += _s.charAt(i) < 127 ? 1 : 2;
		return n;
	}

	/**
	 * Reads one line char by char, ends at '\n' and drops every '\r'. It returns null only when
	 * the stream ends before any char was collected, and "" for an empty line. A read exception is
	 * swallowed and ends the line like end of stream.
	 */
	public String readLine(InputStreamReader reader) {
		StringBuffer Stringbuffer = new StringBuffer();
		int i = -1;
		try {
			while ((i = reader.read()) != -1) {
				if (i == '\n')
					break;
				if (i == '\r')
					continue;
				Stringbuffer.append((char) i);
			}
		} catch (Exception exception) {
		}
		if (Stringbuffer.length() == 0) {
			if (i == -1)
				return null;
			return "";
		} else {
			return Stringbuffer.toString();
		}
	}

	/**
	 * Replaces each "{i}" in turn with objs[i].toString(). Because replacement is sequential, text
	 * inserted for an earlier index is also scanned for later placeholders.
	 */
	public String stringFormat(String s, Object[] objs) {
		String returnS = s;
		for (int i = 0; i < objs.length; i++)
			returnS = returnS.replace("{" + i + "}", objs[i].toString());
		return returnS;
	}

	/**
	 * Serializes a DOM subtree to XML text recursively. Text and CDATA nodes are both written as
	 * escaped text, and comments and processing instructions are written raw. Elements always get
	 * separate open and close tags with extra spaces, e.g. <b x="1">hi</b> becomes `<b  x="1"
	 * >hi</b>`. A document node emits only the UTF-8 declaration plus its children.
	 */
	public String documentToString(Node root) {
		StringBuffer result = new StringBuffer();
		if (root.getNodeType() == Node.TEXT_NODE
				|| root.getNodeType() == Node.CDATA_SECTION_NODE) {
			result.append(escapeXml(root.getNodeValue()));
		} else if (root.getNodeType() == Node.COMMENT_NODE) {
			result.append("<!--").append(root.getNodeValue()).append("-->");
		} else if (root.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
			result.append("<?").append(root.getNodeName()).append(" ")
					.append(root.getNodeValue()).append("?>");
		} else {
			if(root.getNodeType()!=Node.DOCUMENT_NODE)
			{
				StringBuffer attrs = new StringBuffer();
				for (int k = 0; k < root.getAttributes().getLength(); k++) {
					attrs.append(" ")
					.append(root.getAttributes().item(k).getNodeName())
					.append("=\"")
					.append(escapeXml(root.getAttributes().item(k).getNodeValue()))
					.append("\" ");
				}
				result.append("<").append(root.getNodeName()).append(" ").append(attrs).append(">");

			}else 
				result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			NodeList nodes = root.getChildNodes();
			int i = 0, j = 0;
			j = nodes.getLength();
			for (i = 0; i < j; i++) {
				Node node = nodes.item(i);
				result.append(documentToString(node));
			}
			if(root.getNodeType()!=Node.DOCUMENT_NODE)
			{
				result.append("</").append(root.getNodeName()).append(">");
			}


		}

		return result.toString();
	}

	/**
	 * '&' must be replaced first. Otherwise the '&' inside the entities added for '<', '>' and '"'
	 * would be escaped again.
	 */
	private String escapeXml(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Returns "" when the node has no attribute map (non-element nodes) or lacks the named
	 * attribute.
	 */
	public String getAttributeValue(String attr, Node _webPageNode) {
		if (_webPageNode.getAttributes() == null)
			return "";
		else {
			Node attrbute = _webPageNode.getAttributes().getNamedItem(attr);
			return (attrbute == null) ? "" : attrbute.getNodeValue();
		}
	}

	/**
	 * Downloads the whole resource into memory, pausing 20 ms after each chunk. It never returns
	 * null. On an IOException, the buffer is reset, so the caller gets an empty array. An
	 * interrupt during the pause is logged and reading continues.
	 */
	public byte[] ReadDataFromUrl(String strUrl) {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			URL url = new URL(strUrl);
			is = url.openStream();
			byte[] byteChunk = new byte[10024];
			int n;
			while ((n = is.read(byteChunk)) > 0) {
				bais.write(byteChunk, 0, n);
				try {
					Thread.sleep(20);
				} catch (InterruptedException ex) {
					MyLog.Instance().WriteErrorLog(ex);
				}

			}
		} catch (IOException e) {
			MyLog.Instance().WriteErrorLog(e);
			// 下载失败：不返回已收到的部分
			bais.reset();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				MyLog.Instance().WriteErrorLog(e);
			}
		}

		System.out.print(bais.toByteArray().length
				+ "@@@@@@@@@@@@@@@@@@@@@@SSS");
		return bais.toByteArray();
	}

	/**
	 * Returns the byte length of one HTTP message in the buffer: the header length up to and
	 * including the blank line, plus Content-Length for anything that does not start with "GET".
	 * Example: a 100-byte POST header with "Content-Length: 20" gives 120. It returns -1 while the
	 * header is still incomplete.
	 */
	public int getHttpPackageLength(byte[] _receivedBytes)
			throws UnsupportedEncodingException {
		int _EndPos = -1;
		for (int i = 0; i < _receivedBytes.length - 3; i++) {
			if (_receivedBytes[i] == 0x0d && _receivedBytes[i + 1] == 0x0a
					&& _receivedBytes[i + 2] == 0x0d
					&& _receivedBytes[i + 3] == 0x0a) {
				_EndPos = i + 4;
				break;
			}
		}
		// The only way _EndPos can be below 3 is the -1 left when no CRLFCRLF was found, since a
		// match gives at least 4.
		if (_EndPos < 3) {
			return -1;
		} else {
			byte[] receivedBytes = new byte[_EndPos];
			System.arraycopy(_receivedBytes, 0, receivedBytes, 0, _EndPos);
			String _receivedStr = new String(receivedBytes, "utf-8");
			if (!("GET".equals(_receivedStr.substring(0, 3)))) {
				// The pattern requires whitespace after the digits, which the CRLF ending the
				// header line supplies.
				MyMatch m = this.reg_match_content_len.match(_receivedStr);
				if (m.isSuccess()) {
					_EndPos += this.strToInt(m.getGroupValue(1), 0);
				}
			}
			return _EndPos;
		}
	}

	/**
	 * Group 1 captures the decimal digits of the Content-Length header value.
	 */
	private MyRegex reg_match_content_len = new MyRegex(
			"Content\\-Length:\\s*(\\d+)\\s+");

	public String getApplicationPath() {
		return MyTools.Instance().getDirectoryName(
				MyLog.Instance().getApplicationPath());
	}

	/**
	 * Shared counter guarded by the synchronized accessor below.
	 */
	private long unique_number = 0;

	/**
	 * Returns 1, 2, 3 and so on across all threads. On reaching Long.MAX_VALUE, the counter wraps
	 * and returns 0 instead, then continues from 1.
	 */
	public synchronized long getUniqueNumber() {
		unique_number++;
		if (unique_number >= Long.MAX_VALUE)
			unique_number = 0;
		return unique_number;
	}

	/**
	 * Performs no lookup: a non-null name is returned unchanged, and null throws.
	 */
	public String parseIpAddress(String _hostName) throws Exception {
		if (_hostName == null)
			throw new Exception("主机名为空，解析主机名失败");
		else
			return _hostName;

	}

	/**
	 * Left-pads with '0' up to the given length, e.g. (4, "7") gives "0007". Strings at or above
	 * the length are returned unchanged.
	 */
	public static String padLeft(int number, String s) {
		if (s.length() < number) {
			int padCount = number - s.length();
			for (int i = 0; i < padCount; i++) {
				s = "0" + s;
			}
			return s;
		} else
			return s;
	}

	/**
	 * Matches "@" followed by word characters. Group 1 is the parameter name without the '@'.
	 */
	private MyRegex regSqlaPara = new MyRegex("@(\\w+)");

	public String buildSqlResult(String _sqlCommand,
			Hashtable<String, String> _allParas) {
		String _result = _sqlCommand;
		Vector<String> _listParas = new Vector<String>();
		MyMatch m = regSqlaPara.match(_sqlCommand);
		// Names are inserted in descending order, so a longer name is replaced before a shorter
		// name it starts with. Example: @idx and @id are stored as [idx, id], so @id cannot eat
		// the prefix of @idx. A repeated name is stored twice, and its second replace finds
		// nothing left.
		while (m.isSuccess()) {
			String _value = m.getGroupValue(1);
			boolean bFind = false;
			for (int j = 0; j < _listParas.size(); j++) {
				if (_listParas.elementAt(j).toString().compareTo(_value) <= 0) {
					_listParas.insertElementAt(_value, j);
					bFind = true;
					break;
				}
			}
			if (!bFind)
				_listParas.addElement(_value);
			m.nextMatch();
		}
		for (int i = 0; i < _listParas.size(); i++) {
			if (_allParas != null
					&& _allParas.containsKey(_listParas.elementAt(i))) {
				_result = _result.replace("@" + _listParas.elementAt(i),
						_allParas.get(_listParas.elementAt(i)).toString());
			} else {
				_result = _result.replace("@" + _listParas.elementAt(i), "");
			}
		}
		return _result;
	}

	/**
	 * Decodes bytes as UTF-8 and strips a leading UTF-8 byte-order mark. Null input gives null.
	 */
	public String getUTF8String(byte[] _src) {
		String s = null;
		if (_src != null) {
			try {
				if (_src.length >= 3 && _src[0] == (byte) 0xEF
						&& _src[1] == (byte) 0xBB && _src[2] == (byte) 0xBF) {
					// 如果文件以utf-8的bom开头，则去掉bom部分
					s = new String(_src, 3, _src.length - 3, "UTF-8");
				} else
					s = new String(_src, 0, _src.length, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				MyLog.Instance().WriteErrorLog(e);
			}
		}
		return s;
	}

	public String ReadUTF8File(String _fileName) {
		return getUTF8String(readAllBytes(_fileName));
	}

	public void writeJSONString(StringBuilder _strOutput, String s) {
		if (s != null) {
			_strOutput.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"':
				case '\\':
					_strOutput.append("\\");
					_strOutput.append(c);
					break;
				case '\b':
					_strOutput.append("\\b");
					break;
				case '\f':
					_strOutput.append("\\f");
					break;
				case '\n':
					_strOutput.append("\\n");
					break;
				case '\r':
					_strOutput.append("\\r");
					break;
				case '\t':
					_strOutput.append("\\t");
					break;
				default:
					if (c >= ' ' && c < 0x80) {
						_strOutput.append(c);
					} else {
						// escape sequences need exactly four hex digits
						String hex = Integer.toHexString((int) c);
						_strOutput.append("\\u");
						for (int k = hex.length(); k < 4; k++)
							_strOutput.append('0');
						_strOutput.append(hex);
					}
				}
			}

			_strOutput.append('"');
		} else
			_strOutput.append("\"\"");
	}

	/**
	 * Normalizes backslashes to '/' and returns everything before the last separator, without a
	 * trailing slash, e.g. "C:\a\b.txt" gives "C:/a". With no separator it returns "".
	 */
	public String getDirectoryName(String _filePath) {
		if (_filePath == null)
			return "";
		else {
			_filePath = _filePath.replace('\\', '/');
			int iPos = _filePath.lastIndexOf('/');
			if (iPos < 0)
				return "";
			else {
				return _filePath.substring(0, iPos);
			}
		}
	}

	/**
	 * Returns the part after the last separator. When there is no separator, or the path ends with
	 * one, the original path is returned without normalizing it.
	 */
	public String getFileName(String _filePath) {
		if (_filePath == null)
			return "";
		else {
			String _tmpPath = _filePath.replace('\\', '/');
			int iPos = _tmpPath.lastIndexOf('/');
			if (iPos >= 0 && iPos + 1 < _tmpPath.length()) {
				return _tmpPath.substring(iPos + 1);
			} else
				return _filePath;
		}
	}

	/**
	 * Returns the extension including its dot, taken from the last '.' anywhere in the path, e.g.
	 * "a/b.tar.gz" gives ".gz". No dot gives "".
	 */
	public String getExtension(String _filePath) throws Exception {
		if (_filePath == null)
			return "";
		else {
			int iPos;
			try {
				iPos = _filePath.lastIndexOf('.');
			} catch (Exception e) {
				throw e;
			}
			if (iPos >= 0) {
				return _filePath.substring(iPos);
			} else
				return "";
		}
	}

	/**
	 * Creates missing parent directories and overwrites the file with _content. Failures are
	 * logged, not thrown.
	 */
	public void writeAllBytes(String _fileFullName, byte[] _content) {
		String _filePath = getDirectoryName(_fileFullName);
		BufferedOutputStream outStream = null;
		try {
			File fileDic = new File(_filePath);
			if (!fileDic.exists())
				fileDic.mkdirs();

			File file = new File(_fileFullName);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fstream = new FileOutputStream(file);
			outStream = new BufferedOutputStream(fstream);
			outStream.write(_content);
		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
					MyLog.Instance().WriteErrorLog(ex);
				}
			}
		}
	}

	/**
	 * Like writeAllBytes, but appends only the first _length bytes of _content to the end of the
	 * file.
	 */
	public void AppendFileBytes(String _fileFullName, byte[] _content,
			int _length) {
		String _fileDirectory = Instance().getDirectoryName(_fileFullName);

		FileOutputStream outStream = null;
		try {
			File fileDic = new File(_fileDirectory);
			if (!fileDic.exists())
				fileDic.mkdirs();

			File file = new File(_fileFullName);
			if (!file.exists())
				file.createNewFile();
			outStream = new FileOutputStream(file, true);
			outStream.write(_content, 0, _length);
		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
					MyLog.Instance().WriteErrorLog(ex);
				}
			}
		}
	}

	/**
	 * Logging wrapper around copyFile for callers that do not handle IOException.
	 */
	public void FileCopy(String _srcFile, String _targetFile) {
		try {
			this.copyFile(_srcFile, _targetFile);
		} catch (IOException ex) {
			MyLog.Instance().WriteErrorLog(ex);
		}
	}

	/**
	 * Overwrites targetFile with the bytes of sourceFile through a 5 KB buffer. The target
	 * directory must already exist. Errors propagate to the caller.
	 */
	public void copyFile(String sourceFile, String targetFile)
			throws IOException {
		File _sourceFile = new File(sourceFile);
		File _targetFile = new File(targetFile);
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(_sourceFile));
			outBuff = new BufferedOutputStream(
					new FileOutputStream(_targetFile));
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
		} finally {
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}

	}

	/**
	 * Creates the directory and any missing parents. Unlike createDirectory below, it logs
	 * exceptions instead of letting them escape.
	 */
	public void CreateDirectory(String _directory) {
		File f = new File(_directory);
		try {
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
		}
	}

	/**
	 * Deletes only an existing regular file, never a directory, and ignores the result of the
	 * delete.
	 */
	public void DeleteFile(String filepath) throws IOException {
		File f = new File(filepath);
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}

	/**
	 * Returns the whole file content, or null when the file does not exist or reading fails.
	 * _result is set only after a complete read, so a failed read never yields partial data.
	 */
	public byte[] readAllBytes(String _fileName) {
		byte[] _result = null;
		try {
			File file = new File(_fileName);
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					out.write(b, 0, n);
				}
				in.close();
				out.close();
				_result = out.toByteArray();
			}
		} catch (IOException e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		return _result;
	}

	/**
	 * Same result as ReadUTF8File: null for a missing file, BOM stripped otherwise.
	 */
	public String readAllText(String _fileName) {
		byte[] _result = readAllBytes(_fileName);
		return getUTF8String(_result);
	}

	/**
	 * Encodes as UTF-8 without a BOM and overwrites the file through writeAllBytes.
	 */
	public void writeAllText(String _fileFullName, String _content) {
		try {
			this
					.writeAllBytes(_fileFullName, _content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	public boolean fileExists(String _fileName) {
		File file = new File(_fileName);
		return file.isFile() && file.exists();
	}

	public boolean directoryExists(String _dicName) {
		File file = new File(_dicName);
		return file.isDirectory() && file.exists();
	}

	public void createDirectory(String _dicPath) {
		File fileDic = new File(_dicPath);
		if (!fileDic.exists()) {
			fileDic.mkdirs();
		}
	}

	/**
	 * Returns the full paths of the immediate subdirectories, or null when the path is not an
	 * existing directory.
	 */
	public String[] getDirectories(String _dicPath) {
		File fileDic = new File(_dicPath);
		if (fileDic != null && fileDic.exists() && fileDic.isDirectory()) {
			Vector<String> resultVector = new Vector<String>();
			File[] dirs = fileDic.listFiles();
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i].isDirectory()) {
					resultVector.addElement(dirs[i].getPath());
				}
			}
			if (resultVector != null) {
				String[] ss = new String[resultVector.size()];
				resultVector.toArray(ss);
				return ss;
			}
		}
		return null;
	}

	/**
	 * Needs the main activity from ExternalCommandMgr to be set. It reports the active connection
	 * as "NONE", "WIFI", "MOBILE" or "UNKNOW", and callers compare against these exact strings.
	 */
	public String checkPhoneNet() {
		ConnectivityManager cManager = (ConnectivityManager) ExternalCommandMgr
				.Instance().getMainActivity().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null)
			return "NONE";
		else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE
				|| info.getType() == ConnectivityManager.TYPE_MOBILE_DUN
				|| info.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI
				|| info.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
			return "MOBILE";
		} else
			return "UNKNOW";

	}

	public String GetLocalAbsoluteUrl(String _url) throws Exception {
		if (_url == null) {
			_url = "";
		} else if (_url.startsWith("#") || _url.startsWith("http://")
				|| _url.startsWith("https://") || _url.startsWith("file://")) {
			// already absolute, keep as is
		} else if (_url.startsWith("local://") && _url.length() > 8) {
			_url = "file://"
					+ SysEnvironment.Instance().getCurrentApp().getTDataMgr()
							.GetFileFullPath(_url.substring(8));
		} else if (_url.startsWith("web://") && _url.length() > 6) {
			_url = "file://"
					+ SysEnvironment.Instance().getCurrentApp()
							.getWebFileMgr()
							.GetFileFullPath(_url.substring(6));
		} else {
			_url = SysEnvironment.Instance().getCurrentApp().getWebFileMgr()
					.GetFileFullPath(_url);
		}
		return _url;
	}

	public String GetLocalAbsoluteFilePath(String _url) throws Exception {
		if (_url == null)
			return "";
		else {
			String localRootUrl = SysEnvironment.Instance().GetRootUrl()
					+ "/tf";
			int iPos = _url.indexOf(localRootUrl);
			if (iPos >= 0) {
				String _relativeFilePath = _url.substring(iPos
						+ localRootUrl.length());
				return SysEnvironment.Instance().getCurrentApp()
						.getWebFileMgr().GetFileFullPath(_relativeFilePath);
			} else {
				localRootUrl = "file://";
				iPos = _url.indexOf(localRootUrl);
				if (iPos >= 0) {
					return _url.substring(iPos + localRootUrl.length());
				} else {
					localRootUrl = "webapp://";
					iPos = _url.indexOf(localRootUrl);
					if (iPos >= 0) {
						return SysEnvironment.Instance().getCurrentApp()
								.getWebFileMgr().GetFileFullPath(
										_url.substring(iPos
												+ localRootUrl.length()));
					} else {
						localRootUrl = "local://";
						iPos = _url.indexOf(localRootUrl);
						if (iPos >= 0) {
							return SysEnvironment.Instance().getCurrentApp()
									.getTDataMgr().GetFileFullPath(
											_url.substring(iPos
													+ localRootUrl.length()));
						} else {
							localRootUrl = SysEnvironment.Instance()
									.GetRootUrl()
									+ "/td";
							iPos = _url.indexOf(localRootUrl);
							if (iPos >= 0) {
								String _relativeFilePath = _url.substring(iPos
										+ localRootUrl.length());
								return SysEnvironment.Instance()
										.getCurrentApp().getTDataMgr()
										.GetFileFullPath(_relativeFilePath);
							} else
								return SysEnvironment.Instance()
										.getCurrentApp().getTDataMgr()
										.GetFileFullPath(_url);
						}
					}

				}
			}
		}
	}

	/**
	 * Always returns _defaultValue. _item is not consulted.
	 */
	public String GetInitFileValue(String _item, String _defaultValue) {
		return _defaultValue;
	}

	/**
	 * Both screen getters read the browser size stored on SysEnvironment, not the device display.
	 */
	public int GetScreenWidth() {
		return SysEnvironment.Instance().BrowserWidth;
	}

	public int GetScreenHeight() {
		return SysEnvironment.Instance().BrowserHeight;
	}

	/**
	 * Uppercase hex pairs, each followed by a space, including after the last pair, e.g. {0x0A,
	 * 0xFF} gives "0A FF ". Null gives "".
	 */
	public String BytesToB16Str(byte[] _data) {
		String result = "";
		if (_data == null)
			return result;
		for (int i = 0; i < _data.length; i++) {
			String hex = String.valueOf(MyTools.hexStr
					.charAt((_data[i] & 0xF0) >> 4));
			hex += String.valueOf(MyTools.hexStr.charAt(_data[i] & 0x0F));
			result += hex + " ";
		}
		return result;
	}

	/**
	 * Reads contiguous pairs of uppercase hex digits, e.g. "0AFF" gives {0x0A, (byte) 0xFF}. An
	 * odd final char is ignored, so separators such as the spaces written by BytesToB16Str must be
	 * removed before calling.
	 */
	public byte[] B16StrToBytes(String _data) {
		byte[] bytes;
		bytes = new byte[_data.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			byte high = (byte) (MyTools.hexStr.indexOf(_data.charAt(2 * i)) << 4);
			byte low = (byte) MyTools.hexStr.indexOf(_data.charAt(2 * i + 1));
			bytes[i] = (byte) (high | low);
		}
		return bytes;
	}

	/**
	 * True only when external storage is mounted read-write. Read-only or any other state gives
	 * false.
	 */
	public boolean isWritableExternSDCard() {

		boolean isWritable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

		}
		return isWritable;
	}

}
