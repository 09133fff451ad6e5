/*
 * Compiles a template string once into a root loop action, which buildResult then renders against
 * data and an environment table. The constructor runs three passes. It strips databind tags and
 * keeps the tag ID of the last one as DataSetName, then replaces include tags with their content.
 * It then splits every remaining <% %> tag into TagItems, each carrying the literal text before
 * it, adds any trailing text as a final item, and hands the list to TagAction_Loop.Init_Repeat.
 */
package z012.java.templateparse;

import java.util.Hashtable;
import java.util.Vector;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyStringBuilder;
import z012.java.templateparse.tagdef.TagAction_DataBind;
import z012.java.templateparse.tagdef.TagAction_Include;
import z012.java.templateparse.tagdef.TagAction_Loop;
import z012.java.templateparse.tagdef.TagItem;

public class Z012Page
{
	/**
	 * Matches any <% ... %> tag lazily, and [\w\W] lets a tag span newlines.
	 */
	private MyRegex mRegMatchTag = new MyRegex("\\<\\%([\\w\\W]*?)\\%\\>");
	private MyRegex mRegMatchTag_include = new MyRegex("\\<\\%(include\\s[\\w\\W]*?)\\%\\>");
	private MyRegex mRegMatchTag_databind = new MyRegex("\\<\\%(databind\\s*[\\w\\W]*?)\\%\\>");

	/**
	 * Splits a tag body into a leading name of letters, digits, _, - and =, and the rest of the
	 * body.
	 */
	private MyRegex mRegMatchTagBody = new MyRegex("([a-zA-Z0-9_\\-=]+)([\\w\\W]*)");
	private String tplName="";
	private TagAction_Loop rootAction;
	public String DataSetName;
	public Z012Page(String _tplID,String _tplData) throws Exception
	{
		this.tplName=_tplID;
		if(_tplData==null)_tplData="";		
		
		
		String _replacedValue=_tplData;
		// Each databind tag overwrites DataSetName, so the last one wins; String.replace drops
		// every identical copy of the tag text.
		MyMatch _tag = this.mRegMatchTag_databind.match(_tplData);
		MyMatch mTagBody;
		TagItem _curTagItem;
		TagAction_Include _tagInclude;
		TagAction_DataBind _tagDataBind;
		while (_tag.isSuccess())
		{
			mTagBody = this.mRegMatchTagBody.match(_tag.getGroupValue(1));
			if (!mTagBody.isSuccess())
			{
				throw new Exception("错误的标签:标签内容无效\n" + _tag.getValue());			
			}
			_curTagItem = new TagItem(_tag, mTagBody, "");
			_tagDataBind=new TagAction_DataBind();
			_tagDataBind.initTag(_curTagItem);
			this.DataSetName=_tagDataBind.TagID;
			if(this.DataSetName==null) this.DataSetName="";
			_replacedValue=_replacedValue.replace(_tag.getValue(), "");
			
			_tag.nextMatch();
		}
		
		// Include tags are matched in the original text, while their content goes into
		// _replacedValue, so tags inside included content are still parsed by the general pass
		// below.
		_tag = this.mRegMatchTag_include.match(_tplData);
		while (_tag.isSuccess())
		{
			mTagBody = this.mRegMatchTagBody.match(_tag.getGroupValue(1));
			if (!mTagBody.isSuccess())
			{
				throw new Exception("错误的标签:标签内容无效\n" + _tag.getValue());			
			}
			_curTagItem = new TagItem(_tag, mTagBody, "");
			_tagInclude=new TagAction_Include();
			_tagInclude.initTag(_curTagItem);
			_replacedValue=_replacedValue.replace(_tag.getValue(), _tagInclude.getValue(null, null));
			_tag.nextMatch();
		}
		_tplData=_replacedValue;
		String _strData=_tplData;
		String _preStrData="";

		Vector listTagItems = new Vector();
		try
		{
			_tag = this.mRegMatchTag.match(_tplData);
			while (_tag.isSuccess())
			{
				mTagBody = this.mRegMatchTagBody.match(_tag.getGroupValue(1));
				if (!mTagBody.isSuccess())
				{
					throw new Exception("错误的标签:标签内容无效\n" + _tag.getValue());			
				}
				// The tag's position in the text still unconsumed gives its leading literal text;
				// cutting _strData past the tag keeps the next indexOf from finding an earlier
				// identical tag.
				int iPos = _strData.indexOf(_tag.getValue());
				_curTagItem = new TagItem( _tag, mTagBody,_preStrData + _strData.substring(0, iPos));_preStrData="";				
				listTagItems.addElement(_curTagItem);
				_strData = _strData.substring(iPos + _tag.getValue().length());
				_tag.nextMatch();
			}
			// Trailing text is kept as a final item only if it is not all whitespace.
			if (_strData.trim().length() > 0 || _preStrData.trim().length() > 0)
			{
				_curTagItem = new TagItem( null, null,_preStrData + _strData );
				listTagItems.addElement(_curTagItem);				
			}
			this.rootAction=new TagAction_Loop();
			this.rootAction.Init_Repeat(null, null, null,listTagItems);
		}
		catch (Exception e)
		{
			// Any failure in this pass, including an invalid tag body, is replaced by one compile
			// error naming the template.
			throw new Exception("编译模板失败：" + tplName);
		}
	}

	/**
	 * Appends the root action's prefix and then its rendered value, skipping either one when it is
	 * null or empty.
	 */
	public String buildResult(final Z012Data _templateData,final Hashtable _env) throws Exception{
		
		MyStringBuilder _strB=new MyStringBuilder();
		if(this.rootAction.PrefixStrValue!=null && this.rootAction.PrefixStrValue.length()>0) _strB.append(this.rootAction.PrefixStrValue);
		String _val = rootAction.getValue(_templateData,_env);
		if(_val!=null && _val.length()>0) _strB.append(_val);
		return _strB.toString();
	}
}
