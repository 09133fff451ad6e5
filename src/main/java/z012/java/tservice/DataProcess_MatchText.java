/*
 * Runs its child processing nodes once for each piece of text found in a source string: each regex
 * match, or each segment cut out by start and end tag patterns. Init builds the children once from
 * the XML child nodes. Each Process call creates a fresh matcher holding the current piece and a
 * counter, pushes it onto the service instance before any child runs, and pops it in a finally
 * block. The pushed instance exposes the current piece through GetMatchValue and the count through
 * GetMatchNumber.
 */
package z012.java.tservice;

import java.util.Vector;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 识别数据文本
/// </summary>
public class DataProcess_MatchText extends DataProcessBase
{
	/// <summary>
	/// 匹配类型
	/// </summary>
	private SmartString matchType;
	/// <summary>
	/// 用于匹配字符串的文本
	/// </summary>
	private SmartString sourceData;
	/// <summary>
	/// 最大识别行数：
	/// 数字：最多识别的行数
	/// 空：无限制
	/// 默认值：空
	/// </summary>
	private SmartString maxRow;
	/// <summary>
	/// 用正则表达式进行识别时。
	/// </summary>
	private SmartString regexValue;
	/// <summary>
	/// 起始标记(用于截取子串的开始文字)
	/// 只有在match-type为tag时此值才有效
	/// </summary>
	private SmartString startTag;
	/// <summary>
	/// 结束标记(用于截取子串的结束文字)
	/// 只有在match-type为tag时此值才有效
	/// </summary>
	private SmartString endTag;
	
	private Vector childProcessData;
	
	/**
	 * Count of pieces already handed to the children; it is incremented after they finish, so it
	 * is 0 during the first pass.
	 */
	private int match_index;
	
	/**
	 * Resolved match type, saved so GetMatchValue knows whether to read tag_match or reg_match.
	 */
	private String matchTypeVal;
	private MyMatch reg_match;
	private String tag_match;
	
