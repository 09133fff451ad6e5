/*
 * Builds a JSON object incrementally: each add method appends one name:value member to a shared
 * buffer, and getResult wraps the buffer in braces. getResult does not consume the buffer, so it
 * can be called repeatedly and members can be added afterwards.
 */
package z012.java.localext;

import z012.java.deviceadpater.MyTools;

public class JSONData {
	/**
	 * Holds the members without the enclosing braces; a non-empty buffer signals that a separating
	 * comma is needed before the next member.
	 */
	private StringBuilder jsonResult = new StringBuilder();

	public JSONData() {
	}

	public void addStringValue(String _name, String _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		// Names and string values go through writeJSONString, while numbers, booleans and nested
		// objects are appended as their text forms.
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		MyTools.Instance().writeJSONString(this.jsonResult, _value);
	}

	public void addNumberValue(String _name, long _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(String.valueOf(_value));
	}

	public void addDoubleValue(String _name, double _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(String.valueOf(_value));
	}

	public void addBooleanValue(String _name, boolean _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(_value ? "true" : "false");
	}

	public void addJSONValue(String _name, JSONData _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(_value.getResult());
	}

	public void addJSONArray(String _name, JSONArray _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(_value.GetResult());
	}

	/**
	 * Appends _value verbatim with no checking, so the caller must pass already-valid JSON;
	 * duplicate names are never detected here.
	 */
	public void addJSONBlock(String _name, String _value) {
		if (this.jsonResult.length() > 0) {
			this.jsonResult.append(",");
		}
		MyTools.Instance().writeJSONString(this.jsonResult, _name);
		this.jsonResult.append(":");
		this.jsonResult.append(_value);
	}

	public String getResult() {
		return "{" + this.jsonResult.toString() + "}";
	}
}
