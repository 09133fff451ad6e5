/*
 * Exposes local file operations to the script layer as the LocalFile service. runCommand matches
 * the action name and calls one handler. Listing, deleting, reading, writing and existence checks
 * run right here, through the current app's TDataMgr or through MyTools, and answer with an
 * InvokeResult. Compression, decompression, download and upload only fire a UIMessageCenter event
 * and return null. The handlers that do the work catch every exception, log it and return the
 * exception message as the result, so they do not throw.
 */
package z012.java.localext.extdefine;

import java.io.File;
import java.util.Vector;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyResource;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONArray;
import z012.java.localext.JSONData;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageCenter;

/// <summary>
/// 本机文件系统操作
/// </summary>
public class LocalFile extends AbstractService  {
	
	@Override
	public String getServiceName() {
		return "LocalFile";
	}

	@Override
	public String scriptDefine() {
		return  MyResource.instance().getFileText("ext_localfile.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception  {
		String sAction = _commandParas.getActionName();
		// Action names are matched exactly and case-sensitively. The first match wins, and its
		// handler's result, null included, is returned as is.
		if("GetDirectories".equals(sAction))
			return getDirectories(_commandParas);
		else if("GetFiles".equals(sAction))
			return getFiles(_commandParas);
		else if("DeleteDirectory".equals(sAction))
			return deleteDirectory(_commandParas);
		else if("ReadFile".equals(sAction))
			return readFile(_commandParas);
		else if("WriteFile".equals(sAction))
			return writeFile(_commandParas);
		else if("DeleteFile".equals(sAction))
			return deleteFile(_commandParas);
		else if("FileExist".equals(sAction))
			return fileExist(_commandParas);
		else if("CompressFile".equals(sAction))	
			return  CompressFile(_commandParas);
		else if("CompressDirectory".equals(sAction))	
			return  CompressDirectory(_commandParas);
		else if("DecompressFile".equals(sAction))	
			return  DecompressFile(_commandParas);
		else if("DownloadFile".equals(sAction))	
			return  DownloadFile(_commandParas);
		else if("UploadFile".equals(sAction))	
			return  UploadFile(_commandParas);
		// Any action not listed above is passed to AbstractService.runCommand.
		return super.runCommand(_commandParas);
	}
	
	public InvokeResult getDirectories(InvokeParas _paras)
	{
		try
		{
			String Directory = _paras.GetParamByName("Directory");
			// A missing Directory parameter becomes the empty string, and that is what gets passed
			// to TDataMgr.
			if(Directory==null) Directory="";
			Vector _allDirs =  SysEnvironment.Instance().getCurrentApp().getTDataMgr().GetDirectories(Directory);
			JSONArray _jsontArray  = new JSONArray();
			// A null vector yields an empty Result array rather than an error.
			if(_allDirs!=null) 
				for(int i=0;i<_allDirs.size();i++)
				{
					JSONData _oneDirResult = new JSONData();
					// TDataMgr.GetDirectories 给出目录的路径（String）
					_oneDirResult.addStringValue("Name",MyTools.Instance().getFileName((String)_allDirs.elementAt(i)));
					_jsontArray.AddJSONValue(_oneDirResult);
				}
			JSONData _jsonResult = new JSONData();
			// Count matches the number of entries in Result. For two directories, the reply is
			// Count 2 and a Result holding two objects, each with only a Name produced by
			// MyTools.getFileName.
			if(_allDirs==null) 
				_jsonResult.addNumberValue("Count", 0L);		
			else 
				_jsonResult.addNumberValue("Count", _allDirs.size());		
			_jsonResult.addJSONArray("Result",_jsontArray);	
			
			return new InvokeResult(_paras, _jsonResult);	
		}
		catch(Exception e)
		{
	         // Errors are logged and returned as the result text instead of propagating, so the
	         // caller of runCommand still receives a normal InvokeResult.
	         MyLog.Instance().WriteErrorLog(e);
	         return new InvokeResult(_paras,e.getMessage());
		}		
	}
	
	public InvokeResult getFiles(InvokeParas _paras)
	{
		try
		{
			String Directory = _paras.GetParamByName("Directory");
			if(Directory==null) Directory="";
			Vector _allFiles =  SysEnvironment.Instance().getCurrentApp().getTDataMgr().GetFiles(Directory);
			JSONArray _jsontArray = new JSONArray();
			if(_allFiles!=null) 
				for(int i=0;i<_allFiles.size();i++)
				{
					JSONData _oneDirResult = new JSONData();
					// Unlike in getDirectories, the vector here holds File objects, so each
					// element is cast to File and its getName() is passed through getFileName.
					_oneDirResult.addStringValue("Name",MyTools.Instance().getFileName(((File)_allFiles.elementAt(i)).getName()));
					_jsontArray.AddJSONValue(_oneDirResult);
				}
			JSONData _jsonResult = new JSONData();
			if(_allFiles==null) 
				_jsonResult.addNumberValue("Count", 0L);		
			else 
				_jsonResult.addNumberValue("Count", _allFiles.size());	
			
			_jsonResult.addJSONArray("Result",_jsontArray);	
			
			return new InvokeResult(_paras,_jsonResult);	
		}
		catch(Exception e)
		{
			MyLog.Instance().WriteErrorLog(e);
			return new InvokeResult(_paras,e.getMessage());
		}		
	}

	public InvokeResult deleteDirectory(InvokeParas _paras)
	{
		try
		{
			String Directory = _paras.GetParamByName("Directory");
			if(Directory==null) Directory="";
			// Deletion is handed entirely to TDataMgr. "true" is returned whenever that call does
			// not throw.
			SysEnvironment.Instance().getCurrentApp().getTDataMgr().DeleteDirectory(Directory);
			
			return new InvokeResult(_paras,"true");	
		}
		catch(Exception e)
		{
            MyLog.Instance().WriteErrorLog(e);
            return new InvokeResult(_paras,e.getMessage());
		}		
	}

	public InvokeResult readFile(InvokeParas _paras)
	{
		try
		{
			String FileName = _paras.GetParamByName("FileName");		
			if(FileName==null) FileName="";
			// The name is rejected before it is resolved if any segment split on / or \ is "..".
			// The IllegalArgumentException then lands in the catch below, and its message becomes
			// the result.
			checkNoParentSegments(FileName);
			String _fileFullname = MyTools.Instance().GetLocalAbsoluteFilePath(FileName);
			// The file is read as UTF-8, and its whole text is the result.
			String _result = MyTools.Instance().ReadUTF8File(_fileFullname);		
			return new InvokeResult(_paras,_result);	
		}
		catch(Exception e)
		{
	         MyLog.Instance().WriteErrorLog(e);
	         return new InvokeResult(_paras,e.getMessage());
		}	
	}

	public InvokeResult writeFile(InvokeParas _paras)
	{
		try
		{
			String FileName = _paras.GetParamByName("FileName");		
			if(FileName==null) FileName="";
			
			String TextContent = _paras.GetParamByName("TextContent");		
			if(TextContent==null) TextContent="";			
			
			// Writing goes through TDataMgr, not MyTools. A missing TextContent writes an empty
			// string.
			SysEnvironment.Instance().getCurrentApp().getTDataMgr().WriteFileText(FileName,TextContent);
			
			return new InvokeResult(_paras,"true");
		}
		catch(Exception e)
		{
	         MyLog.Instance().WriteErrorLog(e);
	         return new InvokeResult(_paras,e.getMessage());
		}		
	}

	public InvokeResult deleteFile(InvokeParas _paras)
	{
		try
		{
			String FileName = _paras.GetParamByName("FileName");		
			if(FileName==null) FileName="";
			
			SysEnvironment.Instance().getCurrentApp().getTDataMgr().DeleteFile(FileName);
			
			return new InvokeResult(_paras,"true");
		
		}
		catch(Exception e)
		{
	         MyLog.Instance().WriteErrorLog(e);
	         return new InvokeResult(_paras,e.getMessage());
		}		
	}

	public InvokeResult fileExist(InvokeParas _paras)
	{
		try
		{
			String FileName = _paras.GetParamByName("FileName");		
			if(FileName==null) FileName="";			
			

			checkNoParentSegments(FileName);
			String _fileFullName = MyTools.Instance().GetLocalAbsoluteFilePath(FileName);
			// The answer is a JSON object with a single boolean, Exist.
			Boolean _exist =  MyTools.Instance().fileExists(_fileFullName);
			
			JSONData _jsonResult = new JSONData();		
		    _jsonResult.addBooleanValue("Exist",_exist);
			
			return new InvokeResult(_paras,_jsonResult);
		}
		catch(Exception e)
		{
            MyLog.Instance().WriteErrorLog(e);
            return new InvokeResult(_paras,e.getMessage());
		}		
	}
	
	public InvokeResult CompressFile(InvokeParas _paras)	
	{
		// No file work happens here. The event name and the unchanged parameters are handed to
		// UIMessageCenter and null is returned, as in the four handlers below.
		UIMessageCenter.Instance().FireEvent("LocalFile.CompressFile", _paras);	
		return null;
	}
	
	public InvokeResult CompressDirectory(InvokeParas _paras)	
	{
		UIMessageCenter.Instance().FireEvent("LocalFile.CompressDirectory", _paras);	
		return null;
	}
	
	public InvokeResult DecompressFile(InvokeParas _paras)	
	{
		UIMessageCenter.Instance().FireEvent("LocalFile.DecompressFile", _paras);	
		return null;
	}

	public InvokeResult DownloadFile(InvokeParas _paras)	
	{
		UIMessageCenter.Instance().FireEvent("LocalFile.DownloadFile", _paras);	
		return null;
	}
	
	public InvokeResult UploadFile(InvokeParas _paras)	
	{
		UIMessageCenter.Instance().FireEvent("LocalFile.UploadFile", _paras);	
		return null;
	}	

	private static void checkNoParentSegments(String _fileName)
	{
		// The name is split on both slash and backslash, and each segment is trimmed. For example,
		// "a/../b" gives a, .., b and throws, and " .. " also throws. "a/..b" and an empty name
		// pass.
		for (String _part : _fileName.split("[/\\\\]"))
		{
			if ("..".equals(_part.trim()))
				throw new IllegalArgumentException("Invalid file name: " + _fileName);
		}
	}
}
