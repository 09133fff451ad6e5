/*
 * Represents one file of an applet, addressed by a path relative to its adapter's root, and caches
 * its content. Bytes are loaded lazily from disk on first request, and the text view is derived
 * from those bytes as UTF-8. RefreshContent drops both caches, and every save method calls it
 * after writing. Names used inside the app are resolved relative to this file's own directory by
 * GetRelatedFileName, which GetAppFile, the save overloads that take a name, and
 * GetSouceFileFullName all build on.
 */
package z012lib.z012Core.z012App;

import java.io.IOException;

import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;

public class z012AppFile
{
    /**
     * The adapter supplies the root directory and the lookup of sibling files; the three path
     * fields are fixed by the constructor.
     */
    private z012AppAdapter AppAdapter;
    private String RelatedFileName;
    private String RelatedFilePath;
    private String FileFullName;
    /**
     * Cached content, where null means not loaded yet. txtContent is always derived from
     * binaryContent, so the two are cleared together.
     */
    private byte[] binaryContent;

    private String txtContent;

    /**
     * For "pages/main.ui" the related path is the directory part returned by z012IO, and the full
     * name is the adapter root plus "/pages/main.ui".
     */
    public z012AppFile(z012AppAdapter _appAdapter, String _relatedFileName)
    {
	AppAdapter = _appAdapter;
	RelatedFileName = _relatedFileName;
	RelatedFilePath = z012IO.Instance.GetDirectoryName(_relatedFileName);
	FileFullName = AppAdapter.getRootPath() + "/" + _relatedFileName;
    }

    public z012AppAdapter getAppAdapter()
    {
	return AppAdapter;
    }

    public String getRelatedFileName()
    {
	return RelatedFileName;
    }

    public String getRelatedFilePath()
    {
	return RelatedFilePath;
    }

    public String getFileFullName()
    {
	return FileFullName;
    }

    /**
     * Double-checked loading: only the first caller inside the lock reads the file and logs the
     * read; later callers get the cached array.
     */
    public byte[] getBinaryContent() throws Exception
    {
	if (binaryContent == null)
	{
	    synchronized (this)
	    {
		if (binaryContent == null)
		{
		    z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("读取文件内容：" + FileFullName);
		    binaryContent = z012IO.Instance.ReadAllBytes(FileFullName);
		}
	    }
	}
	return binaryContent;
    }

    /**
     * Clearing the text forces getTxtContent to rebuild it from the new bytes instead of returning
     * the old text.
     */
    public void setBinaryContent(byte[] binaryContent)
    {
	this.binaryContent = binaryContent;
	txtContent = null;
    }

    public String getTxtContent() throws Exception
    {
	if (txtContent == null)
	{
	    synchronized (this)
	    {
		if (txtContent == null)
		{
		    // Missing bytes give an empty string rather than null, so the text is computed only
		    // once.
		    if (getBinaryContent() == null)
			txtContent = "";
		    else
			txtContent = z012IO.Instance.GetUTF8String(getBinaryContent());
		}
	    }
	}
	return txtContent;
    }

    /// <summary>
    /// <para>zh-cn 获取_fileName相应的文件完整路径。</para>
    /// <para>en 物理路径；http://、https://、file:// 开头的名称原样返回。</para>
    /// </summary>
    /// <param name="_fileName">文件名</param>
    /// <returns></returns>
    public String GetSouceFileFullName(String _fileName) throws Exception
    {
	if (_fileName == null || _fileName.length() <= 0)
	    throw new Exception("文件名不允许为空！");

	String _dataFileFullName;
	if (_fileName.startsWith("http://") || _fileName.startsWith("https://") || _fileName.startsWith("file://"))
	    _dataFileFullName = _fileName;
	else
	{
	    // A data-file path for the current applet is tried first. Only when that yields null is
	    // the name resolved against this file's directory under the adapter root.
	    _dataFileFullName = z012IO.Instance.GetDataFileFullPath(_fileName,
		    AppAdapter.getAppAdapters().getCurrentApplet(), true);
	    if (_dataFileFullName == null)
		_dataFileFullName = AppAdapter.getRootPath() + "/" + GetRelatedFileName(_fileName);
	}
	return _dataFileFullName;
    }

