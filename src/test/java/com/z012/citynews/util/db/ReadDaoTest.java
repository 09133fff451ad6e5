/*
 * Checks that ReadDao records an article as read at most once: inserting the same ID twice leaves
 * one matching row, and an ID never inserted still queries as unread.
 */
package com.z012.citynews.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * 已读状态：存在 jc_smwy.db 的 readstatus_tab 中，每篇文章至多一行；没读过的文章查不到。
 */
@RunWith(RobolectricTestRunner.class)
public class ReadDaoTest {

	@Test
	public void articleOpenedTwiceIsStoredOnceOnDisk() {
		Application app = RuntimeEnvironment.getApplication();
		ReadDao dao = ReadDao.getInstance(app);
		assertFalse(dao.queryArticle("1002"));
		dao.insertArticle("1002");
		dao.insertArticle("1002");

		assertTrue(dao.queryArticle("1002"));
		assertFalse(dao.queryArticle("1003"));
		// Opens the database file read-only beside the DAO, so the row count comes straight from
		// disk rather than through ReadDao's own query.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("jc_smwy.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "readstatus_tab", "articleID = ?", new String[] { "1002" }));
		db.close();
	}
}
