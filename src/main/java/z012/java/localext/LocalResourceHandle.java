/*
 * Maps a requested resource name to one of the preloaded script or page texts and writes it with a
 * matching content type; any other name throws.
 */
package z012.java.localext;

import z012.java.webserver.HttpContext;

public class LocalResourceHandle {
	public static void Handle_LocalResource(String _adapterID,
			HttpContext _httpContext) throws Exception {
		// Normalises to a leading slash, so "z012_core.js" and "/z012_core.js" both match the same
		// entry.
		if (!_adapterID.startsWith("/")) {
			_adapterID = "/" + _adapterID;
		}
		if ("/z012_jquery.js".equals(_adapterID)) {
			_httpContext.Response.ContentType = "text/javascript";
			_httpContext.Response.writeResult(LocalConstFile.instance().JQuery);
			return;
		}
		if ("/z012_core.js".equals(_adapterID)) {
			_httpContext.Response.ContentType = "text/javascript";
			_httpContext.Response.writeResult(LocalConstFile.instance().JS_Core);
			return;
		}
		if ("/z012_internal.js".equals(_adapterID)) {
			_httpContext.Response.ContentType = "text/javascript";
			_httpContext.Response.writeResult(LocalConstFile.instance().InternalExt);
			return;
		}
		if ("/z012_ext.js".equals(_adapterID)) {
			_httpContext.Response.ContentType = "text/javascript";
			// Served from LocalExtMgr's cache rather than LocalConstFile, which gives the
			// extension scripts alone.
			_httpContext.Response.writeResult(LocalExtMgr.instance()
					.getExtJavascripts());
			return;
		}
		if ("/360device.js".equals(_adapterID)) {
			_httpContext.Response.ContentType = "text/javascript";
			// The combined base script, including common.js when the current app has one;
			// getBaseJS may throw while looking that file up.
			_httpContext.Response.writeResult(LocalConstFile.instance()
					.getBaseJS());
			return;
		}
		if (_adapterID.equals("/ext_page.htm")) {
			_httpContext.Response.ContentType = "text/html";
			_httpContext.Response.writeResult(LocalConstFile.instance().ExtPage);
			return;
		}
		if (_adapterID.equals("/init_page.htm")) {
			_httpContext.Response.ContentType = "text/html";
			_httpContext.Response.writeResult(LocalConstFile.instance().InitPage);
			return;
		}
		throw new Exception("无效资源：" + _adapterID);
	}
}
