/*
 * Holds template data as a tree in which each node keeps string item values and named lists of
 * child rows, and each row links back to the node that created it. Lookups walk up that parent
 * chain and then fall back to an environment table, so a row sees every item of its ancestors. The
 * tree is filled either by setItemValue and newRepeatRow or by importing XML. It is written out as
 * XML or JSON, both of which emit a node's items first, then each repeat list's rows in order,
 * recursing into every row. Keys come out in Hashtable enumeration order, which is not fixed.
 */
package z012.java.templateparse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import z012.java.deviceadpater.MyStringBuilder;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

public class Z012Data {
	/**
	 * Maps a repeat ID to a Vector of child Z012Data rows; it stays null until newRepeatRow first
	 * runs.
	 */
	private Hashtable allRepeatData;
	/**
	 * Maps an item ID to its value; it stays null until the first setItemValue.
	 */
	private Hashtable itemsValue;
	/**
	 * The node whose newRepeatRow created this row, or null for the root; getItemValue and the
	 * three-argument setItemValue climb through it.
	 */
	private Z012Data parentLevel;
	private int liftCycle=0;


	public Hashtable getItemsValue() {
		return this.itemsValue;
	}

	public Hashtable getAllRepeatData() {
		return this.allRepeatData;
	}

	public int getLiftCycle() {
		return this.liftCycle;
	}

	public void setLiftCycle(int _liftCycle) {
		this.liftCycle = _liftCycle;
	}

	/**
	 * The map is created on first write, and writing an existing ID overwrites it; Hashtable.put
	 * throws NullPointerException for a null ID or value.
	 */
	public void setItemValue(String _itemID, String _val) {
		if (this.itemsValue == null) {
			this.itemsValue = new Hashtable();
		}
		this.itemsValue.put(_itemID, _val);
	}
	/**设置数据项的值*/
	public void setItemValue(String _itemID, String _val, int _parentLevel) {
		// Climbs _parentLevel steps but stops at the root, so 2 from a grandchild writes into the
		// root, 5 from a first-level row also lands on the root, and 0 or a negative count writes
		// here.
		Z012Data _currentTplData=this;
		int _currentLevel=_parentLevel;
		while(_currentLevel>0 && _currentTplData.parentLevel!=null){
			_currentTplData=_currentTplData.parentLevel;
			_currentLevel--;
		}
		_currentTplData.setItemValue(_itemID, _val);
	}
	/** 添加一条数据行 */
	public Z012Data newRepeatRow(String _repeatID) {
		// Rows with the same ID append to one shared Vector in call order; the new row starts
		// empty and is returned so the caller can fill it.
		if (this.allRepeatData == null) {
			this.allRepeatData = new Hashtable();
		}
		Vector _repeatRows;
		if (this.allRepeatData.containsKey(_repeatID)) {
			_repeatRows =  (Vector) this.allRepeatData.get(_repeatID);
		} else {
			_repeatRows = new Vector();
			this.allRepeatData.put(_repeatID, _repeatRows);
		}
		Z012Data _newRowData = new Z012Data();
		_newRowData.parentLevel = this;
		_repeatRows.addElement(_newRowData);
		return _newRowData;
	}

	/**
	 * Gives null rather than an empty Vector when no row was ever added for the ID.
	 */
	public Vector getRepeatRows(String _repeatID) {
		return (this.allRepeatData != null && this.allRepeatData.containsKey(_repeatID)) ? (Vector) this.allRepeatData.get(_repeatID) : null;
	}

	/**
	 * Falls back to the empty string when neither the tree nor _env has the item.
	 */
	public String getItemValue(String _itemID,final Hashtable _env) {
		return this.getItemValue(_itemID,_env, "");
	}

