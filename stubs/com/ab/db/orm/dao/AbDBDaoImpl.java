// Stand-in for the AndBase library (com.ab.db.orm.dao.AbDBDaoImpl): a DAO over AbDBHelper for the bean type
// given as the subclass's type argument (e.g. ReadDao extends AbDBDaoImpl<ReadStatus>).
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class AbDBDaoImpl<T> {

	private AbDBHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private SQLiteDatabase db;

	@SuppressWarnings("unchecked")
	public AbDBDaoImpl(AbDBHelper dbHelper) {
		this.dbHelper = dbHelper;
		this.clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		this.tableName = AbDBHelper.getTableName(clazz);
	}

	/**
	 * 打开可写数据库；transaction为true时开启事务
	 */
	public synchronized void startWritableDatabase(boolean transaction) {
		db = dbHelper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	/**
	 * 插入一条记录，@Id列由数据库自增
	 * @return 新行的rowid，失败为-1
	 */
	public synchronized long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : clazz.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null || field.getAnnotation(Id.class) != null) {
					continue;
				}
				field.setAccessible(true);
				putValue(values, column.name(), field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return db.insert(tableName, null, values);
	}

	/**
	 * 按条件计数，where中的?由whereArgs依次替换
	 */
	public synchronized int queryCount(String where, String[] whereArgs) {
		return (int) DatabaseUtils.queryNumEntries(db, tableName, where, whereArgs);
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Byte) {
			values.put(key, (Byte) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof byte[]) {
			values.put(key, (byte[]) value);
		} else {
			values.put(key, value.toString());
		}
	}
}