	public DataProcess_MatchText()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		sourceData = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "source-data", null));
		matchType = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "match-type", "regex"));
		maxRow = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "max-row", ""));
		regexValue = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "regex-value", null));
		startTag = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "start-tag", ""));
		endTag = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "end-tag", ""));
		
		childProcessData = new Vector();
		
		for(int i = 0; i < _configNode.getChildrenNodes().size(); i++)
		{
			MyXmlNode _childNode = (MyXmlNode)_configNode.getChildrenNodes().elementAt(i);
			DataProcessBase _dataProcess = DataProcessFactory.Instance().CreateDataProcessNode(_childNode);
			childProcessData.add(_dataProcess);
		}
	}
	
	private MyRegex createRegex(TServiceInstance _serviceInstance, String _matchRule) throws Exception
	{
		MyRegex _re = new MyRegex(_matchRule);
		return _re;
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_MatchText _newService = new DataProcess_MatchText();
		
		_newService.match_index = 0;
		_newService.matchTypeVal = matchType.GetResult(_serviceInstance);
		// Pushed before any processing so the children run with this instance in place; the
		// finally block pops it even if a child throws, which keeps the pushes and pops balanced.
		_serviceInstance.Add_MatchText(_newService);
		try
		{
			//获取sourceData
			String _sourceData = sourceData.GetResult(_serviceInstance);
			
			// A max-row that is empty or not a number falls back to -1, meaning no limit; with 0
			// the regex and paired-tag loops never run.
			int iMaxtRowCount = MyTools.Instance().strToInt(maxRow.GetResult(_serviceInstance), -1);
			
			if(!"tag".equals(matchType.GetResult(_serviceInstance)))
			{
				String _regular = regexValue.GetResult(_serviceInstance);
				MyRegex _regMatch = createRegex(_serviceInstance, _regular);
				_newService.reg_match = _regMatch.match(_sourceData);
				
				_newService.reg_match = _regMatch.match(_sourceData);
				
				// Example: max-row 2 over a source with three matches runs the children twice,
				// leaving match_index at 2.
				while((iMaxtRowCount < 0 || _newService.match_index < iMaxtRowCount) 
						&& _newService.reg_match.isSuccess())
				{
	                for (int i = 0; i < childProcessData.size(); i++)
	                {
	                	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
	                    _dataProcess.Process(_serviceInstance);
	                }
	                _newService.match_index++;
					_newService.reg_match.nextMatch();
				}
				
				// Cleared so GetMatchValue returns an empty string once the loop is over.
				_newService.reg_match = null;
				
			}
			else/* tag */
			{
				String _startTag = startTag.GetResult(_serviceInstance);
				String _endTag = endTag.GetResult(_serviceInstance);
				// With both tags empty, the whole source is one segment and the children run
				// exactly once, whatever max-row is.
				if(_startTag.length() <= 0 && _endTag.length() <= 0)
				{
					_newService.tag_match = _sourceData;
					
	                for (int i = 0; i < childProcessData.size(); i++)
	                {
	                	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
	                    _dataProcess.Process(_serviceInstance);
	                }
	                _newService.match_index++;
				}
				else if(_startTag.length() <= 0 && _endTag.length() > 0)
				{
					// Tags are compiled as regex patterns, so characters with regex meaning must
					// be escaped in the configuration.
					MyRegex _regexEndTag = createRegex(_serviceInstance, _endTag);
					MyMatch m_end_tag = _regexEndTag.match(_sourceData);
					
					if(m_end_tag.isSuccess())
					{
						// The segment is the prefix up to and including the first end-tag match;
						// with no match the children never run.
						_newService.tag_match = _sourceData.substring(0, m_end_tag.getIndex() + m_end_tag.getValue().length());
						
		                for (int i = 0; i < childProcessData.size(); i++)
		                {
		                	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
		                    _dataProcess.Process(_serviceInstance);
		                }
		                _newService.match_index++;
					}
				}
				else if(_startTag.length() <= 0 || _endTag.length() > 0)
				{
					MyRegex _regexStartTag = createRegex(_serviceInstance, _startTag);
					MyRegex _regexEndTag = createRegex(_serviceInstance, _endTag);
					
					MyMatch m_start_tag = _regexStartTag.match(_sourceData);
					MyMatch m_end_tag = _regexEndTag.match(_sourceData);
					
					// 每段从一个起始标记到它后面的第一个结束标记（含两个标记），下一段从这段之后的起始标记开始
					while((iMaxtRowCount < 0 || _newService.match_index < iMaxtRowCount) && m_start_tag.isSuccess())
					{
						// End-tag matches that begin before the current start tag ends are
						// skipped. Example: for the source "<a>x</a><a>y</a>" with tags "<a>" and
						// "</a>", the first segment is "<a>x</a>" (0 to 8). The start match then
						// moves to index 8, the end match skips past 4 to 12, and the second
						// segment is "<a>y</a>".
						while(m_end_tag.isSuccess() && m_end_tag.getIndex() < m_start_tag.getIndex() + m_start_tag.length())
						{
							m_end_tag.nextMatch();
						}
						if(!m_end_tag.isSuccess())
						{
							break;
						}
						int _segmentEnd = m_end_tag.getIndex() + m_end_tag.length();
						_newService.tag_match = _sourceData.substring(m_start_tag.getIndex(), _segmentEnd);
						
		                for (int i = 0; i < childProcessData.size(); i++)
		                {
		                	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
		                    _dataProcess.Process(_serviceInstance);
		                }
		                _newService.match_index++;
						// Moves past any start matches inside the segment just emitted, so
						// segments never overlap.
						while(m_start_tag.isSuccess() && m_start_tag.getIndex() < _segmentEnd)
						{
							m_start_tag.nextMatch();
						}
					}
				}
				else
				{
					MyRegex _regexStartTag = createRegex(_serviceInstance, _startTag);
					MyMatch m_start_tag = _regexStartTag.match(_sourceData);
					if(m_start_tag.isSuccess())
					{
						// With only a start tag, the segment runs from the first start match to
						// the end of the source.
						_newService.tag_match = _sourceData.substring(m_start_tag.getIndex());
						
		                for (int i = 0; i < childProcessData.size(); i++)
		                {
		                	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
		                    _dataProcess.Process(_serviceInstance);
		                }
		                _newService.match_index++;
					}
				}
				_newService.tag_match = null;
			}
		}
		finally
		{
			_serviceInstance.Popup_MatchText();
		}
	}
	
    /**
     * Returns the count as text: during a pass it is the zero-based index of the current piece,
     * and afterwards it is the total processed.
     */
    public String GetMatchNumber(TServiceInstance _serviceInstance)
    {
		return String.valueOf(match_index);
    }	
	
    /**
     * In tag mode the group index is ignored and the whole segment is returned. In regex mode the
     * requested group of the current match is returned, or an empty string when no match is live.
     */
    public String GetMatchValue(int _groupIndex)
    {
    	if("tag".equals(matchTypeVal))
    	{
    		return (tag_match == null ? "" : tag_match);
    	}
    	else
    	{
		    if (reg_match != null && reg_match.isSuccess())
		    {
		        return reg_match.getGroupValue(_groupIndex);
		    }
		    else
		    {
		        return "";
		    }
    	}
    }
}
