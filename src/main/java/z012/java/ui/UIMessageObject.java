/*
 * Parameter bag passed to UI message handlers, combining locally set string values with an
 * optional XML node and optional InvokeParas as fallback sources.
 */
package z012.java.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.localext.InvokeParas;

public class UIMessageObject {

	public UIMessageObject() {
	}

	public UIMessageObject(MyXmlNode _xmlNode) {
		this.NodeParas = _xmlNode;
	}

	public MyXmlNode getNodeParas() {
		return NodeParas;
	}

	public UIMessageObject(InvokeParas _paras) {
		this.InvokeParas = _paras;
	}

	public InvokeParas getInvokeParas() {
		return InvokeParas;
	}

	private InvokeParas InvokeParas;
	private MyXmlNode NodeParas;
	protected Hashtable<String,String> innerParas;

	/**
	 * Lookup order is local values, then the node's attribute, then InvokeParas. For example,
	 * after SetValue("a","1"), GetValue("a") returns "1" even if the node has an attribute a. The
	 * method returns null when no source has the item.
	 */
	public String GetValue(String _item) {
		String _tmpValue;
		if (this.innerParas != null && this.innerParas.containsKey(_item)) {
			_tmpValue = this.innerParas.get(_item);
		} else if (this.NodeParas != null
				&& (_tmpValue = this.NodeParas.getAttributeValue(_item)) != null) {
			// value taken from the node's attribute
		} else {
			_tmpValue = InvokeParas == null ? null : InvokeParas
					.GetParamByName(_item);
		}
		return _tmpValue;
	}

	public void SetValue(String _item, String _value) {
		if (this.innerParas == null) {
			this.innerParas = new Hashtable<String, String>();
		}
		// Hashtable rejects null keys and values, so a null argument throws NullPointerException.
		this.innerParas.put(_item, _value);
	}

	public UIMessageObject Copy() {
		// The copy shares the same InvokeParas and copies the local values, but the XML node is
		// not carried over.
		UIMessageObject _uiMessageObject = new UIMessageObject(
				this.InvokeParas);
		if (this.innerParas != null) {
			Enumeration<String> _keys = this.innerParas.keys();
			while (_keys.hasMoreElements()) {
				String _key = _keys.nextElement();
				_uiMessageObject.SetValue(_key, this.innerParas.get(_key));
			}
		}
		return _uiMessageObject;
	}
}
