/*
 * Splits a template text into literal and @name placeholder nodes, then renders that node list
 * once per JSON object in a model array. LoadFromText must run first: it replaces the node list,
 * and GetResult only reads it. Each output row joins every node's GetText for one JSON node, with
 * literals kept as they are and placeholders replaced by that node's value.
 */
package z012lib.z012Core.z012Model.z012Template;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelData.z012ModelData_Array;
import z012lib.z012Tools.z012MyMatch;
import z012lib.z012Tools.z012MyRegex;

public class z012TemplateItem {

	// 模版定义正则
	private z012MyRegex regTemplateItem = new z012MyRegex("@([\\w_]+)");

	private List<z012TemplateNodeBase> templateNodes;

	public z012TemplateItem() {
		this.templateNodes = new ArrayList<z012TemplateNodeBase>();
	}

	/**
	 * 通过模版文本编辑模版定义
	 * 
	 * @param _data
	 */
	public void LoadFromText(String _data) {
		// Clearing first makes each load start from scratch, and a null text leaves the template
		// empty, so every rendered row is an empty string.
		this.templateNodes.clear();
		if (_data != null) {
			int _nextStart = 0;
			z012MyMatch _match = this.regTemplateItem.match(_data);
			while (_match.isSuccess()) {
				// Text before each match becomes a literal, and this check skips empty literals:
				// "Hi @a@b!" gives Const "Hi ", Variable a, Variable b and then Const "!" from the
				// tail.
				if (_nextStart < _match.getIndex()) {
					this.templateNodes.add(new z012TemplateNode_Const(_data.substring(_nextStart, _match.getIndex())));
				}
				this.templateNodes.add(new z012TemplateNode_Variable(_match.getGroupValue(1)));
				// 跳转
				_nextStart = _match.getIndex() + _match.getValue().length();
				_match.nextMatch();
			}
			// 最后的内容
			if (_nextStart < _data.length()) {
				this.templateNodes.add(new z012TemplateNode_Const(_data.substring(_nextStart, _data.length())));
			}
		}
	}

	/**
	 * 按照模版生成结果
	 * 
	 * @param _scriptEnv
	 *            脚本环境
	 * @param _data
	 *            数据
	 * @return
	 * @throws Exception
	 */
	public List<String> GetResult(z012IScriptEnv _scriptEnv, z012ModelData_Array _data) throws Exception {
		List<String> _listResult = new ArrayList<String>();
		if (_data != null) {
			// Elements whose GetNode() is null are skipped, so the list can be shorter than the
			// array; a null array yields an empty list.
			for (z012JsonValue _jsonValue : _data.getResultData()) {
				z012JsonNode _jsonNode = _jsonValue.GetNode();
				if (_jsonNode != null) {
					StringBuilder _strRow = new StringBuilder();
					for (z012TemplateNodeBase _tplNodeDefine : this.templateNodes) {
						_strRow.append(_tplNodeDefine.GetText(_scriptEnv, _jsonNode));
					}
					_listResult.add(_strRow.toString());
				}
			}
		}
		return _listResult;
	}

}
