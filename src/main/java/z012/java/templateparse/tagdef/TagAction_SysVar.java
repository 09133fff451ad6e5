/*
 * Outputs "/" when the id is AppRoot and an empty string for any other id; initialisation only
 * runs the base steps, with no attribute check of its own.
 */
package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.templateparse.Z012Data;

/**
 * 系统变量模板编译节点，id为AppRoot时输出根路径
 */
public class TagAction_SysVar extends TagAction_Base {
	
	public void initTag(TagItem _curTagItem) throws Exception {
		super.initTag(_curTagItem);
	}
	
	public String getValue(Z012Data _templateData, Hashtable _env) {
	  if(TagID != null && "AppRoot".equals(TagID)){
		  return "/";
	  } else {
		  return "";
	  }    
	}
}
