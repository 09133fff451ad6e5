/*
 * Static wrappers over the device adapter's MyTools singleton.
 */
package com.z012.single.z012v3.utlis;

/**
 * OpenV3Page 用的目录工具（由 z012.java.deviceadpater.MyTools 完成）
 */
public class MyTools {

	/**
	 * 目录是否存在
	 */
	public static boolean isExist(String _dirPath) {
		return z012.java.deviceadpater.MyTools.Instance().directoryExists(_dirPath);
	}

	/**
	 * 目录下第一个子目录的名称（解压后的应用目录，如 z012m/demo 中的 demo），没有时为""
	 */
	public static String getSubFile(String _dirPath) {
		String[] _dirs = z012.java.deviceadpater.MyTools.Instance().getDirectories(_dirPath);
		if (_dirs == null || _dirs.length <= 0)
			return "";
		// With several subdirectories only _dirs[0] is used, in whatever order getDirectories
		// returns them.
		return z012.java.deviceadpater.MyTools.Instance().getFileName(_dirs[0]);
	}
}
