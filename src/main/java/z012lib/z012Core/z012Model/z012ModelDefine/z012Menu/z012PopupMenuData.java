/*
 * Holds the state of one show call: the parsed items, the script callback name, the invoke result
 * to fill on selection, and the length of the longest item name. z012OptionMenu's show method
 * fills it, and z012MenuGridAdapter reads it when rows are bound and tapped.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Menu;

import java.util.List;

import z012lib.z012Core.z012Model.z012InvokeResult;

class z012PopupMenuData {

	private List<z012PopupMenuItem> items;
	private String onCallBack;
	private int length;
	private z012InvokeResult jsonResult;
	public z012InvokeResult getJsonResult() {
		return jsonResult;
	}
	public void setJsonResult(z012InvokeResult jsonResult) {
		this.jsonResult = jsonResult;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public List<z012PopupMenuItem> getItems() {
		return items;
	}
	public void setItems(List<z012PopupMenuItem> items) {
		this.items = items;
	}
	public String getOnCallBack() {
		return onCallBack;
	}
	public void setOnCallBack(String onCallBack) {
		this.onCallBack = onCallBack;
	}
	
}
