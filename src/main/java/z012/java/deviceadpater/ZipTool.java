package z012.java.deviceadpater;

import java.io.File;

import z012.java.tdata.TDataMgr;

/**
 * zip解压，由 TDataMgr.DecompressFile 完成
 */
public class ZipTool {

	/**
	 * 把zip文件解压到目标目录（绝对路径）。
	 * 以 file:// 形式传入时 TDataMgr 不使用其应用数据，故这里不需要当前应用。
	 */
	public static void readByApacheZipFile(File _zipFile, String _targetDir) throws Exception {
		new TDataMgr(null).DecompressFile("file://" + _zipFile.getAbsolutePath(), "file://" + _targetDir);
	}
}
