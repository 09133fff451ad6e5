/*
 * Parses a directory listing in XML into TSysFileInfo entries for its dirs and files child nodes
 * and a total file count from the fcount attribute of its info node, then offers lookup by name. A
 * null or empty string yields empty lists and a count of 0.
 */
package z012.java.model;

import java.util.Vector;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

public class TSysDirInfo {

	public int TotalFileCount;
	public Vector Directories;
	public Vector Files;

	public TSysDirInfo(String _localVerFileData) throws Exception {
		Directories = new Vector();
		Files = new Vector(0);

		// Any of the three sections may be missing; its list then stays empty or its count stays
		// 0.
		if (_localVerFileData == null || _localVerFileData.length() == 0) {
			return;
		}
		MyXmlDocument _xmlDoc = new MyXmlDocument();
		_xmlDoc.LoadXml(_localVerFileData);
		MyXmlNode _rootNode = ((MyXmlDocument) _xmlDoc).getRootNode();

		MyXmlNode itemNodeDirs = ((MyXmlNode) _rootNode.selectChildNode("dirs"));

		if (itemNodeDirs != null) {
			Vector<MyXmlNode> _listDirs = itemNodeDirs.getChildrenNodes();

			for (int i = 0; i < _listDirs.size(); i++) {
				Directories.add(new TSysFileInfo(_listDirs.elementAt(i)));
			}
		}

		MyXmlNode itemNodeFiles = ((MyXmlNode) _rootNode
				.selectChildNode("files"));

		if (itemNodeFiles != null) {
			Vector<MyXmlNode> _listFiles = itemNodeFiles.getChildrenNodes();

			for (int i = 0; i < _listFiles.size(); i++) {
				Files.add(new TSysFileInfo(_listFiles.elementAt(i)));
			}
		}

		MyXmlNode itemNodeInfo = ((MyXmlNode) _rootNode
				.selectChildNode("info"));

		if (itemNodeInfo != null) {
			// A missing fcount falls back to 0 through strToInt's default.
			TotalFileCount = MyTools.Instance().strToInt(
					itemNodeInfo.getAttributeValue("fcount"), 0);
		}

	}

	/**
	 * Linear search returning the first entry whose Name equals the argument exactly, or null when
	 * none does.
	 */
	public TSysFileInfo GetDirectoryInfo(String _name) {
		for (int i = 0; i < Directories.size(); i++) {
			if (((TSysFileInfo) Directories.elementAt(i)).Name.equals(_name)) {
				return (TSysFileInfo) Directories.elementAt(i);
			}
		}
		return null;
	}

	public TSysFileInfo GetFileInfo(String _name) {
		for (int i = 0; i < Files.size(); i++) {
			if (((TSysFileInfo) Files.elementAt(i)).Name.equals(_name)) {
				return (TSysFileInfo) Files.elementAt(i);
			}
		}
		return null;
	}

}
