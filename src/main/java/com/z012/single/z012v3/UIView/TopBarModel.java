/*
 * Holds the parsed settings of a top bar: title text, font, font size and color strings, plus one
 * TopButtonItem per button slot, which TopBar.SetTopBarModel applies to the view.
 */
package com.z012.single.z012v3.UIView;

import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;

public class TopBarModel {
	/**
	 * Empty strings count as unset in TopBar; when a Title element exists, LoadFromData overwrites
	 * all four fields from its attributes.
	 */
	public String TitleName="";
	public String TitleFont="";
	public String TitleFontSize="";
	public String TitleColor="";
	
	public TopButtonItem LeftTopButton1;
	public TopButtonItem LeftTopButton2;
	public TopButtonItem RightTopButton1;
	public TopButtonItem RightTopButton2;
	
	/**
	 * Always replaces all four button items with new empty ones first, so they exist even when
	 * _data is empty or an element is missing; a null _data throws NullPointerException. Non-empty
	 * data is parsed as XML and read from direct children of the root.
	 */
	public void LoadFromData(String _data) throws Exception{
		LeftTopButton1 = new TopButtonItem();
		LeftTopButton2 = new TopButtonItem();
		RightTopButton1 = new TopButtonItem();
		RightTopButton2 = new TopButtonItem();
		
		if(_data.length()>0){
			MyXmlDocument _xmlDoc = new MyXmlDocument();
			_xmlDoc.LoadXml(_data);
			MyXmlNode _titleNode = _xmlDoc.getRootNode().selectChildNode("Title");
			if(_titleNode!=null){
				TitleName = _titleNode.getAttributeValue("Name");
				TitleFont = _titleNode.getAttributeValue("Font");
				TitleFontSize =  _titleNode.getAttributeValue("FontSize");
				TitleColor =  _titleNode.getAttributeValue("ForegroundColor");
			}
			
			// The element LeftButton fills the first left slot, LeftButton2 the second, and
			// RightButton and RightButton2 the right slots likewise.
			MyXmlNode leftButtonNode = _xmlDoc.getRootNode().selectChildNode("LeftButton");
			if(leftButtonNode!=null)
				LeftTopButton1.FromXmlNode(leftButtonNode);
			
			MyXmlNode leftButton2Node = _xmlDoc.getRootNode().selectChildNode("LeftButton2");
			if(leftButton2Node!=null)
				LeftTopButton2.FromXmlNode(leftButton2Node);
			
			MyXmlNode _rightButtonNode = _xmlDoc.getRootNode().selectChildNode("RightButton");
			if(_rightButtonNode!=null)
				RightTopButton1.FromXmlNode(_rightButtonNode);
			
			MyXmlNode _rightButton2Node = _xmlDoc.getRootNode().selectChildNode("RightButton2");
			if(_rightButton2Node!=null)
				RightTopButton2.FromXmlNode(_rightButton2Node);
		}
		
	}

}
