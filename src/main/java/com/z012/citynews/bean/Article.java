/*
 * Plain data holder for one article in a list; it is Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.z012.citynews.bean;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id; //文章ID
	public String name; //文章名称
	public String summary; //简介
	public String publishdate; //发布时间
	public String imgUrl;
	public String source; //来源
	public String pubPath; //路径
	public boolean collectionTag;
}
