/*
 * Wraps one DOM element of a MyXmlDocument. The constructor is package-private, so nodes come only
 * from a document's root or from another node. Lookups scan direct children in document order and
 * skip non-element nodes. A missing child or attribute gives null rather than an exception.
 */
package z012.java.deviceadpater;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML元素结点（org.w3c.dom.Element 的包装）
 */
public class MyXmlNode {
	private Element element;

	MyXmlNode(Element _element) {
		this.element = _element;
	}

	public String getName() {
		return element.getNodeName();
	}

	/**
	 * 结点的文本内容，没有内容时为""
	 */
	public String getValue() {
		// getTextContent joins the text of all descendants, so an element with child elements
		// returns their combined text.
		String _value = element.getTextContent();
		return _value == null ? "" : _value;
	}

	public void setValue(String _value) {
		// Setting the text removes all existing children, including child elements.
		element.setTextContent(_value);
	}

	/**
	 * 属性不存在时返回null
	 */
	public String getAttributeValue(String _name) {
		// hasAttribute tells a missing attribute, returned as null, apart from an empty one, since
		// getAttribute alone returns an empty string for both.
		return element.hasAttribute(_name) ? element.getAttribute(_name) : null;
	}

	/**
	 * 所有子元素结点（按文档顺序，不含文本、注释结点）
	 */
	public Vector<MyXmlNode> getChildrenNodes() {
		// Each call builds new wrappers, so adding to the returned list does not change the
		// document.
		Vector<MyXmlNode> _result = new Vector<MyXmlNode>();
		NodeList _nodes = element.getChildNodes();
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			if (_node.getNodeType() == Node.ELEMENT_NODE) {
				_result.addElement(new MyXmlNode((Element) _node));
			}
		}
		return _result;
	}

	/**
	 * 第一个名称为_name的直接子元素，没有时返回null
	 */
	public MyXmlNode selectChildNode(String _name) {
		NodeList _nodes = element.getChildNodes();
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			// Names match exactly and case-sensitively against the node name, including any
			// prefix.
			if (_node.getNodeType() == Node.ELEMENT_NODE && _name.equals(_node.getNodeName())) {
				return new MyXmlNode((Element) _node);
			}
		}
		return null;
	}

	/**
	 * 第一个名称为_name的子元素的文本，没有该子元素时返回null
	 */
	public String getChildNodeValue(String _name) {
		MyXmlNode _child = selectChildNode(_name);
		// A present but empty child gives an empty string; a missing child gives null.
		return _child == null ? null : _child.getValue();
	}

	/**
	 * 在末尾追加一个子元素
	 */
	public MyXmlNode createChildNode(String _name) {
		// Created through the owner document, so the child belongs to the same tree.
		Element _child = element.getOwnerDocument().createElement(_name);
		element.appendChild(_child);
		return new MyXmlNode(_child);
	}
}
