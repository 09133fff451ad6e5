/*
 * Holds one article's full detail: the list fields plus channel name, content, activity type and
 * comment count, all as strings.
 */
package com.z012.citynews.bean;

public class ArticleDetail {
	public String id; //文章ID
	public String name; //文章名称
	public String summary; //简介
	public String channelName;
	public String publishdate; //发布时间
	public String source; //来源
	public String pubPath; //路径
	public String imgUrl;
	public String content;
	public String activityType;
	public String commentCount;
	public boolean collectionTag;
}
