/*
 * Collects JSONData objects and renders them as a comma-separated list in square brackets; an
 * empty array renders as "[]".
 */
package z012.java.localext;

import java.util.Vector;

public class JSONArray {
	private Vector jsonArray = new Vector();

	public void AddJSONValue(JSONData _value) {
		this.jsonArray.add(_value);
	}

	public String GetResult() {
		StringBuilder _jsonResult = new StringBuilder();
		for (int i = 0; i < this.jsonArray.size(); i++) {
			if (i > 0) {
				_jsonResult.append(",");
			}
			_jsonResult.append(((JSONData) this.jsonArray.elementAt(i))
					.getResult());
		}
		return "[" + _jsonResult + "]";
	}
}
