/*
 * Builds a selection list from a UI message: the current selection comes from the "Value" entry,
 * and the "Items" entry is parsed into SelectViewItem objects. Records are separated by newlines,
 * fields by tabs, and each field splits into a key and a value on a backspace character.
 */
package z012.java.localext.extdefine.SelectModel;

import java.util.ArrayList;
import java.util.List;

import z012.java.ui.UIMessageObject;

public class SelectViewModel {

	public String Value;
	public List<SelectViewItem> Items = new ArrayList<SelectViewItem>();
	
	public SelectViewModel() {
	
		
	}


	public void LoadFromMsgData(UIMessageObject e) {
	
		String _split1 = "\n";
		String _split2 = "\t";
		String _split3 = "\b";
		
		// Clearing first means each load replaces the previous list instead of appending to it.
		this.Items.clear();
		
		//取出当前选中的值
		this.Value = e.GetValue("Value");
	
		//分析Items
		String _itemsData = e.GetValue("Items");
		// Value has already been set at this point, so an empty Items string still updates the
		// selection but leaves the list empty.
		if (_itemsData == null || _itemsData.length() <= 0) return;
		
		//按照换行分隔符，每一行一条记录
		String[] _items = _itemsData.split(_split1);
		
		for(int i=0; i<_items.length; i++) {
			if (_items[i] == null || _items[i].length() <= 0) continue;
			
			//按照字段分隔符，拆分出来每个字段
			String[] _paras = _items[i].split(_split2);
			if (_paras == null) continue;
			
			SelectViewItem _selectViewItem = new SelectViewItem();
			
			for(int j=0; j<_paras.length; j++) {
				if (_paras[j] == null || _paras[j].length() <= 0) continue;
				
				//获取每个字段的属性名称和属性值
				String[] _formats = _paras[j].split(_split3);
				// Only fields that split into exactly two parts count, and only the keys Name and
				// Value are used. For example "Name\bRed\tValue\b1" gives Name "Red" and Value
				// "1". "Name\ba\bb" has three parts and is ignored. An item with no usable field
				// is still added, with empty strings.
				if (_formats != null && _formats.length == 2)
					if (_formats[0].equals("Name") ) {
						_selectViewItem.Name = _formats[1]; 
					}
					else if (_formats[0].equals("Value")) {
						_selectViewItem.Value = _formats[1];
					}
					
					
			}
			
			//加入到列表里面
			this.Items.add(_selectViewItem);
		}
		
	}
	
	
	
	
}
