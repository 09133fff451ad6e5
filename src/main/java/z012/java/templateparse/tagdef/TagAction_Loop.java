/*
 * Compiles a list of tag items into a linked chain of action nodes and renders it: once for the
 * root loop, or once per data row for a nested loop. Init_Repeat compiles nested loop/endloop
 * pairs by recursion, folds const nodes into the next node's prefix and links NextAction. It then
 * resolves the IF/Else/ENDIF jumps with a stack. getValue walks the chain from firstTagAction,
 * appending each node's prefix and value and following toNext, so IF nodes can redirect the walk.
 * After each pass it appends the endloop tag's prefix as a suffix.
 */
package z012.java.templateparse.tagdef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import z012.java.deviceadpater.MyStringBuilder;
import z012.java.templateparse.Z012Data;
import z012.java.templateparse.Z012PageMgr;

/**
 * 自定义模板编译节点：多数据内容循环复制工作链<br>
 * 公式:&lt;z012 type='loop' id={行引索}?&gt;{内部内容...}&lt;z012 type='endloop' id={行引索}?&gt;
 */
public class TagAction_Loop extends TagAction_Base {

	/**
	 * Head of the compiled chain; it stays null when no internal action exists, and then a pass
	 * appends only the suffix.
	 */
	private TagAction_Base firstTagAction;
	/**
	 * Null marks the root loop, which renders its chain once against the given data instead of
	 * iterating over rows.
	 */
	private TagAction_Loop parentAction;
	/**
	 * The endloop tag's prefix text, appended after each pass through the chain.
	 */
	public String suffixStrValue;
	private final String Repeat_Start = "loop";
	private final String Repeat_End = "endloop";

