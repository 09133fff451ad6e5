/*
 * Serves the two extension HTTP endpoints: one runs a command synchronously and writes its
 * enveloped result, and the other hands back one queued finished result per poll.
 */
package z012.java.localext;

import java.io.UnsupportedEncodingException;

import z012.java.deviceadpater.MyLog;
import z012.java.webserver.HttpContext;

public class LocalExtHandle {
	public static void Handle_LocalExt(String _adapterID,
			HttpContext _httpContext) throws Exception {
		String _paras = _httpContext.Request.PostString;
		InvokeParas _invokeParas = new InvokeParas(_adapterID, _paras);
		AbstractService _extService = LocalExtService.Instance().getExtService(
				_invokeParas.getServiceName());
		// Unknown services throw from getExtService before this point and propagate to the caller;
		// exceptions from the command below are logged and turned into a failure result instead.
		_extService.tryInit();
		InvokeResult _callBackResult;
		try {
			_callBackResult = _extService.runCommand(_invokeParas);
		} catch (Exception _err) {
			MyLog.Instance().WriteErrorLog(_err);
			_callBackResult = new InvokeResult(_invokeParas, _err);
		}
		if (_callBackResult == null) {
			_httpContext.Response.writeResult(null);
		} else {
			_httpContext.Response.ContentType = _callBackResult
					.getContentType();
			_httpContext.Response.writeResult(_callBackResult.getJsonResult());
		}
	}

	public static void Handle_LocalExtCallBack(String _adapterID,
			HttpContext _httpContext) throws UnsupportedEncodingException,
			Exception {
		InvokeResult _callBackResult = LocalExtMgr.instance()
				.popupOneFinishedResult();
		// An empty body tells the poller that the queue is currently empty.
		if (_callBackResult == null) {
			_httpContext.Response.writeResult("");
		} else {
			_httpContext.Response.ContentType = _callBackResult
					.getContentType();
			_httpContext.Response.writeResult(_callBackResult.getJsonResult());
		}
	}
}
