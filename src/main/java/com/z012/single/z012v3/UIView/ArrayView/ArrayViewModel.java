/*
 * Parses layout definitions into a ViewStyle and an ordered list of ArrayViewItem entries, either
 * from XML (LoadFromData) or from a delimited message (LoadFromMsgData). Init and AddItem let
 * callers clear the list and refill it by hand. Only the message path stores the model in
 * ArrayViewCacheMgr, and only when a CacheID is supplied.
 */
package com.z012.single.z012v3.UIView.ArrayView;

import java.util.ArrayList;
import java.util.List;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.ui.UIMessageObject;

/**
 * 统一布局数据模型类
 *
 * @Description: 统一布局数据模型类，实现从Xml数据中获取布局视图数据相关数据，然后缓冲
 */

public class ArrayViewModel {
    // 布局方式：List/Grid/VLayout/HLayout/Tab/Page
    public String ViewStyle = "";
    // 布局元素项集合
    public List<ArrayViewItem> ArrayViewItems = new ArrayList<ArrayViewItem>();

    /**
     * 根据数据加载模型
     *
     * @param _data Xml数据
     */
    public void LoadFromData(String _data) {
        // 初始化集合
        ArrayViewItems.clear();
        // Items are cleared before this check, so an empty string leaves an empty list with the
        // previous ViewStyle; a null string throws here.
        if (_data.length() > 0) {
            MyXmlDocument _xmlDoc = null;
            try {
                _xmlDoc = new MyXmlDocument();
                _xmlDoc.LoadXml(_data);
            } catch (Exception ex) {
                MyLog.Instance().WriteErrorLog(ex);
                // On malformed XML, the model keeps an empty item list and its old ViewStyle.
                return;
            }
            // 定位Views节点
            MyXmlNode _arrayViewDefine = _xmlDoc.getRootNode().selectChildNode("Views");
            // Without a Views child of the root, nothing is loaded. Otherwise ViewStyle comes from
            // that node's attribute, and each of its child nodes becomes one item that reads its
            // values from that node.
            if (_arrayViewDefine != null) {
                // 获取当前视图风格
                this.ViewStyle = _arrayViewDefine.getAttributeValue("ViewStyle");
                // 遍历所有的子节点
                for (MyXmlNode _itemNode : _arrayViewDefine.getChildrenNodes()) {
                    ArrayViewItem _arrayItem = new ArrayViewItem();
                    _arrayItem.FromXmlNode(_itemNode);
                    this.ArrayViewItems.add(_arrayItem);
                }
            }
        }
    }

    /**
     * 根据数据加载模型
     *
     * @param _data UIMessageObject数据
     */
    public void LoadFromMsgData(UIMessageObject _data) {
        // Items are separated by newline, parameters by tab, and key from value by backspace. For
        // example, "Title\bA\tIcon\bi.png\nTitle\bB" gives two items, {Title=A, Icon=i.png} and
        // {Title=B}.
        final String _split1 = "\n";
        final String _split2 = "\t";
        final String _split3 = "\b";

        // 初始化集合
        this.ArrayViewItems.clear();
        // 获取当前视图风格
        this.ViewStyle = _data.GetValue("ViewStyle");

        // 子项
        String _itemsData = _data.GetValue("Items");
        if (_itemsData == null || _itemsData.length() <= 0) {
            return;
        }
        String[] _items = _itemsData.split(_split1);
        String[] _paras;
        String[] _formats;
        ArrayViewItem _arrayViewItem = null;

        // 遍历所有的子项
        for (int i = 0, _item_len = _items.length; i < _item_len; i++) {
            if (_items[i] == null || _items[i].length() <= 0) {
                continue;
            }
            _paras = _items[i].split(_split2);
            if (_paras == null) {
                continue;
            }

            _arrayViewItem = new ArrayViewItem();
            for (int j = 0, _para_len = _paras.length; j < _para_len; j++) {
                if (_paras[j] == null || _paras[j].length() <= 0) {
                    continue;
                }
                _formats = _paras[j].split(_split3);
                // A pair must split into exactly two parts. "k\b" (split drops the trailing empty
                // part) and "k\bv\bw" are both skipped, while the rest of the item is kept.
                if (_formats == null || _formats.length != 2) {
                    continue;
                }
                _arrayViewItem.SetValue(_formats[0], _formats[1]);
            }
            ArrayViewItems.add(_arrayViewItem);
        }
        String _cacheID = _data.GetValue("CacheID");
        // Stored under "#" + CacheID, replacing any model already there.
        if (_cacheID != null && _cacheID.length() > 0) {
            ArrayViewCacheMgr.Instance().CacheModel(_cacheID, this);
        }
    }

    /**
     * 载入模型初始化
     *
     * @Description: 载入模型初始化，清除所有原有的已经缓冲的数据
     */
    public void Init() {
        ArrayViewItems.clear();
    }

    /**
     * 追加一项数据
     *
     * @param _arrayViewItem
     */
    public void AddItem(ArrayViewItem _arrayViewItem) {
        ArrayViewItems.add(_arrayViewItem);
    }
}
