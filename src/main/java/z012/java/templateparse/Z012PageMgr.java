/*
 * Maps a tag name to a freshly created tag action object through one lazily created shared
 * instance, so each call returns a new object and keeps no state between calls. A null or empty
 * name, like "const", yields a constant node for literal text, and an unknown name throws.
 */
package z012.java.templateparse;

import z012.java.templateparse.tagdef.TagAction_Base;
import z012.java.templateparse.tagdef.TagAction_Condition_ENDIF;
import z012.java.templateparse.tagdef.TagAction_Condition_Else;
import z012.java.templateparse.tagdef.TagAction_Condition_IF;
import z012.java.templateparse.tagdef.TagAction_ConstNode;
import z012.java.templateparse.tagdef.TagAction_Include;
import z012.java.templateparse.tagdef.TagAction_SetValue;
import z012.java.templateparse.tagdef.TagAction_SysVar;
import z012.java.templateparse.tagdef.TagAction_ValueOf;

public class Z012PageMgr
{
	public static final String TagPostStr="%>";
	public static final String TagPreStr="<%";
	
	private static Z012PageMgr mInstance=null;
	/**
	 * Created on the first call and reused after that.
	 */
	public static Z012PageMgr Instance() throws Exception
	{
		if(mInstance ==null)
		{
			mInstance=new Z012PageMgr();
		}
		return mInstance;
		
	}
	private Z012PageMgr()
	{
	
	}
	
	public TagAction_Base getTagAction(String _tagID) throws Exception{
		TagAction_Base tagEng=null;
		// Text with no tag name, such as the literal text after the last tag, becomes a constant
		// node.
		if(_tagID==null || _tagID.length()<=0){
			//content
			tagEng=new TagAction_ConstNode();
		}else if("value_of".equals(_tagID)){
			tagEng=new TagAction_ValueOf();
		}else if("set_value".equals(_tagID)){
			tagEng=new TagAction_SetValue();
		}else if("include".equals(_tagID) || "inclulde".equals(_tagID)){
			tagEng=new TagAction_Include();
		}else if("if".equals(_tagID)){
			tagEng=new TagAction_Condition_IF();
		}else if("else".equals(_tagID)){
			tagEng=new TagAction_Condition_Else();
		}else if("endif".equals(_tagID)){
			tagEng=new TagAction_Condition_ENDIF();
		}else if("const".equals(_tagID)){
			tagEng=new TagAction_ConstNode();
		}else if("sys_var".equals(_tagID)){
			tagEng=new TagAction_SysVar();
		}else{
			throw new Exception("未定义标签类型："+_tagID);			
		}
		return tagEng;
	}
}
