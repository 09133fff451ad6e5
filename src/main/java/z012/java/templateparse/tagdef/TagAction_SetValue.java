/*
 * Writes a value into the data node during rendering and outputs an empty string. The value is the
 * literal attribute or, when it starts with &, the value of the item it names; it is stored under
 * this tag's id at parent_level, which defaults to 0.
 */
package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.deviceadpater.MyTools;
import z012.java.templateparse.Z012Data;

/**
 * 设置变量模板编译节点
 */
public class TagAction_SetValue extends TagAction_Base {
	private int parentLevel;

	private String value;

	public void initTag(TagItem _curTagItem) throws Exception {
		_curTagItem.checkAttrs(new String[] { "value", "parent_level" });
		super.initTag(_curTagItem);
		this.value = _curTagItem.getAttr("value");
		this.parentLevel = MyTools.Instance().strToInt(_curTagItem.getAttr("parent_level"), 0);
	}

	public String getValue(Z012Data _templateData, Hashtable _env) throws Exception {
		String _realVal;
		if (value.startsWith("&")) {
			_realVal = _templateData.getItemValue(value.substring(1), _env);
		} else {
			_realVal = value;
		}
		_templateData.setItemValue(TagID, _realVal, parentLevel);
		return "";
	}
}
