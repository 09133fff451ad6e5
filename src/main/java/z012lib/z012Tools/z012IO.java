package z012lib.z012Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;

/**
 * 文件名称：z012IO <br>
 * 摘要说明：<br>
 * 		运行时的文件及目录操作，路径一律使用"/"分隔<br>
 */
public class z012IO {

	public static z012IO Instance = new z012IO();

	/**
	 * 应用数据文件的前缀："data://x" 对应应用公共数据目录下的x
	 */
	private static final String DATA_SCHEME = "data://";

	/**
	 * "data://temp/x" 对应应用的临时目录
	 */
	private static final String DATA_TEMP_SCHEME = "data://temp/";

	/**
	 * "tempdata://x" 对应应用的临时目录下的x
	 */
	private static final String TEMPDATA_SCHEME = "tempdata://";

	private z012IO() {
	}

	public boolean ExistDirectory(String _directory) {
		return new File(_directory).isDirectory();
	}

	public boolean ExistFile(String _fileName) {
		return new File(_fileName).isFile();
	}

	/**
	 * 创建目录（包括所有不存在的上级目录）
	 */
	public void CreateDirectory(String _directory) {
		new File(_directory).mkdirs();
	}

	/**
	 * 删除目录及其全部内容，目录不存在时不做任何处理
	 */
	public void DeleteDirectory(String _directory) {
		deleteRecursive(new File(_directory));
	}

	private void deleteRecursive(File _file) {
		File[] _children = _file.listFiles();
		if (_children != null) {
			for (File _child : _children)
				deleteRecursive(_child);
		}
		_file.delete();
	}

	public void DeleteFile(String _fileName) {
		File _file = new File(_fileName);
		if (_file.isFile())
			_file.delete();
	}

	/**
	 * 返回子目录的完整路径（参数 + "/" + 名称），目录不存在时返回空列表
	 */
	public List<String> GetDirectories(String _directory) {
		return listChildren(_directory, true);
	}

	/**
	 * 返回文件的完整路径（参数 + "/" + 名称），目录不存在时返回空列表
	 */
	public List<String> GetFiles(String _directory) {
		return listChildren(_directory, false);
	}

	private List<String> listChildren(String _directory, boolean _directories) {
		List<String> _result = new ArrayList<String>();
		File[] _children = new File(_directory).listFiles();
		if (_children == null)
			return _result;
		Arrays.sort(_children);
		String _prefix = _directory.endsWith("/") ? _directory : _directory + "/";
		for (File _child : _children) {
			if (_directories ? _child.isDirectory() : _child.isFile())
				_result.add(_prefix + _child.getName());
		}
		return _result;
	}

	/**
	 * 路径的最后一段，如 "a/b/c.ui" 返回 "c.ui"
	 */
	public String GetFileName(String _filePath) {
		if (_filePath == null)
			return "";
		String _path = _filePath.replace('\\', '/');
		return _path.substring(_path.lastIndexOf('/') + 1);
	}

	/**
	 * 去掉目录及扩展名后的文件名，如 "a/b/main.ui" 返回 "main"
	 */
	public String GetFileNameWithoutExtension(String _filePath) {
		String _name = GetFileName(_filePath);
		int _pos = _name.lastIndexOf('.');
		return _pos < 0 ? _name : _name.substring(0, _pos);
	}

	/**
	 * 路径的目录部分，没有目录时返回 ""（"main.ui" 返回 ""）
	 */
	public String GetDirectoryName(String _filePath) {
		if (_filePath == null)
			return "";
		String _path = _filePath.replace('\\', '/');
		int _pos = _path.lastIndexOf('/');
		return _pos < 0 ? "" : _path.substring(0, _pos);
	}

	/**
	 * 用"/"连接根路径、基路径和名称，null或空的部分被忽略
	 */
	public String GetFullUrl(String _rootPath, String _basePath, String _name) {
		String _result = "";
		String[] _parts = new String[] { _rootPath, _basePath, _name };
		for (String _part : _parts) {
			if (_part == null || _part.length() <= 0)
				continue;
			if (_result.length() <= 0) {
				_result = _part;
			} else {
				while (_result.endsWith("/"))
					_result = _result.substring(0, _result.length() - 1);
				while (_part.startsWith("/"))
					_part = _part.substring(1);
				_result = _result + "/" + _part;
			}
		}
		return _result;
	}

