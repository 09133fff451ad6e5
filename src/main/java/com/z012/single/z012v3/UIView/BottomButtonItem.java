/*
 * Message object whose values come first from innerParas and otherwise from the attributes of the
 * node passed to FromXmlNode.
 */
package com.z012.single.z012v3.UIView;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.ui.UIMessageObject;

public class BottomButtonItem extends UIMessageObject {
    private MyXmlNode currentNode;

    public void FromXmlNode(MyXmlNode _itemNode) {
        currentNode = _itemNode;
    }

    @Override
    public String GetValue(String _item) {
        // Keys not in innerParas give null until a node has been set.
        if (innerParas != null && innerParas.containsKey(_item)) {
            return innerParas.get(_item);
        } else if (currentNode == null) {
            return null;
        } else {
            return currentNode.getAttributeValue(_item);
        }
    }

}
