/*
 * Serves one data file per HTTP request: the response content type is chosen from the file's
 * extension, then the bytes are read through the current app's TDataMgr and written as the binary
 * response body.
 */
package z012.java.tdata;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.webserver.HttpContext;

public class TDataHandle {

	public static void HandleRequest(String _filePath, HttpContext _session) throws Exception
	{
		AppData _dataEvnironment = SysEnvironment.Instance().getCurrentApp();
		_session.Response.ContentType = MyTools.Instance().getResType(MyTools.Instance().getExtension(_filePath)).getHttpContentType();
		 
		byte[] _result = _dataEvnironment.getTDataMgr().GetFileBinary(_filePath);
		 
		_session.Response.writeBinaryResult(_result);
	}
}
