/*
 * Static helpers that let script code list, read, write, delete and test files and directories of
 * the current applet. Each method first turns the script's name into an applet-relative one. When
 * the environment has a current page, the name is resolved against the directory of that page's UI
 * design file; otherwise it is used unchanged. The relative name is then anchored at the root of
 * the current applet's base adapter, and the disk work is handed to the shared z012IO instance.
 */
package z012lib.z012Core.z012App;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Tools.z012IO;

public class z012AppEnvTools
{

    /**
     * Returns the adapter's file object for the name. With a page, the page's design file resolves
     * the name and the cached lookup is used. Without one, the name goes straight to the base
     * adapter, and an exception is thrown if there is no current applet either.
     */
    public static z012AppFile GetAppFile(z012IScriptEnv _scriptEnv, String _relatedDirectoryName) throws Exception
    {
	z012AppFile file;
	z012Page _currentPage = _scriptEnv.getCurrentPage();
	if (_currentPage != null)
	{
	    file = _currentPage.getUIDesignAppFile().GetAppFile(_relatedDirectoryName);
	}
	else
	{
	    z012Applet _applilcation = _scriptEnv.getCurrentApplet();
	    if (_applilcation == null)
		throw new Exception("当前应用环境无效！");
	    file = _applilcation.AppAdapters.getBaseAppAdpter().GetRelatedAppFile(_relatedDirectoryName);
	}
	return file;
    }

    public static List<String> GetDirectories(z012IScriptEnv _scriptEnv, String _relatedDirectoryName) throws Exception
    {
	String _relatedDir = _relatedDirectoryName;
	z012Page _currentPage = _scriptEnv.getCurrentPage();
	if (_currentPage != null)
	    _relatedDir = _currentPage.getUIDesignAppFile().GetRelatedFileName(_relatedDirectoryName);

	// Listing always goes through the current applet's base adapter, so a current applet is
	// required even when a page exists. A directory the adapter cannot find yields an empty list,
	// not null.
	z012AppDirectory _appDir = _scriptEnv.getCurrentApplet().AppAdapters.getBaseAppAdpter()
		.GetRelatedAppDirectory(_relatedDir);
	return (_appDir == null) ? new ArrayList<String>() : _appDir.GetChildrenDirectoryNames();
    }

    public static List<String> GetFiles(z012IScriptEnv _scriptEnv, String _relatedDirectoryName) throws Exception
    {
	String _relatedDir = _relatedDirectoryName;
	z012Page _currentPage = _scriptEnv.getCurrentPage();
	if (_currentPage != null)
	    _relatedDir = _currentPage.getUIDesignAppFile().GetRelatedFileName(_relatedDirectoryName);

	z012AppDirectory _appDir = _scriptEnv.getCurrentApplet().AppAdapters.getBaseAppAdpter()
		.GetRelatedAppDirectory(_relatedDir);
	return (_appDir == null) ? new ArrayList<String>() : _appDir.GetChildrenFileNames();
    }

    /**
     * Builds the absolute disk path shared by the delete, read, write and existence helpers below.
     * Example: a page whose design file lies in directory "ui/home" and the name "../data.txt"
     * give "ui/data.txt", returned as the adapter root plus "/ui/data.txt".
     */
    private static String getFulllFileName(z012IScriptEnv _scriptEnv, String _fileName) throws Exception
    {
	String _relatedFileName = _fileName;
	z012Page _currentPage = _scriptEnv.getCurrentPage();
	if (_currentPage != null)
	    _relatedFileName = _currentPage.getUIDesignAppFile().GetRelatedFileName(_fileName);

	String _fullPath = _scriptEnv.getCurrentApplet().AppAdapters.getBaseAppAdpter().getRootPath();
	return _fullPath + "/" + _relatedFileName;
    }

    public static void DeleteDirectory(z012IScriptEnv _scriptEnv, String _directory) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _directory);
	z012IO.Instance.DeleteDirectory(_fullFileName);
    }

    public static String ReadFile(z012IScriptEnv _scriptEnv, String _fileName) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _fileName);
	return z012IO.Instance.ReadUTF8File(_fullFileName);
    }

    public static void WriteFile(z012IScriptEnv _scriptEnv, String _fileName, String _content) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _fileName);
	z012IO.Instance.WriteAllText(_fullFileName, _content);
    }

    public static void DeleteFile(z012IScriptEnv _scriptEnv, String _fileName) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _fileName);
	z012IO.Instance.DeleteFile(_fullFileName);
    }

    public static boolean FileExist(z012IScriptEnv _scriptEnv, String _fileName) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _fileName);
	return z012IO.Instance.ExistFile(_fullFileName);
    }

    public static boolean DirectoryExist(z012IScriptEnv _scriptEnv, String _directory) throws Exception
    {
	String _fullFileName = getFulllFileName(_scriptEnv, _directory);
	return z012IO.Instance.ExistDirectory(_fullFileName);
    }
}
