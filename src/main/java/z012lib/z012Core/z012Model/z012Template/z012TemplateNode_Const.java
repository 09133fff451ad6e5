/*
 * Literal template node: GetText returns the stored text unchanged and ignores both the script
 * environment and the JSON node.
 */
package z012lib.z012Core.z012Model.z012Template;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;

public class z012TemplateNode_Const extends z012TemplateNodeBase{

	public z012TemplateNode_Const(String _data)
	{
		this.NodeData = _data;
	}
	
	@Override
	public String GetText(z012IScriptEnv _scriptEnv,z012JsonNode _jsonDate) throws Exception {
		return NodeData;
	}

}
