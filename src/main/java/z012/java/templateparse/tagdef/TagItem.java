/*
 * Parses one template tag into an id and a table of attributes. The constructor takes the full
 * match and a body match whose group 1 is the tag id and group 2 the raw attribute text. It walks
 * that text once, switching between collecting a name and collecting a value, and hands each
 * finished pair to addAttr, which trims and lowercases the key. checkAttrs later checks the keys
 * against an allowed list, and getAttr reads them back.
 */
package z012.java.templateparse.tagdef;

import java.util.Enumeration;
import java.util.Hashtable;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyStringBuilder;

public class TagItem
{
	
	private Hashtable mAttrs=new Hashtable();
	private String tagID;
	private String srcStrVal;//'<%AA%>'
	private String prefixStrValue;
	public TagItem(MyMatch _mItem,MyMatch mTagBody,String _prefixStr)
	{
		// With no match only the prefix is kept; the tag id and source stay null and the attribute
		// table stays empty.
		if(_mItem==null){
			prefixStrValue=_prefixStr;
			return;
		}
		this.srcStrVal=_mItem.getValue();
		this.tagID=mTagBody.getGroupValue(1).trim();
		
		this.prefixStrValue=_prefixStr;
		boolean _isValStatus=false;
		MyStringBuilder _strB_Name=new MyStringBuilder();
		MyStringBuilder _strB_Value=null;
		String _parasStr=mTagBody.getGroupValue(2);
		char _char;
		int i=0;
		char _endChar=' ';
		//是否等待值转换
		boolean waitingValConvert=false;
		while(i<_parasStr.length())
		{
			_char=_parasStr.charAt(i);
			i++;
			if(_isValStatus)
			{ //对值处理
				boolean isValEnd=false;
				// An unquoted value ends at the first space, and the space itself is dropped.
				if(_endChar==' '||_endChar=='\t')
				{ 
					if(_char==' '){ isValEnd=true; }
				}else if(waitingValConvert)
				{
					waitingValConvert=false;
					if(_char=='n')
					{
						_char='\n';
					}
				}else if(_char==_endChar)
				{
					isValEnd=true;
				}else if(_char=='\\')
				{
					//处理反斜杠：转义字符
					waitingValConvert=true; continue;
				}
				if(isValEnd)
				{
					this.addAttr(_strB_Name.toString(),_strB_Value.toString());
					_isValStatus=false;
					// The new name collects the characters after the closing quote, including the
					// separating space, which addAttr trims: name="a b" x=1 stores name as a b,
					// then x as 1.
					_strB_Name=new MyStringBuilder();
					_strB_Value=null;
				}else
				{
					_strB_Value.append(_char);
				}
			}else if(_char!='=')
			{
				_strB_Name.append(_char);
			}else
			{
				//赋值
				if(i>=_parasStr.length())
				{ //处理 tt=, 的情形
					this.addAttr(_strB_Name.toString(), "");
					_strB_Name=null;
					_strB_Value=null;
					break;
				}else
				{
					//尝试获取值的起始标记符
					if(_parasStr.charAt(i)=='"')
					{
						_endChar='"';
						i++;
					}else if(_parasStr.charAt(i)=='\'')
					{
						_endChar='\'';
						i++;
					}else
					{
						_endChar=' ';
					}
					_strB_Value=new MyStringBuilder();
					waitingValConvert=false;
					_isValStatus=true;
				}
			}
			
		}
		// Stores the last pair when the text ends inside a value, such as a trailing x=1 or an
		// unclosed quote; a trailing name with no equals sign is never stored.
		if(_strB_Name!=null && _strB_Value!=null)
		{
			this.addAttr(_strB_Name.toString(),_strB_Value.toString());
		}
		
	}
	private void addAttr(String _id,String _val)
	{
		// Empty names, which arise from text between pairs, are ignored; a repeated name
		// overwrites the earlier value.
		if(_id == null || _id.length()<=0)
		{
			return;
		}
		if(_val==null)
		{
			_val="";
		}
		mAttrs.put(_id.trim().toLowerCase(), _val);
	}
	public void checkAttrs(String[] _availablesAttrNames) throws Exception
	{
		Enumeration eName=mAttrs.keys();
		String _name;
		while(eName.hasMoreElements())
		{
			_name=(String)eName.nextElement();
			// The id attribute is allowed on every tag; any other key throws unless it appears in
			// the list, compared ignoring case.
			if(_name!=null && "id".equals(_name)) continue;
			boolean bFind=false;
			for(int i=0;i<_availablesAttrNames.length;i++)
			{
				if(_availablesAttrNames[i].equalsIgnoreCase(_name))
				{
					bFind=true;
					break;
				}
					
			}
			if(bFind==false)
			{
				throw new Exception("错误的标签:无效属性名\n"+_name);
			}
		}
	}
	
	
	public String getTagID(){
		return this.tagID;
	}
	
	public String getSrcStrVal(){
		return this.srcStrVal;
	}
	
	public String getPrefixStrValue(){
		return this.prefixStrValue;
	}
	
	public String getAttr(String _id){
		return this.getAttr(_id,"");
	}
	public String getAttr(String _id,String _defaultVal){
		// The lookup is exact, so the id must be lowercase to find a stored key; a missing key
		// returns the default.
		return mAttrs==null?_defaultVal:(mAttrs.containsKey(_id)?mAttrs.get(_id).toString():_defaultVal);
	}

}
