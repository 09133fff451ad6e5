package z012lib.z012Tools;

import java.io.File;

import z012lib.z012Core.z012App.z012DataIO;

/**
 * 文件名称：z012AppSecurity <br>
 * 摘要说明：<br>
 * 		解析应用安装包（.z）：安装包是按数据目录"security/"方式编码的zip文件，
 * 		解码沿用 z012DataIO 读取"security/"文件的同一段代码。<br>
 */
public class z012AppSecurity {

	public static z012AppSecurity Instance = new z012AppSecurity();

	private z012AppSecurity() {
	}

	/**
	 * 把应用安装包内容解码为zip文件内容
	 * @param _appData - 安装包（.z）的内容
	 * @return - zip文件的内容
	 */
	public byte[] ResolveAppData(byte[] _appData) throws Exception {
		// 放到临时的数据目录的 security/ 下，再由 z012DataIO 按 security 方式读出
		File _tmpRoot = File.createTempFile("z012appdata", "");
		_tmpRoot.delete();
		try {
			z012DataIO _dataIO = new z012DataIO(_tmpRoot.getPath());
			z012IO.Instance.WriteAllBytes(_tmpRoot.getPath() + "/security/appdata.z", _appData);
			return _dataIO.ReadBytes("security/appdata.z");
		} finally {
			z012IO.Instance.DeleteDirectory(_tmpRoot.getPath());
		}
	}
}