	/**
	 * 初始化自定义模板编译节点
	 * 
	 * @param _parentAction
	 * @param _startTag
	 * @param _endTag
	 * @param _internalTagItems
	 * @throws Exception
	 */
	public void Init_Repeat(TagAction_Loop _parentAction, TagItem _startTag, TagItem _endTag,
			Vector _internalTagItems) throws Exception {
		parentAction = _parentAction;
		if ((_startTag == null && _endTag != null) || (_startTag == null && _endTag != null))
			throw new Exception("发现不匹配的repeat开始节点和结束节点");

		// When _startTag is null, TypeID, TagID and the prefix stay unset and only the internal
		// items are compiled.
		if (_startTag != null) {
			_startTag.checkAttrs(new String[] {});
			TypeID = _startTag.getTagID();
			TagID = _startTag.getAttr("id");
			PrefixStrValue = _startTag.getPrefixStrValue();
			if (PrefixStrValue.equalsIgnoreCase(""))
				PrefixStrValue = null;
			isConst = false;
		}
		if (_endTag != null) {
			_endTag.checkAttrs(new String[] {});
			if (_startTag.getAttr("id") == null
					|| !_startTag.getAttr("id").equalsIgnoreCase(_endTag.getAttr("id")))
				throw new Exception("loop的开始节点" + _startTag.getAttr("id") + "和结束节点"
						+ _endTag.getAttr("id") + "不匹配");
			// The endloop tag's prefix becomes the suffix, with an empty prefix stored as null.
			suffixStrValue = _endTag.getPrefixStrValue();
			if (suffixStrValue.equalsIgnoreCase(""))
				suffixStrValue = null;
		}

		// ***********************************************************************************************
		// 1.内部递归的连续 内部元素集
		// ***********************************************************************************************
		Vector internal_actions = new Vector();
		{
			Vector _currentInternalTags = null;
			TagItem _currentRepeatStartTag = null;
			TagAction_Loop _currentRepeatAction = null;
			Enumeration eCurTagItem = _internalTagItems.elements();
			while (eCurTagItem.hasMoreElements()) {
				TagItem _curTagItem = (TagItem) eCurTagItem.nextElement();
				// Inside an open nested loop, items are buffered until an endloop whose id matches
				// the open loop's id, ignoring case. An endloop with another id is buffered as
				// ordinary content and handled by the recursive call.
				if (_currentRepeatAction != null) {
					if (_curTagItem.getTagID() != null && _curTagItem.getTagID().equals(Repeat_End)
							&& _currentRepeatStartTag.getAttr("id").equalsIgnoreCase(
									_curTagItem.getAttr("id"))) {
						// Passing this as parent makes the inner loop iterate the rows named by
						// its own id.
						_currentRepeatAction.Init_Repeat(this, _currentRepeatStartTag, _curTagItem,
								_currentInternalTags);
						internal_actions.addElement(_currentRepeatAction);
						_currentRepeatAction = null;
						_currentRepeatStartTag = null;
						_currentInternalTags = null;
					} else {
						_currentInternalTags.addElement(_curTagItem);
					}
				} else {
					if (_curTagItem.getTagID() != null && _curTagItem.getTagID().equals(Repeat_Start)) {
						_currentRepeatAction = new TagAction_Loop();
						_currentRepeatStartTag = _curTagItem;
						_currentInternalTags = new Vector();
					} else if (_curTagItem.getTagID() != null
							&& _curTagItem.getTagID().equals(Repeat_End)) {
						throw new Exception("loop定义错误,遇到意外的结束块:" + _curTagItem.getSrcStrVal());
					} else {
						// Any other tag gets its action object from the page manager by type id
						// and is initialised from its own attributes.
						TagAction_Base _tagAction = Z012PageMgr.Instance().getTagAction(
								_curTagItem.getTagID());
						_tagAction.initTag(_curTagItem);
						internal_actions.addElement(_tagAction);
					}
				}
			}
			// A loop still open after the last item never received its endloop.
			if (_currentRepeatStartTag != null)
				throw new Exception("loop定义错误,块未正常结束:" + _currentRepeatStartTag.getSrcStrVal());
		}
		// ***********************************************************************************************
		// 2.建立内部对象链：1).合并常量节点 2).过滤掉常量节点 3).连接下结点
		// ***********************************************************************************************
		{
			Vector removedItems = new Vector();
			{
				// Example: for const A, const B, then X, B absorbs A's prefix, X absorbs B's
				// combined prefix, and both A and B are queued for removal. A const node at the
				// end has no follower, so it stays in the chain and renders its own prefix.
				TagAction_Base _preConstAction = null;
				Enumeration eTagAction = internal_actions.elements();
				while (eTagAction.hasMoreElements()) {
					TagAction_Base _tagAction = (TagAction_Base) eTagAction.nextElement();
					if (_preConstAction != null) {
						_tagAction.mergePreConstAction(_preConstAction);
						removedItems.addElement(_preConstAction);
					}
					if (_tagAction.isConst) {
						_preConstAction = _tagAction;
					} else {
						_preConstAction = null;
					}
				}
			}
			// 3.1移除合并的常量节点
			{
				// Removal runs as a separate pass, so the scan above never enumerates a Vector
				// whose elements are shifting.
				Enumeration eTagAction = removedItems.elements();
				while (eTagAction.hasMoreElements()) {
					TagAction_Base _tagAction = (TagAction_Base) eTagAction.nextElement();
					internal_actions.removeElement(_tagAction);
				}
			}
			// 3.2连接下结点
			{
				TagAction_Base _preAction = null;
				Enumeration eTagAction = internal_actions.elements();
				while (eTagAction.hasMoreElements()) {
					TagAction_Base _tagAction = (TagAction_Base) eTagAction.nextElement();
					if (_preAction != null) {
						_preAction.NextAction = _tagAction;
					}
					// The last node keeps a null NextAction, which ends the walk in getValue.
					_tagAction.NextAction = null;

					_preAction = _tagAction;
				}
			}
		}
		// ***********************************************************************************************
		// 3.建立对象链的 入口结点
		// ***********************************************************************************************
		{
			if (internal_actions.size() > 0) {
				firstTagAction = (TagAction_Base) internal_actions.elementAt(0);
			}
		}
		// ***********************************************************************************************
		// 4.连接condition ctx的上下节点
		// ***********************************************************************************************
		{
			// The stack pairs each IF with its Else and ENDIF by TagID, ignoring case. An Else
			// pops the IF, records itself and pushes the IF back, so the ENDIF can still find it;
			// a second Else for the same IF is rejected.
			Stack _condStack = new Stack();
			Enumeration eTagAction = internal_actions.elements();
			while (eTagAction.hasMoreElements()) {
				TagAction_Base _tagAction = (TagAction_Base) eTagAction.nextElement();
				if (_tagAction instanceof TagAction_Condition_IF) {
					_condStack.push(_tagAction);
				} else if (_tagAction instanceof TagAction_Condition_Else) {
					if (_condStack.size() <= 0)
						throw new Exception("条件块定义错误,遇到意外的Else块:" + _tagAction.TypeID);
					TagAction_Condition_IF _ifAction = (TagAction_Condition_IF) _condStack.pop();
					if (_ifAction == null)
						throw new Exception("条件块定义错误,遇到意外的Else块:" + _tagAction.TypeID);
					if (_ifAction.TagID == null
							|| !_ifAction.TagID.equalsIgnoreCase(_tagAction.TagID))
						throw new Exception("条件块定义错误,遇到意外的Else名称:" + _tagAction.TagID);
					if (_ifAction.ElseAction != null)
						throw new Exception("条件块定义错误,遇到重复定义的Else名称:" + _tagAction.TagID);
					_ifAction.ElseAction = _tagAction;
					_condStack.push(_ifAction);
				} else if (_tagAction instanceof TagAction_Condition_ENDIF) {
					if (_condStack.size() <= 0) {
						throw new Exception("条件块定义错误,遇到意外的Endif块:" + _tagAction.TagID);
					} else {
						TagAction_Condition_IF _ifAction = (TagAction_Condition_IF) _condStack.pop();
						if (_ifAction == null)
							throw new Exception("条件块定义错误,遇到意外的Endif块:" + _tagAction.TagID);
						if (!_ifAction.TagID.equalsIgnoreCase(_tagAction.TagID)) {
							throw new Exception("条件块定义错误,遇到意外的Endif名称:" + _tagAction.TagID);
						} else {
							// Example: for IF, a, ELSE, b, ENDIF, c, ElseAction becomes b and ELSE
							// now jumps to c. A true test walks a, ELSE, c, and a false one walks
							// b, ENDIF, c.
							if (_ifAction.ElseAction != null) {
								TagAction_Base _elseActionNode = _ifAction.ElseAction;
								_ifAction.ElseAction = _elseActionNode.NextAction;
								_elseActionNode.NextAction = _tagAction.NextAction;
							} else {
								// Without an Else, a false test jumps straight to the node after
								// ENDIF.
								_ifAction.ElseAction = _tagAction.NextAction;
							}
						}
					}
				}
			}
			// An IF left on the stack had no ENDIF inside this block.
			if (_condStack.size() > 0) {
				TagAction_Condition_IF _ifAction = (TagAction_Condition_IF) _condStack.pop();
				throw new Exception("条件块定义错误,IF块未正常结束:" + _ifAction.TagID);
			}
		}
	}

