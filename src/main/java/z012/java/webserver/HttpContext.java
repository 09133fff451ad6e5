/*
 * Parses a raw HTTP request into a Request/Response pair and routes GET and POST requests by the
 * first path segment to data, service, file, local-extension or local-resource handlers. HEAD gets
 * an empty result. Other verbs, paths without a second slash, and unknown segments are left
 * unanswered here.
 */
package z012.java.webserver;

import z012.java.localext.LocalExtHandle;
import z012.java.localext.LocalResourceHandle;
import z012.java.tdata.TDataHandle;
import z012.java.tfile.TFileHandle;
import z012.java.tservice.TServiceHandle;

public class HttpContext {

	public HttpContext(byte[] _header, byte[] _postData) throws Exception {
		this.Request = new HttpRequest(_header, _postData);
		this.Response = new HttpResponse(this.Request);
	}

	public HttpContext(byte[] _requestBytes) throws Exception {
		this.Request = new HttpRequest(_requestBytes);
		this.Response = new HttpResponse(this.Request);
	}

	public HttpRequest Request;
	public HttpResponse Response;

	public void handleRequest() throws Exception {
		if ("GET".equals(this.Request.HttpVerb)
				|| "POST".equals(this.Request.HttpVerb)) {
			String _urlPath = this.Request.UrlAbsolutePath;
			if (_urlPath != null && _urlPath.length() > 0
					&& _urlPath.charAt(0) == '/') {
				// Searching from index 1 skips the leading slash; for example, in "/ts/abc?x=1"
				// the second slash is at index 3, which gives the service type "ts".
				int _endpos_ServieType = _urlPath.indexOf("/", 1);
				if (_endpos_ServieType >= 0) {
					String _serviceType = _urlPath.substring(1,
							_endpos_ServieType);
					if ("td".equals(_serviceType)) {
						// The data path keeps its leading slash, so "/td/a/b?_=1" becomes "/a/b"
						// once the query is cut.
						String _tdPath = _urlPath.substring(_endpos_ServieType);
						// 去掉 ?参数（如 jQuery cache:false 加的 ?_=...）
						if (_tdPath.indexOf('?') >= 0)
							_tdPath = _tdPath.substring(0, _tdPath.indexOf('?'));
						TDataHandle.HandleRequest(_tdPath, this);
					} else {
						String _adapterID;
						// A path that ends right after the type, such as "/ts/", yields an empty
						// adapter ID.
						if (_endpos_ServieType + 1 >= _urlPath.length()) {
							_adapterID = "";
						} else {
							int _endpos_adapterID = _urlPath.indexOf("?",
									_endpos_ServieType + 1);
							if (_endpos_adapterID < 0) {
								_adapterID = _urlPath
										.substring(_endpos_ServieType);
							} else {
								// Continuing the example, substring(3, 7) gives "/abc": the ID
								// keeps its leading slash and drops the query.
								_adapterID = _urlPath.substring(
										_endpos_ServieType, _endpos_adapterID);
							}
						}
						if ("ts".equals(_serviceType)) {
							TServiceHandle.HandleRequest(_adapterID, this);
						} else if ("tsv".equals(_serviceType)) {
							TServiceHandle.Handle_GetServiceCode(_adapterID,
									this);
						} else if ("tf".equals(_serviceType)) {
							TFileHandle.HandleRequest(_adapterID, this);
						} else if ("te".equals(_serviceType)) {
							LocalExtHandle.Handle_LocalExt(_adapterID, this);
						} else if ("tec".equals(_serviceType)) {
							LocalExtHandle.Handle_LocalExtCallBack(_adapterID,
									this);
						} else if ("tr".equals(_serviceType)) {
							LocalResourceHandle.Handle_LocalResource(
									_adapterID, this);
						}
					}
				}
			}
		} else if ("HEAD".equals(this.Request.HttpVerb)) {
			this.Response.writeResult("");
		}
	}
}