	/**
	 * Search order is this node, then each ancestor, then _env, then the default. The loop ends
	 * with _tplData null only when no node holds the key, for example a row without "title" whose
	 * parent has title "A" returns "A" even if _env also has a title.
	 */
	public String getItemValue(String _itemID, Hashtable _env, String _defaultVal) {
		Z012Data _tplData = this;
		while (_tplData != null) {
			if (_tplData.itemsValue != null && _tplData.itemsValue.containsKey(_itemID) ) {
				break;
			}
			_tplData = _tplData.parentLevel;
		}
		if (_tplData != null && _tplData.itemsValue != null) {
			return _tplData.itemsValue.get(_itemID).toString();
		} else {
			if(_env!=null && _env.containsKey(_itemID)){
				return _env.get(_itemID).toString();
			}
			return _defaultVal;
		}
	}

	public String exportToXmlString() throws Exception {
		return this.exportToXmlDoc().getOuterXML();
	}
	/**
	 * The root element is named "Data", and the root node's own items and rows become its
	 * children.
	 */
	public MyXmlDocument exportToXmlDoc() throws Exception {
		MyXmlDocument _xmlDoc = new MyXmlDocument();
		MyXmlNode rootNode = _xmlDoc.createRootNode("Data");
		this.exportToXmlDoc(_xmlDoc, rootNode, this);
		return _xmlDoc;
	}

	/**
	 * Each item becomes a child element holding its text, and each row becomes its own element
	 * named after the repeat ID, so a list of three rows yields three sibling elements with the
	 * same name.
	 */
	private void exportToXmlDoc(MyXmlDocument _xmlDoc, MyXmlNode parentNode, Z012Data _templateData) {
		if (_templateData.getItemsValue() != null) {
			Enumeration itr = _templateData.getItemsValue().keys();
			while (itr.hasMoreElements()) {
				String key = itr.nextElement().toString();
				MyXmlNode nod = parentNode.createChildNode(key);
				nod.setValue(_templateData.getItemsValue().get(key).toString());
			}
		}
		if (_templateData.getAllRepeatData() == null) {
			return;
		}

		Enumeration itr = _templateData.getAllRepeatData().keys();
		while (itr.hasMoreElements()) {
			String key = itr.nextElement().toString();
			Vector _rowData =  (Vector) _templateData.getAllRepeatData().get(key);
			for (int i = 0; i < _rowData.size(); i++) {
				MyXmlNode repeatRootNode = parentNode.createChildNode(key);
				this.exportToXmlDoc(_xmlDoc, repeatRootNode, (Z012Data) _rowData.elementAt(i));
			}
		}
	}

	/**
	 * A null or empty string leaves this node untouched, and an import adds to existing content
	 * without clearing it.
	 */
	public void importFromXmlString(String _templateData) throws Exception {
		if (_templateData != null && _templateData.length() > 0) {
			MyXmlDocument _xmlDoc = new MyXmlDocument(_templateData);
			this.importFromXml(this, _xmlDoc.getRootNode());
		}
	}

	/**
	 * An element that has child elements is read as a new repeat row under its name, and a leaf is
	 * read as an item. Same-named sibling elements therefore become several rows, but a row
	 * exported with no items or rows is an empty element and comes back as an item, not a row.
	 */
	private void importFromXml(Z012Data _templateData, MyXmlNode _currentXmlNode) {
		Vector<MyXmlNode> childs = _currentXmlNode.getChildrenNodes();
		Z012Data _childTplData;
		MyXmlNode childItemNode;
		for (int i = 0; i < childs.size(); i++) {
			childItemNode = childs.elementAt(i);
			if (childItemNode.getChildrenNodes().size() >= 1) {
				_childTplData = _templateData.newRepeatRow(childItemNode.getName());
				this.importFromXml(_childTplData, childItemNode);
			} else {
				_templateData.setItemValue(childItemNode.getName(), childItemNode.getValue());
			}

		}

	}
	/**
	 * Returns the value of one item from the first row of one repeat list, both picked in
	 * Hashtable enumeration order; empty lists and item-less rows are skipped, and null means
	 * nothing was found.
	 */
	public String getFirstRowItem() {
		if (this.allRepeatData == null) {
			return null;
		}
		Enumeration enu = this.allRepeatData.keys();
		while (enu.hasMoreElements()) {
			String _key = enu.nextElement().toString();
			Vector _rowData = (Vector) this.allRepeatData.get(_key);
			if (_rowData == null || _rowData.size() <= 0) {
				continue;
			}
			Z012Data _childTplData = (Z012Data) _rowData.elementAt(0);
			if (_childTplData.itemsValue == null) {
				continue;
			}
			Enumeration enus = _childTplData.itemsValue.keys();
			if (enus.hasMoreElements()) {
				String _itemkey = enus.nextElement().toString();
				return _childTplData.itemsValue.get(_itemkey).toString();
			}
		}
		return null;
	}

