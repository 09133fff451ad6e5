/*
 * Records which articles have been read in the ReadStatus table. getInstance reuses one DAO and
 * opens a writable database on every call. insertArticle checks queryArticle first, so it stores
 * each article ID at most once.
 */
package com.z012.citynews.util.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.z012.citynews.bean.ReadStatus;

public class ReadDao extends AbDBDaoImpl<ReadStatus> {

	private static ReadDao dao;

	public ReadDao(Context context) {
		super(new DBHelper(context));
	}

	public static ReadDao getInstance(Context context) {
		if (dao == null) {
			dao = new ReadDao(context);
		}
		dao.startWritableDatabase(false);
		return dao;
	}
	

	/**
	 * 插入一条值
	 *
	 * @param articleID
	 *            文章ID
	 */
	public void insertArticle(String articleID) {
		if(!queryArticle(articleID)){
			ReadStatus readStatus = new ReadStatus();
			readStatus.articleID = articleID;
			dao.insert(readStatus);
		}
		
	}

	/**
	 * 根据articleID查询数据
	 *
	 * @param articleID
	 *            查询条件articleID
	 * @return 是否存在该记录
	 */
	public boolean queryArticle(String articleID) {
		// Any count above zero counts as read.
		int count = dao.queryCount("articleID = ?", new String[] { articleID });
		return count == 0 ? false : true;
	}

}
