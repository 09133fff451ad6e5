/*
 * Holds one entry's name, ver and fcount read from an XML node, with fcount falling back to 1
 * through strToInt's default.
 */
package z012.java.model;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

public class TSysFileInfo {
	public String Name;
	public String Ver;
	public int FileCount;

	public TSysFileInfo(MyXmlNode _xmlNode) {
		FromXml(_xmlNode);
	}

	private void FromXml(MyXmlNode _xmlNode) {
		Name = _xmlNode.getAttributeValue("name");
		Ver = _xmlNode.getAttributeValue("ver");

		FileCount = MyTools.Instance().strToInt(
				_xmlNode.getAttributeValue("fcount"), 1);

	}
}