	private void writeJSONString(MyStringBuilder _strOutput, String s) {
		if (s == null) {
			_strOutput.append("\"\"");
			return;
		}
		_strOutput.append('\"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				_strOutput.append("\\");
				_strOutput.append(c);
				break;
			case '\\':
				_strOutput.append("\\");
				_strOutput.append(c);
				break;
			case '\b':
				_strOutput.append("\\b");
				break;
			case '\f':
				_strOutput.append("\\f");
				break;
			case '\n':
				_strOutput.append("\\n");
				break;
			case '\r':
				_strOutput.append("\\r");
				break;
			case '\t':
				_strOutput.append("\\t");
				break;
			default:
				if (c >= ' ' && c < 128) {
					_strOutput.append(c);
				} else {
					// 转义字符后须是4位十六进制数
					_strOutput.append("\\u");
					// OR-ing with 0x10000 forces five hex digits, so dropping the first leaves
					// four zero-padded ones: 0xE9 becomes "100e9", which becomes "00e9".
					_strOutput.append(Integer.toHexString(0x10000 | c).substring(1));
				}
			}
		}
		_strOutput.append('\"');
	}

	public String exportToJSON() {
		MyStringBuilder _strOutput = new MyStringBuilder();
		this.exportToJSON(_strOutput, this);
		return _strOutput.toString();
	}
	/**
	 * _isFirstElement is shared by both loops so that a comma also separates the last item from
	 * the first list; items {a:"1"} plus list r holding one empty row give {"a":"1","r":[{}]}.
	 */
	private void exportToJSON(MyStringBuilder _strOutput, Z012Data _templateData) {
		_strOutput.append("{");
		Enumeration enu;
		String _key;
		boolean _isFirstElement = true;
		if (_templateData.itemsValue != null) {
			enu = _templateData.itemsValue.keys();
			while (enu.hasMoreElements()) {
				_key = enu.nextElement().toString();
				if (_isFirstElement) {
					_isFirstElement = false;
				} else {
					_strOutput.append(",");
				}
				this.writeJSONString(_strOutput, _key);
				_strOutput.append(":");
				this.writeJSONString(_strOutput, _templateData.itemsValue.get(_key).toString());
			}
		}
		if (_templateData.allRepeatData != null) {
			Vector _rowData;
			enu = _templateData.allRepeatData.keys();
			while (enu.hasMoreElements()) {
				_key = enu.nextElement().toString();
				_rowData = (Vector) _templateData.allRepeatData.get(_key);
				if (_isFirstElement) {
					_isFirstElement = false;
				} else {
					_strOutput.append(",");
				}
				this.writeJSONString(_strOutput, _key);
				_strOutput.append(":[");
				boolean _isFirstRow = true;
				Z012Data _childTplData;
				for (int i = 0; i < _rowData.size(); i++) {
					_childTplData = (Z012Data) _rowData.elementAt(i);
					if (_isFirstRow) {
						_isFirstRow = false;
					} else {
						_strOutput.append(",");
					}

					this.exportToJSON(_strOutput, _childTplData);
				}
				_strOutput.append("]");
			}
		}
		_strOutput.append("}");

	}
}
