/*
 * Serves one web-app file request. It sets the response content type from the file extension,
 * fetches the file through the current app's file manager, and writes either the raw bytes or, for
 * template pages, the page rendered with service data and the request parameters.
 */
package z012.java.tfile;

import java.io.UnsupportedEncodingException;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.templateparse.Z012Data;
import z012.java.tservice.TServiceInstance;
import z012.java.webserver.HttpContext;

//处理：静态文件请求
public class TFileHandle
{
	public static void HandleRequest(String _filePath,
			HttpContext _session)
			throws UnsupportedEncodingException, Exception
	{
		AppData _appData=SysEnvironment.Instance().getCurrentApp();
		
		//客户端文件响应
		_session.Response.ContentType=MyTools.Instance().getResType(MyTools.Instance().getExtension(_filePath)).getHttpContentType();
		
		TerminalFile _remoteFile=_appData.getWebFileMgr().GetFile(_filePath);
		// Missing or empty files all end in the same exception, after the content type has already
		// been set.
		if(_remoteFile==null
				|| _remoteFile.getBinaryContent() == null
				|| _remoteFile.getBinaryContent().length<=0)
		{
			throw new Exception("不存在资源："+_filePath);
		}
		if(_remoteFile.IsZ012Page())
		{
			if(_remoteFile.getTService()==null)
			{ //没有绑定service：空数据，标签取请求参数（if、set_value 不能没有数据）
				_session.Response.writeResult(
						_remoteFile.getZ012PageTpl()
						.buildResult(new Z012Data(), _session.Request.getAllParas())
						);
			}else
			{
				// The bound service runs first, and its template data plus the request parameters
				// then fill the page.
				TServiceInstance _serviceInstance = new TServiceInstance(_appData, _session);
				String _aa=_remoteFile.getZ012PageTpl().buildResult(
						_remoteFile.getTService().Process(_serviceInstance)
							.GetTemplateData()
					,_session.Request.getAllParas());
				_session.Response.writeResult(_aa); 
			}
		}else
		{
			_session.Response.writeBinaryResult(_remoteFile.getBinaryContent());
		}
	}
	
	
}
