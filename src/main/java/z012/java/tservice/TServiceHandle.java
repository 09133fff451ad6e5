/*
 * Serves one HTTP request for a service. It looks up the definition for the path in the current
 * app, runs it on a new per-request instance, and writes the returned step's output. result-type
 * selects the body form in the same way as the file writer, and when content-type is empty a
 * default matching that form is set.
 */
package z012.java.tservice;

import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.webserver.HttpContext;

//处理远程服务请求
public class TServiceHandle {
	public static void HandleRequest(String _servicePath,HttpContext _session)throws Exception{
		AppData _appData=SysEnvironment.Instance().getCurrentApp();
		// GetService already throws for an empty name or a missing config file; the check below
		// handles a null it may still return.
		TServiceDefine _tServiceDefine= _appData.getServiceMgr().GetService(_servicePath);
		
		if(_tServiceDefine==null){
			throw new Exception(_appData.ID+"未定义服务："+_servicePath);
		}

		TServiceInstance _serviceInstance=new TServiceInstance(_appData,_session);
		DataProcessBaseWithReturn _dataProcess=_tServiceDefine.Process(_serviceInstance);
		if(_dataProcess!=null){
			// Both values come from the http-result element; without one, its defaults apply.
			String _contentType=_tServiceDefine.HttpConnectType==null?"":_tServiceDefine.HttpConnectType.GetResult(_serviceInstance);
			String _resultType=_tServiceDefine.HttpResultType==null?"text":_tServiceDefine.HttpResultType.GetResult(_serviceInstance);
			byte[] data;
			if("binary".equals(_resultType)){
				data=_dataProcess.GetBinaryResult();
				// For example, result-type "binary" with no content-type is sent as
				// application/octet-stream.
				if(_contentType.length()<=0) _contentType="application/octet-stream";
			}else if("dataset-xml".equals(_resultType)){
				data=_dataProcess.GetTemplateData().exportToXmlString().getBytes("UTF-8");
				if(_contentType.length()<=0) _contentType="text/xml";
			}else if("dataset-json".equals(_resultType)){
				data=_dataProcess.GetTemplateData().exportToJSON().getBytes("UTF-8");
				if(_contentType.length()<=0) _contentType="application/json";
			}else{
				data=_dataProcess.GetStringResult().getBytes("UTF-8");
				if(_contentType.length()<=0) _contentType="text/html";
			}
			_session.Response.ContentType=_contentType;
			_session.Response.writeBinaryResult(data);
		}else{
			_session.Response.writeBinaryResult(null);
		}
	}
	
	public static void Handle_GetServiceCode(String _servicePath,HttpContext _session)throws Exception{
		
	}
}
