/*
 * Represents one layout entry whose GetValue reads values set directly on the item first, then the
 * attributes of an XML node, then a wrapped UIMessageObject.
 */
package com.z012.single.z012v3.UIView.ArrayView;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.ui.UIMessageObject;

/**
 * 元素项
 *
 * @Description: 元素项业务类
 */

public class ArrayViewItem extends UIMessageObject {

    // 当前的Xml结点
    private MyXmlNode currentNode;

    // 当前的数据来源UIMessageObject
    private UIMessageObject uiMessageObject;

    /**
     * Xml数据源载入
     *
     * @param _itemNode
     */
    public void FromXmlNode(MyXmlNode _itemNode) {
        currentNode = _itemNode;
    }

    /**
     * UIMessageObject数据源载入
     *
     * @param e
     */
    public void FromUIMessageObject(UIMessageObject e) {
        uiMessageObject = e;
    }

    /**
     * 获取某一个参数值
     *
     * @Description: 依次从自身参数、Xml结点、UIMessageObject数据源中获取参数值
     *
     * @param _item 子项名称
     * @return 子项的参数值，获取不到返回null
     */
    @Override
    public String GetValue(String _item) {
        if (innerParas != null && innerParas.containsKey(_item)) {
            return innerParas.get(_item);
        }
        // Once a node is set, its attribute lookup is final even when it returns null, so the
        // wrapped object is consulted only for items without a node.
        if (currentNode != null) {
            return currentNode.getAttributeValue(_item);
        }
        if (uiMessageObject != null) {
            return uiMessageObject.GetValue(_item);
        }
        return null;
    }
}
