/*
 * Parses a service description XML string into a service ID and a list of app entries, and throws
 * when the ID is null or empty.
 */
package z012.java.model.object;

import java.util.Vector;

import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

public class ServiceInfo {

	public String ServiceID;
	public Vector<AppDataItem> EnvItems;

	public ServiceInfo(String _serviceInfo) throws Exception {
		MyXmlDocument _xmlDoc = new MyXmlDocument();
		_xmlDoc.LoadXml(_serviceInfo);
		MyXmlNode _appsNode, _rootNode = _xmlDoc.getRootNode();

		MyXmlNode _serviceIDNode = _rootNode.selectChildNode("ServiceID");
		// A missing ServiceID node yields the fixed fallback ID, so only an empty or null node
		// value reaches the exception below.
		this.ServiceID = ((_serviceIDNode == null) ? "xxxxxxxx" : _serviceIDNode
				.getValue());

		if ((this.ServiceID == null) || (this.ServiceID.length() <= 0)) {
			throw new Exception("ServiceID无效!");
		}

		EnvItems = new Vector<AppDataItem>();
		_appsNode = _rootNode.selectChildNode("Apps");
		if (_appsNode != null) {
			// Each child of Apps becomes one AppDataItem in document order; without an Apps node
			// the list stays empty rather than null.
			for (int i = 0; i < _appsNode.getChildrenNodes().size(); i++) {
				AppDataItem _appDataItem = new AppDataItem();
				_appDataItem.FromXml(_appsNode.getChildrenNodes().elementAt(i));
				EnvItems.add(_appDataItem);
			}
		}
	}

}
