/*
 * Static helpers that append text to a file as UTF-8, and read or delete it by directory and name,
 * all delegated to MyTools.
 */
package z012.java.deviceadpater;

import java.io.File;
import java.io.IOException;

/**
 * 日志文件堆栈：发送失败的日志追加到文件，下次再读出发送
 */
public class MyStackFile {

	public static void appendFile(String _dir, String _name, String _text) throws IOException {
		byte[] _bytes = _text.getBytes("UTF-8");
		// Appends rather than overwrites, so repeated calls grow the file in call order.
		MyTools.Instance().AppendFileBytes(_dir + "/" + _name, _bytes, _bytes.length);
	}

	/**
	 * 文件不存在时返回null
	 */
	public static String readFile(String _dir, String _name) {
		// Builds the path with File, while appendFile joins directory and name with a slash.
		return readFile(new File(_dir, _name));
	}

	public static String readFile(File _file) {
		return MyTools.Instance().readAllText(_file.getPath());
	}

	public static void deleteFile(String _dir, String _name) throws IOException {
		deleteFile(new File(_dir, _name));
	}

	public static void deleteFile(File _file) throws IOException {
		MyTools.Instance().DeleteFile(_file.getPath());
	}
}
