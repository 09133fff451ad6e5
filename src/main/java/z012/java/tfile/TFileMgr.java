/*
 * Maps relative web paths onto the app's web directory and serves them through a cache of
 * TerminalFile objects, keyed by the absolute path with backslashes turned into slashes. GetFile
 * refuses paths that resolve outside the directory, then reads and optionally decrypts the bytes
 * once and keeps the result; GetFileBinary and GetFileText build on it. Writes update a cached
 * entry in place, while appends drop it so the next read reloads the whole file. GetFileFromRes
 * fills the same table from a z012ms folder on external storage.
 */
package z012.java.tfile;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;

//文件系统包装类
public class TFileMgr
{
	private AppData AppData;
	public TFileMgr(AppData _appData){
		this.AppData=_appData;
	}
	
	public AppData getAppData(){return AppData;}
	
	//缓存文件目录hashtable
	private Hashtable/*<string,TerminalFile>*/ mDictFileCache = new Hashtable();


	//根据相对路径获取文件绝对路径
	public String GetFileFullPath(String _filePath)
	{
		// Example: a/b.html and /a/b.html both become the base plus /a/b.html, and an empty path
		// gives the base itself.
		return _filePath.length()>0 && !_filePath.startsWith("/")
				? (AppData.ModelWebAppPath+"/"+_filePath)
				: (AppData.ModelWebAppPath+_filePath);
	}
	
	//判断文件绝对路径是否位于应用目录内
	private boolean isWithinWebAppPath(String _fullFileName) throws IOException
	{
		// Both paths are made canonical so that .. segments are resolved before comparing; ../x
		// taken from the base lands outside and fails.
		String _base = new File(AppData.ModelWebAppPath + "/").getCanonicalPath();
		String _target = new File(_fullFileName).getCanonicalPath();
		// The trailing separator stops a sibling directory such as base2 from passing as inside
		// base.
		String _basePrefix = _base.endsWith(File.separator) ? _base : _base + File.separator;
		return _target.equals(_base) || _target.startsWith(_basePrefix);
	}
	
	//根据相对路径获取外部存储中的文件绝对路径
	public String GetFileFullPathFromRes(String _filePath)
	{
		String filePath= Environment.getExternalStorageDirectory() + "/z012ms/" + _filePath;
		return filePath;
	}
	
	//获取文件内容
	public  String GetFileText(String _filePath) throws Exception
	{
		byte[] _binData=GetFileBinary(_filePath);
		// A missing file reads as an empty string rather than null.
		return _binData==null?"":MyTools.Instance().getUTF8String(_binData);
		
	}
	//获取文件缓存
	public byte[] GetFileBinary(String _filePath) throws Exception
	{
		TerminalFile _fileCache=GetFile(_filePath);
		return _fileCache==null?null:_fileCache.getBinaryContent();
	}

	//获取文件内容
	public TerminalFile GetFile(String _filePath) throws Exception
	{
		String _full_file_name= GetFileFullPath(_filePath);
		if (!isWithinWebAppPath(_full_file_name))
		{
			return null;
		}
		//保证file的key不存在'\\'
		String _key=_full_file_name.replace('\\', '/');
		if (!mDictFileCache.containsKey(_key))
			synchronized(this){
				// Checked again under the lock so that a thread which waited does not reload a
				// file another thread has just cached.
				if (!mDictFileCache.containsKey(_key))
				{
					//文件是否存在
					if (!MyTools.Instance().fileExists(_full_file_name))
					{
						// Absent files are not cached, so each later call checks the disk again.
						return null;
					}
					byte[] _result= MyTools.Instance().readAllBytes(_full_file_name);
					//解密数据
					if (SysEnvironment.Instance().EnvironmentDefine.getAppDesKey() != null && SysEnvironment.Instance().EnvironmentDefine.getAppDesKey().length() > 0)
					{
						_result	= AppData.getMy3DES().DecriptData(_result);
					}
					//创建缓存对象
					TerminalFile _newFileCache=new TerminalFile(this.AppData, _filePath, _result);
					//加入缓存列表
					mDictFileCache.put(_key,_newFileCache);
				}

			}

		// Returns the shared cached object, so callers see later content updates; its file name is
		// the relative path given to the first call.
		return (TerminalFile)mDictFileCache.get(_key);
	}
	
	//获取文件内容
	public TerminalFile GetFileFromRes(String _filePath) throws Exception
	{
		String _full_file_name= GetFileFullPathFromRes(_filePath);
		//保证file的key不存在'\\'
		String _key=_full_file_name.replace('\\', '/');
		// Follows the same load, decrypt and cache steps as GetFile, keyed by the external-storage
		// path.
		if (!mDictFileCache.containsKey(_key))
			synchronized(this){
				if (!mDictFileCache.containsKey(_key))
				{
					//文件是否存在
					if (!MyTools.Instance().fileExists(_full_file_name))
					{
						return null;
					}
					byte[] _result= MyTools.Instance().readAllBytes(_full_file_name);
					//解密数据
					if (SysEnvironment.Instance().EnvironmentDefine.getAppDesKey() != null && SysEnvironment.Instance().EnvironmentDefine.getAppDesKey().length() > 0)
					{
						_result	= AppData.getMy3DES().DecriptData(_result);
					}
					//创建缓存对象
					TerminalFile _newFileCache=new TerminalFile(this.AppData, _filePath, _result);
					//加入缓存列表
					mDictFileCache.put(_key,_newFileCache);
				}

			}

		return (TerminalFile)mDictFileCache.get(_key);
	}
	
	//写入文件
	public void WriteFileBinContent(String _filePath, byte[] _content) throws Exception
	{
		String _fileFullName=GetFileFullPath(_filePath);
		//获取目录名称 _fileFullName
		String _fileDirectory=MyTools.Instance().getDirectoryName(_fileFullName);
		//如果目录不存在
		if(!MyTools.Instance().directoryExists(_fileDirectory))
		{
			MyTools.Instance().CreateDirectory(_fileDirectory);
		}
		//写入文件
		MyTools.Instance().writeAllBytes(_fileFullName, _content);

		String _key=_fileFullName.replace('\\', '/');
		// Only an already cached file is refreshed, and SetFileContent then re-derives its text,
		// template and service binding from the new bytes.
		if(mDictFileCache.containsKey(_key))
		{
			synchronized(this){
				((TerminalFile)mDictFileCache.get(_key)).SetFileContent(_content);
			}
		}
	}
	//追加文件
	public void AppendFileBinContent(String _filePath, byte[] _content) 
	{
		String _fileFullName=GetFileFullPath(_filePath);
		//获取目录名称 _fileFullName
		String _fileDirectory=MyTools.Instance().getDirectoryName(_fileFullName);
		//如果目录不存在
		if(!MyTools.Instance().directoryExists(_fileDirectory))
		{
			MyTools.Instance().CreateDirectory(_fileDirectory);
		}
		// The appended bytes are not merged into the cached object; removing the entry makes the
		// next GetFile reload the full file.
		MyTools.Instance().AppendFileBytes(_fileFullName, _content,_content.length);
		String _key=_fileFullName.replace('\\', '/');
		synchronized(this){
			mDictFileCache.remove(_key);
		}
	}
}
