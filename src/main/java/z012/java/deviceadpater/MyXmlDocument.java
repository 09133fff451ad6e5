/*
 * Holds one DOM Document, either empty or parsed from a string, and exposes its root as MyXmlNode.
 * getOuterXML serialises by hand. It writes a fixed UTF-8 declaration and then elements,
 * attributes and text recursively with its own escaping. Comments and other node types are
 * dropped. Every MyXmlNode wraps an element of this same document, so edits made through nodes
 * show up in the output.
 */
package z012.java.deviceadpater;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML文档（org.w3c.dom 解析与输出）
 */
public class MyXmlDocument {
	private Document document;

	public MyXmlDocument() {
		this.document = newBuilder().newDocument();
	}

	public MyXmlDocument(String _xml) throws Exception {
		this.LoadXml(_xml);
	}

	/**
	 * A fresh builder on each call; the checked configuration exception is rethrown unchecked, so
	 * the no-argument constructor need not declare it.
	 */
	private static DocumentBuilder newBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void LoadXml(String _xml) throws Exception {
		// Replaces the whole document; nodes obtained earlier still point into the old one.
		this.document = newBuilder().parse(new InputSource(new StringReader(_xml)));
	}

	/**
	 * 根元素，文档为空时返回null
	 */
	public MyXmlNode getRootNode() {
		Element _root = document == null ? null : document.getDocumentElement();
		return _root == null ? null : new MyXmlNode(_root);
	}

	/**
	 * 建立根元素（替换原有的根元素）
	 */
	public MyXmlNode createRootNode(String _name) {
		Element _root = document.createElement(_name);
		if (document.getDocumentElement() != null) {
			// Replacing discards the old root together with all its children.
			document.replaceChild(_root, document.getDocumentElement());
		} else {
			document.appendChild(_root);
		}
		return new MyXmlNode(_root);
	}

	/**
	 * 整个文档的XML文本，文本和属性值按XML转义
	 */
	public String getOuterXML() {
		StringBuilder _strB = new StringBuilder();
		_strB.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// With no root the result is only the declaration.
		if (document.getDocumentElement() != null) {
			writeNode(_strB, document.getDocumentElement());
		}
		return _strB.toString();
	}

	private void writeNode(StringBuilder _strB, Node _node) {
		switch (_node.getNodeType()) {
		case Node.ELEMENT_NODE:
			_strB.append('<').append(_node.getNodeName());
			NamedNodeMap _attrs = _node.getAttributes();
			// Attributes come out in NamedNodeMap order, which need not match their order in the
			// source.
			for (int i = 0; i < _attrs.getLength(); i++) {
				Node _attr = _attrs.item(i);
				_strB.append(' ').append(_attr.getNodeName()).append("=\"");
				escape(_strB, _attr.getNodeValue(), true);
				_strB.append('"');
			}
			NodeList _children = _node.getChildNodes();
			// An element with no child nodes at all is written in the self-closing form.
			if (_children.getLength() == 0) {
				_strB.append("/>");
			} else {
				_strB.append('>');
				for (int i = 0; i < _children.getLength(); i++) {
					writeNode(_strB, _children.item(i));
				}
				_strB.append("</").append(_node.getNodeName()).append('>');
			}
			break;
		case Node.TEXT_NODE:
		// CDATA content is written as escaped text, so the section markers are lost but the
		// content survives.
		case Node.CDATA_SECTION_NODE:
			escape(_strB, _node.getNodeValue(), false);
			break;
		default:
			// 注释、处理指令不输出
			break;
		}
	}

	/**
	 * Text escapes only what it must, while attribute values also encode quotes, tabs and newlines
	 * so they survive a reparse; a"b followed by a newline becomes a&quot;b&#10;. Carriage returns
	 * are encoded in both.
	 */
	private void escape(StringBuilder _strB, String _value, boolean _inAttribute) {
		// A null value writes nothing.
		if (_value == null)
			return;
		for (int i = 0; i < _value.length(); i++) {
			char _ch = _value.charAt(i);
			switch (_ch) {
			case '<':
				_strB.append("&lt;");
				break;
			case '>':
				_strB.append("&gt;");
				break;
			case '&':
				_strB.append("&amp;");
				break;
			case '"':
				_strB.append(_inAttribute ? "&quot;" : "\"");
				break;
			case '\r':
				_strB.append("&#13;");
				break;
			case '\n':
				_strB.append(_inAttribute ? "&#10;" : "\n");
				break;
			case '\t':
				_strB.append(_inAttribute ? "&#9;" : "\t");
				break;
			default:
				_strB.append(_ch);
			}
		}
	}
}
