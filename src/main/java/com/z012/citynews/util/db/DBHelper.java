/*
 * Configures the ORM database helper with a fixed database file, schema version 2 and a single
 * table mapped from ReadStatus.
 */
package com.z012.citynews.util.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.z012.citynews.bean.ReadStatus;

public class DBHelper extends AbDBHelper {

	// 数据库名
	private static final String DBNAME = "jc_smwy.db";
	// 数据库版本
	private static final int DBVERSION = 2;
	// 要初始化的表
	private static final Class<?>[] clazz = { ReadStatus.class };

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
