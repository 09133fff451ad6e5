/*
 * Plain holder with no defaults: every field is null until its setter runs, and item keeps the
 * same node object that was passed in. Only name, background color and item have getters in this
 * class.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Menu;

import z012lib.z012Core.z012ConfigData.z012JsonNode;

/**
 * 弹出菜单的一项：id、名称、图标、背景色，以及脚本传入的原始节点
 */
public class z012PopupMenuItem {

	private String id;
	private String name;
	private String icon;
	private String backgroundcolor;
	private z012JsonNode item;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public z012JsonNode getItem() {
		return item;
	}

	public void setItem(z012JsonNode item) {
		this.item = item;
	}
}
