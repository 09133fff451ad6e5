/*
 * Parses an XML string into the button list the bottom bar draws, one item per child of the root's
 * Buttons node.
 */
package com.z012.single.z012v3.UIView;

import java.util.ArrayList;
import java.util.List;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

public class BottomBarModel {
    public List<BottomButtonItem> BottomButtons = new ArrayList<BottomButtonItem>();

    public void LoadFromData(String _data) {
        // Clearing first means empty input, a parse failure or a missing Buttons node all leave
        // the list empty.
        BottomButtons.clear();

        if (_data.length() > 0) {
            MyXmlDocument _xmlDoc = null;
            try {
                _xmlDoc = new MyXmlDocument();

                _xmlDoc.LoadXml(_data);
            } catch (final Exception e) {
                MyLog.Instance().WriteErrorLog(e);
                return;
            }

            MyXmlNode _arrayViewDefine = _xmlDoc.getRootNode().selectChildNode("Buttons");
            if (_arrayViewDefine != null) {
                for (MyXmlNode _itemNode : _arrayViewDefine.getChildrenNodes()) {
                    BottomButtonItem _arrayItem = new BottomButtonItem();
                    // The item keeps the node and reads its attributes only when asked.
                    _arrayItem.FromXmlNode(_itemNode);
                    BottomButtons.add(_arrayItem);
                }
            }
        }
    }

}
