/*
 * Outcome of one extension call: a success carrying JSON or text, a failure taken from an
 * exception's message, or a cancellation. It is serialised into a response envelope that carries
 * the caller's session ID as TaskID.
 */
package z012.java.localext;

public class InvokeResult {
	public boolean isSucceed;
	public InvokeParas InvokeParas;
	public String result;
	public boolean isJsonResult;
	public boolean isCanceled;

	public InvokeResult(InvokeParas _invokeParas, JSONData _result) {
		this.isSucceed = true;
		this.InvokeParas = _invokeParas;
		this.result = _result.getResult();
		this.isJsonResult = true;
		this.isCanceled = false;
	}

	public InvokeResult(InvokeParas _invokeParas, String _result) {
		this.isSucceed = true;
		this.InvokeParas = _invokeParas;
		this.result = _result;
		this.isJsonResult = false;
		this.isCanceled = false;
	}

	public InvokeResult(InvokeParas _invokeParas, Exception _result) {
		this.isSucceed = false;
		this.InvokeParas = _invokeParas;
		this.result = _result.getMessage();
		this.isJsonResult = false;
		this.isCanceled = false;
	}

	public InvokeResult(InvokeParas _invokeParas) {
		this.isSucceed = true;
		this.InvokeParas = _invokeParas;
		this.result = "";
		this.isJsonResult = false;
		this.isCanceled = true;
	}

	public String getContentType() {
		return this.isJsonResult ? "application/json" : "text/plain";
	}

	/**
	 * IsSucceed is "x" when canceled, which outranks success, and otherwise "1" or "0". JSON
	 * results are embedded raw and text results are written as strings. A null result, such as an
	 * exception with no message, becomes empty.
	 */
	public String getJsonResult() {
		JSONData _jsonResult = new JSONData();
		_jsonResult.addStringValue("TaskID", this.InvokeParas.getSessionID());
		if (this.isCanceled) {
			_jsonResult.addStringValue("IsSucceed", "x");
		} else if (this.isSucceed) {
			_jsonResult.addStringValue("IsSucceed", "1");
		} else {
			_jsonResult.addStringValue("IsSucceed", "0");
		}
		if (this.result == null) {
			this.result = "";
		}
		if (this.isJsonResult) {
			_jsonResult.addJSONBlock("Result", this.result);
		} else {
			_jsonResult.addStringValue("Result", this.result);
		}
		return _jsonResult.getResult();
	}
}
