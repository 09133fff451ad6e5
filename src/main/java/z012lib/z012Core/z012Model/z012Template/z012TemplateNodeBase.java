/*
 * Abstract template node: NodeData holds either literal text or a placeholder name, and GetText
 * renders it against one JSON node.
 */
package z012lib.z012Core.z012Model.z012Template;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;

public abstract class z012TemplateNodeBase {
	
	protected String NodeData;
	
	public abstract String GetText(z012IScriptEnv _scriptEnv,z012JsonNode _jsonDate) throws Exception;
	
}