	/**
	 * 把数据文件名转换为完整路径：<br>
	 * "data://temp/x"、"tempdata://x" 为应用临时目录下的文件；"data://x" 为应用公共数据目录下的文件；<br>
	 * 其他名称在 _onlyScheme 为true时返回null，否则作为公共数据目录下的相对路径（""为数据根目录）。
	 */
	public String GetDataFileFullPath(String _fileName, z012Applet _applet, boolean _onlyScheme) {
		if (_fileName.startsWith(DATA_TEMP_SCHEME))
			return GetFullUrl(_applet.getTempRootPath(), null, _fileName.substring(DATA_TEMP_SCHEME.length()));
		if (_fileName.startsWith(TEMPDATA_SCHEME))
			return GetFullUrl(_applet.getTempRootPath(), null, _fileName.substring(TEMPDATA_SCHEME.length()));
		if (_fileName.startsWith(DATA_SCHEME))
			return GetFullUrl(_applet.getPublicData().getRootPath(), null, _fileName.substring(DATA_SCHEME.length()));
		if (_onlyScheme)
			return null;
		return GetFullUrl(_applet.getPublicData().getRootPath(), null, _fileName);
	}

	public byte[] ReadAllBytes(String _fileName) throws IOException {
		InputStream _in = new FileInputStream(_fileName);
		try {
			ByteArrayOutputStream _out = new ByteArrayOutputStream();
			byte[] _buffer = new byte[8192];
			int _len;
			while ((_len = _in.read(_buffer)) != -1)
				_out.write(_buffer, 0, _len);
			return _out.toByteArray();
		} finally {
			_in.close();
		}
	}

	public String ReadUTF8File(String _fileName) throws IOException {
		return GetUTF8String(ReadAllBytes(_fileName));
	}

	/**
	 * 写入文件内容（覆盖），自动创建上级目录
	 */
	public void WriteAllBytes(String _fileName, byte[] _content) throws IOException {
		createParentDirectory(_fileName);
		OutputStream _out = new FileOutputStream(_fileName);
		try {
			_out.write(_content);
		} finally {
			_out.close();
		}
	}

	public void WriteAllText(String _fileName, String _content) throws IOException {
		WriteAllBytes(_fileName, _content.getBytes("UTF-8"));
	}

	public void WriteAllText(String _fileName, String _content, String _encoding) throws IOException {
		WriteAllBytes(_fileName, _content.getBytes(_encoding));
	}

	/**
	 * 复制文件（覆盖目标），自动创建目标的上级目录
	 */
	public void FileCopy(String _srcFile, String _targetFile) throws IOException {
		createParentDirectory(_targetFile);
		InputStream _in = new FileInputStream(_srcFile);
		try {
			OutputStream _out = new FileOutputStream(_targetFile);
			try {
				byte[] _buffer = new byte[8192];
				int _len;
				while ((_len = _in.read(_buffer)) != -1)
					_out.write(_buffer, 0, _len);
			} finally {
				_out.close();
			}
		} finally {
			_in.close();
		}
	}

	/**
	 * 把源目录的内容合并复制到目标目录，同名文件被覆盖
	 */
	public void DirectoryCopy(String _srcDirectory, String _targetDirectory) throws IOException {
		CreateDirectory(_targetDirectory);
		for (String _dir : GetDirectories(_srcDirectory))
			DirectoryCopy(_dir, _targetDirectory + "/" + GetFileName(_dir));
		for (String _file : GetFiles(_srcDirectory))
			FileCopy(_file, _targetDirectory + "/" + GetFileName(_file));
	}

	/**
	 * 按UTF-8解码，去掉开头的BOM
	 */
	public String GetUTF8String(byte[] _content) {
		if (_content == null)
			return null;
		try {
			if (_content.length >= 3 && _content[0] == (byte) 0xEF && _content[1] == (byte) 0xBB && _content[2] == (byte) 0xBF)
				return new String(_content, 3, _content.length - 3, "UTF-8");
			return new String(_content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private void createParentDirectory(String _fileName) {
		File _parent = new File(_fileName).getAbsoluteFile().getParentFile();
		if (_parent != null && !_parent.exists())
			_parent.mkdirs();
	}
}
