/*
 * Stores the applet's data files under a root directory, which the constructor creates if it is
 * missing; every name is resolved with z012IO.GetFullUrl. The listing methods return bare names,
 * not full paths. Files whose name begins with "security/" or "/security/" are stored in an
 * encoded layout. WriteBytes produces that layout and ReadBytes reverses it, so such files must be
 * written and read only through this class.
 */
package z012lib.z012Core.z012App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import z012lib.z012Tools.z012IO;

public class z012DataIO
{
    private String rootPath;
    
    public z012DataIO(String _rootPath)
    {
	if (z012IO.Instance.ExistDirectory(_rootPath) == false)
	    z012IO.Instance.CreateDirectory(_rootPath);
	
	rootPath = _rootPath;
    }
    
    public String getRootPath()
    {
	return rootPath;
    }
    
    public List<String> GetDirectories(String _directory)
    {
	// Only the last path element of each entry is kept.
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _directory);
	List<String> _listFullNames = z012IO.Instance.GetDirectories(_fullFileName);
	List<String> _listResult = new ArrayList<String>();
	for (String _dirFullName : _listFullNames)
	    _listResult.add(z012IO.Instance.GetFileName(_dirFullName));
	return _listResult;
    }

    public List<String> GetFiles(String _directory)
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _directory);
	List<String> _listFullNames = z012IO.Instance.GetFiles(_fullFileName);
	List<String> _listResult = new ArrayList<String>();
	if (_listFullNames != null)
	{
	    for (String _fileFullName : _listFullNames)
		_listResult.add(z012IO.Instance.GetFileName(_fileFullName));
	    return _listResult;
	}
	return _listResult;
    }
    
    public void DeleteDirectory(String _directory)
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _directory);
	z012IO.Instance.DeleteDirectory(_fullFileName);
    }

    public String ReadFile(String _fileName) throws Exception
    {
	byte[] _fileContent = ReadBytes(_fileName);
	return z012IO.Instance.GetUTF8String(_fileContent);
    }

    public byte[] ReadBytes(String _fileName) throws Exception
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _fileName);
	byte[] _fileContent = z012IO.Instance.ReadAllBytes(_fullFileName);
	// Only names that begin with exactly these prefixes, as given and before resolution, are
	// decoded.
	if (_fileName.startsWith("security/") || _fileName.startsWith("/security/"))
	    {
		// Header layout: byte 1 holds the filler length and byte 2 the keep interval. A zero or
		// negative value in either, or a file no longer than the filler, is rejected.
		int _preCharsCount = _fileContent[1];
		int _specialPos = _fileContent[2];
		if(_preCharsCount<=0 || _specialPos<=0 || _fileContent.length<=_preCharsCount)
		    throw new Exception("appdata文件已经被破坏！");
		
		int _realLength = _fileContent.length - _preCharsCount - 3;
		byte[] _appDataContent = new byte[_realLength];
		// Reverses WriteBytes. Payload bytes at indexes where i % _specialPos == 1 were stored
		// unchanged and all others as 255 minus the byte, so applying 255 minus again restores
		// them.
		for(int i=0;i<_realLength;i++)
		    if(i % _specialPos == 1)
			_appDataContent[i]= _fileContent[i+_preCharsCount+3];
		    else
			_appDataContent[i]= (byte) (255-_fileContent[i+_preCharsCount+3]);
		_fileContent = _appDataContent;
	}
	return _fileContent;

    }

    public void WriteFile(String _fileName, String _content) throws IOException
    {
	// Text is stored as UTF-8, matching the UTF-8 decoding in ReadFile.
	WriteBytes(_fileName, _content.getBytes("utf-8"));
    }

    public void WriteBytes(String _fileName, byte[]  _fileContent) throws IOException
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _fileName);
	if (_fileName.startsWith("security/") || _fileName.startsWith("/security/"))
    {
        Random _random = new Random();
        // The interval (3 to 8) and the filler length (17 to 32) both fit in one byte, so
        // ReadBytes reads the header fields back as positive values.
        int _specialPos = _random.nextInt(6) + 3;
        int _preCharsCount = _random.nextInt(16) + 17;
        // Layout: three header bytes, then the random filler, then the payload. Example: a 10-byte
        // payload with 20 filler bytes gives a 33-byte file. With interval 3, payload indexes 1, 4
        // and 7 are kept as is and the rest are inverted.
        byte[]_EncryptContent = new byte[_fileContent.length + _preCharsCount +3];
        // Byte 0 is random and is never read back.
        _EncryptContent[0]= (byte) (_random.nextInt(244) + 1);
        _EncryptContent[1] = (byte) _preCharsCount;
        _EncryptContent[2] = (byte) _specialPos;
        int i;
        for (i=0;i<_preCharsCount ;i++)
        	_EncryptContent[i+3] = (byte) _random.nextInt(255);
        
        for (i = 0; i < _fileContent.length; i++)
            if (i % _specialPos == 1)
            	_EncryptContent[_preCharsCount+i+3] = _fileContent[i];
            else
            	_EncryptContent[_preCharsCount + i+3] = (byte)(255 - _fileContent[i]);
        z012IO.Instance.WriteAllBytes(_fullFileName, _EncryptContent);
        // Returning here skips the plain write below for encoded files.
        return;
    }
	z012IO.Instance.WriteAllBytes(_fullFileName, _fileContent);
    }

    public void DeleteFile(String _fileName)
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _fileName);
	z012IO.Instance.DeleteFile(_fullFileName);
    }
    
    public boolean FileExist(String _fileName)
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _fileName);
	return z012IO.Instance.ExistFile(_fullFileName);
    }
    
    public boolean DirectoryExist(String _directory)
    {
	String _fullFileName = z012IO.Instance.GetFullUrl(rootPath, null, _directory);
	return z012IO.Instance.ExistDirectory(_fullFileName);
    }
}
