/*
 * Describes a background service read from XML attributes: its path, its run type and an interval
 * that is never below 1.
 */
package z012.java.model.object;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

/**
 * 后台服务。
 */
public class BgService {
	// 服务路径
	public String ServicePath;
	// 执行类型
	public String RunType;
	// 间隔时间，最小为1
	public int Interval;

	public void FromXml(MyXmlNode _dataNode) {
		if (_dataNode != null) {
			ServicePath = _dataNode.getAttributeValue("service_path");
			RunType = _dataNode.getAttributeValue("run-type");
			// 1 is passed as the fallback for the interval, and parsed values such as 0 or -5 are
			// raised to 1 below.
			Interval = MyTools.Instance().strToInt(
					_dataNode.getAttributeValue("interval"), 1);
			if (Interval < 1) {
				Interval = 1;
			}
		}
	}
}
