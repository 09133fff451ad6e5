/*
 * Parses an extension call into a service name, an action name, a session ID and an ordered list
 * of name/value parameters, then answers lookups by name or by position. The path-based
 * constructor validates a three-segment request path, while the explicit constructor takes the
 * three identifiers as given without checks. Both constructors share the same regex-driven
 * parameter scan.
 */
package z012.java.localext;

import java.util.Vector;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyTools;

public class InvokeParas {
	/**
	 * A pair is a key of one or more characters other than separators and whitespace, an equals
	 * sign, and a value that may be empty and may contain spaces; text that doesn't fit this
	 * pattern is skipped.
	 */
	private MyRegex reg_request_para = new MyRegex(
			"([^=\\&\\?\\s]+)=([^=\\&\\?]*)");
	private String serviceName;
	private String actionName;
	private String sessionID;
	public boolean fromJavascriptCall;
	private Vector<ParaDefine> listParas;

	public InvokeParas(String _requestPath, String _paras) throws Exception {
		if (_requestPath == null || _requestPath.length() <= 0) {
			throw new Exception("请求参数无效！");
		}
		if (_requestPath.startsWith("/")) {
			_requestPath = _requestPath.substring(1);
		}
		// split drops trailing empty segments, so "Camera/take/" yields two parts and is rejected,
		// while "Camera/take/42" yields service Camera, action take and session 42.
		String[] requests = _requestPath.split("/");
		if (requests.length != 3) {
			throw new Exception("请求格式不正确：" + _requestPath);
		}
		this.serviceName = requests[0];
		if (this.getServiceName() == null || this.getServiceName().length() <= 0) {
			throw new Exception("请求服务名称无效！");
		}
		this.actionName = requests[1];
		if (this.getActionName() == null || this.getActionName().length() <= 0) {
			throw new Exception(this.getServiceName() + "请求操作名称无效！");
		}
		this.sessionID = requests[2];

		this.fromJavascriptCall = true;
		this.listParas = new Vector<ParaDefine>();
		if (_paras == null || _paras.length() <= 0) {
			return;
		}
		// Example: "a=1&b=" gives the pairs (a,1) and (b,""), with each side passed through
		// unEscape before it is stored.
		MyMatch m = reg_request_para.match(_paras);
		while (m.isSuccess()) {
			listParas.add(new ParaDefine(MyTools.Instance().unEscape(m
					.getGroupValue(1)), MyTools.Instance().unEscape(
					m.getGroupValue(2))));
			m.nextMatch();
		}
	}

	public InvokeParas(String _serviceName, String _actionName,
			String _sessionID, String _paras) throws Exception {
		this.serviceName = _serviceName;
		this.actionName = _actionName;
		this.sessionID = _sessionID;

		this.fromJavascriptCall = true;
		this.listParas = new Vector<ParaDefine>();
		if (_paras == null || _paras.length() <= 0) {
			return;
		}
		MyMatch m = reg_request_para.match(_paras);
		while (m.isSuccess()) {
			listParas.add(new ParaDefine(MyTools.Instance().unEscape(m
					.getGroupValue(1)), MyTools.Instance().unEscape(
					m.getGroupValue(2))));
			m.nextMatch();
		}
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public String getActionName() {
		return this.actionName;
	}

	public String getSessionID() {
		return this.sessionID;
	}

	/**
	 * A linear scan that returns the first pair with this name, so duplicates resolve to the
	 * earliest; returns null when the name is absent.
	 */
	public String GetParamByName(String _para) {
		for (int i = 0; i < this.listParas.size(); i++) {
			if (this.listParas.elementAt(i).Name.equals(_para)) {
				return this.listParas.elementAt(i).Value;
			}
		}
		return null;
	}

	public String getParamByIndex(int _position) {
		if (_position < 0 || _position >= this.listParas.size()) {
			return null;
		}
		return this.listParas.elementAt(_position).Value;
	}

	public int getParamCount() {
		return this.listParas.size();
	}
}
