/*
 * Holds a client device's identity, session key, OS type and screen size, and converts them to and
 * from child nodes of a device XML element. ToXml and FromXml use the same tag names, so a device
 * written by one can be read back by the other.
 */
package z012.java.tdevice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

/**
 * 必须实现ToXml和FromXml方法
 */
public class TDevice {
    /**
     * 设备唯一ID
     */
    public String ID;
    /**
     * 客户端与服务器的交互标识
     */
    public String SessionKey;

    public String os_type;

    public int screenWidth;

    public int screenHeight;


    /**
     * Adds one child per field; the two screen sizes are written as decimal text.
     */
    public void ToXml(MyXmlDocument _xmlDoc, MyXmlNode _deviceNode) {
        MyXmlNode _xmlNode = _deviceNode.createChildNode("id");
        _xmlNode.setValue(this.ID);

        _xmlNode = _deviceNode.createChildNode("sK");
        _xmlNode.setValue(this.SessionKey);

        _xmlNode = _deviceNode.createChildNode("oT");
        _xmlNode.setValue(this.os_type);

        _xmlNode = _deviceNode.createChildNode("sW");
        _xmlNode.setValue(this.screenWidth + "");

        _xmlNode = _deviceNode.createChildNode("sH");
        _xmlNode.setValue(this.screenHeight + "");

    }

    /**
     * The string fields take whatever getChildNodeValue returns, and -1 is passed to strToInt as
     * the fallback for both screen sizes.
     */
    public void FromXml(MyXmlNode _deviceNode) {
        this.ID = _deviceNode.getChildNodeValue("id");
        this.SessionKey = _deviceNode.getChildNodeValue("sK");
        this.os_type = _deviceNode.getChildNodeValue("oT");
        this.screenWidth = MyTools.Instance().strToInt(_deviceNode.getChildNodeValue("sW"), -1);
        this.screenHeight = MyTools.Instance().strToInt(_deviceNode.getChildNodeValue("sH"), -1);
    }


}
