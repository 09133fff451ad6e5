/*
 * Serializable data holder for one node in a tree of app entries. Every attribute is kept as a
 * string, including the flag-like and version-like ones, and the children list nests further
 * AppObject nodes to any depth. Each property has a plain getter and setter that store and return
 * the value as given, with no validation, conversion or defaults, so a property that was never set
 * reads back as null.
 */
package com.z012.single.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppObject implements Serializable{
	
	/**
	 * Explicit version id for Java serialization; a stream written with a different id fails to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	
	private String name;
	
	private String packageid;
	
	private String isleaf;
	
	private String icon;
	
	/**
	 * Child nodes of this entry, null until setChildren is called. Because ArrayList and AppObject
	 * are both serializable, the whole subtree is serialized together with its root.
	 */
	private ArrayList<AppObject> children;
	
	private String isimportant;
	
	private String bgcolor;
	
	private String appid;
	
	private String entry;

	private String entryid;

	private String packagetype;

	private String userlevel;

	private String internalver;

	private String lowestver;

	private String highestosver;

	private String lowestosver;

	private String isshowback;

	private String menuconfig;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(String isleaf) {
		this.isleaf = isleaf;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing elements through it
	 * changes this object's children.
	 */
	public ArrayList<AppObject> getChildren() {
		return children;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here; passing
	 * null clears the children.
	 */
	public void setChildren(ArrayList<AppObject> children) {
		this.children = children;
	}

	public String getIsimportant() {
		return isimportant;
	}

	public void setIsimportant(String isimportant) {
		this.isimportant = isimportant;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getEntryid() {
		return entryid;
	}

	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}

	public String getPackagetype() {
		return packagetype;
	}

	public void setPackagetype(String packagetype) {
		this.packagetype = packagetype;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getInternalver() {
		return internalver;
	}

	public void setInternalver(String internalver) {
		this.internalver = internalver;
	}

	public String getLowestver() {
		return lowestver;
	}

	public void setLowestver(String lowestver) {
		this.lowestver = lowestver;
	}

	public String getHighestosver() {
		return highestosver;
	}

	public void setHighestosver(String highestosver) {
		this.highestosver = highestosver;
	}

	public String getLowestosver() {
		return lowestosver;
	}

	public void setLowestosver(String lowestosver) {
		this.lowestosver = lowestosver;
	}

	public String getIsshowback() {
		return isshowback;
	}

	public void setIsshowback(String isshowback) {
		this.isshowback = isshowback;
	}

	public String getMenuconfig() {
		return menuconfig;
	}

	public void setMenuconfig(String menuconfig) {
		this.menuconfig = menuconfig;
	}


}
