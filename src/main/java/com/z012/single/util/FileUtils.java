/*
 * Two static file helpers. One reads a whole asset file into a byte array. The other passes a zip
 * path and a target folder to z012ZipTools.
 */
package com.z012.single.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;

import z012lib.z012Tools.z012ZipTools;

public class FileUtils {

	/**
	 * 读取随程序发布的资源文件（assets目录下）
	 */
	public static byte[] GetResourceFileContent(Context _context, String _fileName) throws Exception
	{
		// open throws when the asset does not exist, and that exception goes to the caller.
		InputStream _in = _context.getAssets().open(_fileName);
		try {
			ByteArrayOutputStream _out = new ByteArrayOutputStream();
			byte[] _buffer = new byte[8192];
			int _len;
			while ((_len = _in.read(_buffer)) != -1)
				_out.write(_buffer, 0, _len);
			return _out.toByteArray();
		} finally {
			// The finally block closes the asset stream even when a read fails partway through.
			_in.close();
		}
	}

	/**
	 * 解压zip文件到指定目录
	 */
	public static void releaseZipToFile(String _zipFile, String _destDir) throws Exception
	{
		z012ZipTools.UnZipFile(_zipFile, _destDir);
	}
}