    /// <summary>
    /// <para>zh-cn 获取_fileName相应的逻辑路径。</para>
    /// <para>zh-cn 以"/"开头时去掉开头的"/"；否则相对于本文件所在目录解析，"../"上移一级，"./"被去掉。</para>
    /// <para>en GetRelatedFileName("/base/base.html")；返回：“base/base.html” </para>
    /// </summary>
    /// <param name="_fileName">文件名</param>
    /// <returns></returns>
    public String GetRelatedFileName(String _fileName) throws Exception
    {
	if (_fileName == null || _fileName.length() <= 0)
	    throw new Exception("文件名不允许为空！");

	// Worked examples with this file in "a/b": "../x" climbs to "a/x". With this file in "a",
	// "../../x" drops "a" on the first step, then stops with the path emptied and returns "../x".
	// A name of exactly "../" is not consumed, because the check needs more than three characters.
	// "./" is stripped only after climbing, so "./../x" in "a/b" gives "a/b/../x".
	if (_fileName.charAt(0) != '/')
	{
	    String _relatedPath = RelatedFilePath;
	    int _parentPathPos;
	    while (_relatedPath.length() > 0)
	    {
		if (_fileName.length() > 3 && _fileName.startsWith("../"))
		{
		    _parentPathPos = _relatedPath.lastIndexOf("/");
		    if (_parentPathPos >= 0)
		    {
			_relatedPath = _relatedPath.substring(0, _parentPathPos);
			_fileName = _fileName.substring(2);
			if (_fileName.length() > 1 && _fileName.startsWith("/"))
			    _fileName = _fileName.substring(1);
		    }
		    else
		    {
			if (_relatedPath.length() > 0)
			{
			    _fileName = _fileName.substring(2);
			    if (_fileName.length() > 1 && _fileName.startsWith("/"))
				_fileName = _fileName.substring(1);
			}
			_relatedPath = "";
			break;
		    }
		}
		else
		    break;
	    }
	    while (_fileName.length() > 2 && _fileName.startsWith("./"))
		_fileName = _fileName.substring(2);
	    if (_relatedPath.length() > 0)
		_fileName = _relatedPath + "/" + _fileName;
	    return _fileName;
	}
	else
	    return _fileName.substring(1);
    }

    /**
     * Looks up the resolved file through the adapter with caching enabled; the overload below lets
     * the caller choose.
     */
    public z012AppFile GetAppFile(String _fileName) throws Exception
    {
	String _relatedFileName = GetRelatedFileName(_fileName);
	return AppAdapter.GetRelatedAppFile(_relatedFileName, true);
    }
    
    public z012AppFile GetAppFile(String _fileName,boolean ifcache) throws Exception
    {
	String _relatedFileName = GetRelatedFileName(_fileName);
	return AppAdapter.GetRelatedAppFile(_relatedFileName, ifcache);
    }

    public void RefreshContent()
    {
	binaryContent = null;
	txtContent = null;
    }

    public void SaveBinaryData(byte[] _data) throws IOException
    {
	z012IO.Instance.WriteAllBytes(FileFullName, _data);
	RefreshContent();
    }

    /**
     * The data goes to the file named by _fileName, yet it is this instance's cache that is
     * cleared.
     */
    public void SaveBinaryData(String _fileName, byte[] _data) throws Exception
    {
	String _relatedFileName = GetRelatedFileName(_fileName);
	z012IO.Instance.WriteAllBytes(AppAdapter.getRootPath()+"/"+_relatedFileName, _data);
	RefreshContent();
    }

    public void SaveTextData(String _data) throws IOException
    {
	z012IO.Instance.WriteAllText(FileFullName, _data);
	RefreshContent();
    }
    /**
     * Same as SaveTextData, but the text is written in the given character encoding.
     */
    public void SaveTextDataEncoding(String _data,String coding) throws Exception
    {
	z012IO.Instance.WriteAllText(FileFullName, _data,coding);
	RefreshContent();
    }

    public void SaveTextData(String _fileName, String _data) throws Exception
    {
	String _relatedFileName = GetRelatedFileName(_fileName);
	z012IO.Instance.WriteAllText(AppAdapter.getRootPath()+"/"+_relatedFileName, _data);
	RefreshContent();
    }
    public void SaveTextData(String _fileName, String _data,String coding) throws Exception
    {
	String _relatedFileName = GetRelatedFileName(_fileName);
	z012IO.Instance.WriteAllText(AppAdapter.getRootPath()+"/"+_relatedFileName, _data,coding);
	RefreshContent();
    }
}