	/**
	 * A loop node needs both of its tags and the items between them, so single-tag initialisation
	 * is refused and Init_Repeat must be used.
	 */
	public void initTag(TagItem _curTagItem) throws Exception {
		throw new Exception("试图只用一个节点初始化Repeat标签");
	}

	public String getValue(Z012Data _templateData, Hashtable _env) throws Exception {
		if (parentAction == null) {
			// The root renders its chain once with the data it was given, and appends the suffix
			// at the end.
			StringBuffer _strB = new StringBuffer();
			TagAction_Base _curTagAction = firstTagAction;
			while (_curTagAction != null) {
				if (_curTagAction.PrefixStrValue != null && _curTagAction.PrefixStrValue.length() > 0)
					_strB.append(_curTagAction.PrefixStrValue);
				String _val = _curTagAction.getValue(_templateData, _env);
				if (_val != null && _val.length() > 0)
					_strB.append(_val);

				_curTagAction = _curTagAction.toNext(_templateData, _env);
			}
			if (suffixStrValue != null && suffixStrValue.length() > 0)
				_strB.append(suffixStrValue);
			return _strB.toString();
		} else if (_templateData == null) {
			return "";
		} else {
			MyStringBuilder _strB = new MyStringBuilder();
			// The rows are the repeat set named by this loop's id in the current data node; a null
			// set yields an empty string.
			Vector _currentRows = _templateData.getRepeatRows(TagID);
			if (_currentRows != null) {
				int _row_num = 0;
				Enumeration eRowData = _currentRows.elements();
				while (eRowData.hasMoreElements()) {
					Z012Data _rowData = (Z012Data) eRowData.nextElement();
					// Each row gets row_index counting from 0 and row_number counting from 1, so
					// the third row sees 2 and 3. Both are set before the row's chain runs, so its
					// nodes can read them.
					_rowData.setItemValue("row_index", "" + _row_num);
					_row_num++;
					_rowData.setItemValue("row_number", "" + _row_num);

					TagAction_Base _curTagAction = firstTagAction;
					while (_curTagAction != null) {
						if (_curTagAction.PrefixStrValue != null
								&& _curTagAction.PrefixStrValue.length() > 0)
							_strB.append(_curTagAction.PrefixStrValue);
						String _val = _curTagAction.getValue(_rowData, _env);
						if (_val != null && _val.length() > 0)
							_strB.append(_val);

						// toNext receives the row, so an IF test inside a loop compares that row's
						// values.
						_curTagAction = _curTagAction.toNext(_rowData, _env);
					}
					if (suffixStrValue != null && suffixStrValue.length() > 0)
						_strB.append(suffixStrValue);
				}
			}
			return _strB.toString();
		}
	}
}
