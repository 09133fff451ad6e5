package com.z012.single.z012v3.UIView;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.ui.UIMessageObject;

/**
 * Button model whose values come from its parameters or, failing that, from an XML node.
 */
public class TopButtonItem extends UIMessageObject{

	public MyXmlNode currentNode;
	public void FromXmlNode(MyXmlNode _itemNode) {
		currentNode=_itemNode;
	}
	/**
	 * Parameters win over the XML node; null when neither is set.
	 */
	@Override
	public String GetValue(String _item) {
		if(innerParas!=null&&innerParas.containsKey(_item))
			return innerParas.get(_item);
		else if(currentNode==null) 
			return null;
		else
			return currentNode.getAttributeValue(_item);
	}
}
