/*
 * Channel record that the channel screens parse from a JSON "body" node; there a non-empty
 * serialId marks a channel as chosen.
 */
package com.z012.citynews.bean;

import java.io.Serializable;

public class Channel  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id; //频道ID
	public String code1; //分类编码
	public String title; //频道名称
	public String regionCode;
	public String logo;
	public String isSuggest;
	public String serialId;
	public String parentId; //父频道ID
	public String path;//路径
	public String name; 
}
