/*
 * Emits script tags for the shared client scripts when its id is #common, and an empty string for
 * any other id.
 */
package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.templateparse.Z012Data;

/**
 * 引入公共脚本的模板编译节点
 */
public class TagAction_Include extends TagAction_Base {

	private String appid = "";
	
	public void initTag(TagItem _curTagItem) throws Exception {
		_curTagItem.checkAttrs(new String[]{"app_id"});
		super.initTag(_curTagItem);
		this.appid = _curTagItem.getAttr("app_id", "");
	}

	public String getValue(Z012Data _templateData, Hashtable _env) throws Exception {
		// Only the exact id #common, with matching case, yields the script block.
		if (TagID != null && "#common".equals(TagID)) {
			 return "<script type='text/javascript' charset='utf-8' src='/tr/z012_jquery.js'></script>\n"+
			 "<script type='text/javascript' charset='utf-8' src='/tr/z012_core.js'></script>"+
			 "<script type='text/javascript' charset='utf-8' src='/tr/z012_internal.js'></script>\n"+
			 "<script type='text/javascript' charset='utf-8' src='/tr/z012_ext.js'></script>";
		} else {
			// An empty result adds nothing in the loop's render walk, because that walk appends
			// only non-empty values.
			return "";
		}
	}
}
