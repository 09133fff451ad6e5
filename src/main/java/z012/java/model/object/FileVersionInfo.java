/*
 * Parses one file entry's version, name and byte size from XML attributes at construction.
 */
package z012.java.model.object;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

public class FileVersionInfo {
	public String LastVersion;
	public String Name;
	public long Size;

	public FileVersionInfo(MyXmlNode _xmlNode) {
		this.fromXml(_xmlNode);
	}

	/**
	 * The node is read directly, so it must be non-null; 0 is passed as the fallback for the size.
	 */
	private void fromXml(MyXmlNode _xmlNode) {
		this.LastVersion = _xmlNode.getAttributeValue("ver");
		this.Name = _xmlNode.getAttributeValue("name");
		this.Size = MyTools.Instance().strToLong(_xmlNode.getAttributeValue("size"), 0);
	}
}
