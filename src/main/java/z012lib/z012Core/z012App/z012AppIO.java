/*
 * Reads configuration text from a "base" subfolder of the given root. Each read method turns its
 * arguments into a path and passes it through ReadConfigFile. That method returns an empty string
 * for a blank name or for a file that does not exist.
 */
package z012lib.z012Core.z012App;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import z012lib.z012Tools.z012IO;

public class z012AppIO
{
    private String rootPath;

    public z012AppIO(String _rootPath)
    {
	// All lookups are anchored at the root plus "/base", never at the root itself.
	rootPath = _rootPath + "/base";
    }

    public String GetFullUrl(String _baseUrl, String _name)
    {
	return z012IO.Instance.GetFullUrl(rootPath, _baseUrl, _name);
    }

    /// <summary>
    /// <para>zh-cn 读取配置文件，如果不存在：则返回空字符串。</para>
    /// </summary>
    /// <param name="_fileName">文件名</param>
    /// <returns></returns>
    public String ReadConfigFile(String _fileName) throws UnsupportedEncodingException, IOException
    {
	String _content;
	if (_fileName == null || _fileName.length() <= 0)
	    _content = "";
	else
	{
	    String _fileFullName = _fileName;
	    // A name that already contains the root path is used as is; the comparison first turns
	    // backslashes into slashes on both sides. Any other name is joined under the root, and
	    // doubled slashes are collapsed.
	    if (_fileFullName.replace("\\", "/").indexOf(rootPath.replace("\\", "/")) < 0)
		_fileFullName = GetFullUrl("", _fileName).replace("//", "/");

	    if (z012IO.Instance.ExistFile(_fileFullName) == false)
		_content = "";
	    else
		_content = z012IO.Instance.ReadUTF8File(_fileFullName);
	}
	return _content;
    }

    /// <summary>
    ///  <para>zh-cn 读取配置文件。</para>
    /// <param name="_basePath">基路径</param>
    /// <param name="_fileName">文件名</param>
    /// </summary>
    /// <returns></returns>
    public String ReadConfigFileByBasePath(String _basePath, String _fileName) throws UnsupportedEncodingException, IOException
    {
	String _content;
	if (_fileName == null || _fileName.length() <= 0)
	    _content = "";
	else
	{
	    // Base path and name are merged with an empty root. ReadConfigFile then anchors the result
	    // under the base folder unless it already contains it.
	    String _mergedFilePath = z012IO.Instance.GetFullUrl("", _basePath, _fileName);
	    _content = ReadConfigFile(_mergedFilePath);
	}
	return _content;
    }

    /// <summary>
    /// <para>zh-cn 读取配置文件。</para>
    /// <param name="_baseFile">相对文件，用于定位路径</param>
    /// <param name="_fileName">文件名</param>
    /// </summary>
    /// <returns></returns>
    public String ReadConfigFileByBaseFile(String _baseFile, String _fileName) throws UnsupportedEncodingException, IOException
    {
	String _content;
	if (_fileName == null || _fileName.length() <= 0)
	    _content = "";
	else
	{
	    // Only the directory of the base file is used as the base path.
	    String _basePath = z012IO.Instance.GetDirectoryName(_baseFile);
	    String _mergedFilePath = z012IO.Instance.GetFullUrl("", _basePath, _fileName);
	    _content = ReadConfigFile(_mergedFilePath);
	}
	return _content;
    }
}
