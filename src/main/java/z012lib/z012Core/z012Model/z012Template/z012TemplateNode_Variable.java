/*
 * Placeholder template node: GetText looks up NodeData as a key in the JSON node through
 * GetOneText and returns the text it finds. An empty or null name, a null JSON node or a null
 * lookup result all render as an empty string, so a row never contains null.
 */
package z012lib.z012Core.z012Model.z012Template;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;

public class z012TemplateNode_Variable extends z012TemplateNodeBase {

	public z012TemplateNode_Variable(String _data) {
		this.NodeData = _data;
	}

	@Override
	public String GetText(z012IScriptEnv _scriptEnv, z012JsonNode _jsonDate) throws Exception {
		String _result;
		if (this.NodeData == null || this.NodeData.length() <= 0) {
			_result = "";
		} else {
			_result = null;
			if (_jsonDate != null) {
				_result = _jsonDate.GetOneText(this.NodeData,null);
			}
			if (_result == null) {
				_result = "";
			}
		}
		return _result;
	}

}
