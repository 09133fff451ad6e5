/*
 * Holds one app entry read from XML child elements, plus server and service fields that FromXml
 * leaves untouched, and builds a key from service ID and app ID.
 */
package z012.java.model.object;

import z012.java.deviceadpater.MyXmlNode;

public class AppDataItem{
	public String AppID;
	public String AppName;
	public String AppDesc;
	public String RemoteServerName;
	public String RemoteServerPort;
	public String IconFile;
	public String ServiceID;
	
	/**
	 * Joins ServiceID and AppID with an underscore, e.g. "s1" and "a7" give "s1_a7"; a null or
	 * empty ServiceID falls back to the fixed prefix instead.
	 */
	public String getUniqueKey() {
		return (((ServiceID != null) && (ServiceID.length() > 0)) ? ServiceID + "_" + AppID : "xxxxxxxx" + "_" + AppID);
	}
	
	public void FromXml(MyXmlNode _dataNode) {
		if (_dataNode != null) {
			AppID = _dataNode.getChildNodeValue("appid");
			AppName = _dataNode.getChildNodeValue("appname");
			AppDesc = _dataNode
					.getChildNodeValue("desc");
			IconFile = _dataNode.getChildNodeValue("iconfile");

		}
	}
}
