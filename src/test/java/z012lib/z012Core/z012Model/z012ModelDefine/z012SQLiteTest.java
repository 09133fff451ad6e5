/*
 * Runs SQL through $SQLite from the page script against the database m.db and checks the
 * changed-row counts and the rows read back. setUp opens a new frame and creates table t before
 * each test. The execute and query helpers each send one call with a fresh key, wait for the first
 * callback and require code "0". execute returns data.result, the number of changed rows as text;
 * query returns data as an array of row objects whose values read as strings.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 页面脚本调用 $SQLite：execute 与 query（Robolectric 的真实 SQLite）。
 */
@RunWith(RobolectricTestRunner.class)
public class z012SQLiteTest {

	private z012BaseActivity frame;

	@Before
	public void setUp() throws Exception {
		frame = z012ModelScripts.open();
		// CREATE changes no rows, so its result is "0".
		assertEquals("0", execute("CREATE TABLE t (id INTEGER, name TEXT)"));
	}

	@Test
	public void executeChangesRowsAndQueryReadsThem() throws Exception {
		// 以 ; 分开的多条 INSERT 一起执行
		assertEquals("2", execute("INSERT INTO t VALUES (1, 'a');INSERT INTO t VALUES (2, 'b')"));
		assertEquals("1", execute("UPDATE t SET name = 'c' WHERE id = 1"));
		assertEquals("1", execute("DELETE FROM t WHERE id = 2"));
		JSONArray rows = query("SELECT id, name FROM t");
		assertEquals(1, rows.length());
		assertEquals("1", rows.getJSONObject(0).getString("id"));
		assertEquals("c", rows.getJSONObject(0).getString("name"));
	}

	@Test
	public void updateAndDeleteTakeAnyCaseAndAnOptionalWhere() throws Exception {
		execute("INSERT INTO t VALUES (1, 'a');INSERT INTO t VALUES (2, 'b')");
		// Lower-case keywords work; only the row with id 2 changes.
		assertEquals("1", execute("update t set name = 'x' where id = 2"));
		// Without WHERE, every row is updated, here both of them.
		assertEquals("2", execute("UPDATE t SET name = 'y'"));
		assertEquals("2", execute("delete from t"));
		assertEquals(0, query("select * from t").length());
	}

	@Test
	public void updateKeepsCommasAndExpressionsInTheSetClause() throws Exception {
		execute("INSERT INTO t VALUES (1, 'a')");
		// The comma inside the quoted name and the expression id + 1 both survive: the row ends
		// with id 2 and the whole name.
		assertEquals("1", execute("UPDATE t SET name = 'Smith, John', id = id + 1 WHERE id = 1"));
		JSONArray rows = query("SELECT id, name FROM t");
		assertEquals("2", rows.getJSONObject(0).getString("id"));
		assertEquals("Smith, John", rows.getJSONObject(0).getString("name"));
	}

	@Test
	public void badSqlIsAnError() throws Exception {
		// Both calls go out before either answer is awaited; separate keys keep the callbacks
		// apart. A failure arrives as the first callback with code "1".
		z012ModelScripts.call(frame, "$SQLite", "execute", "{db: 'm.db', sql: 'INSERT INTO nosuch VALUES (1)'}", "bad");
		z012ModelScripts.call(frame, "$SQLite", "query", "{db: 'm.db', sql: 'SELECT * FROM nosuch'}", "badq");
		assertEquals("1", z012ModelScripts.await("bad", 1).getString("code"));
		assertEquals("1", z012ModelScripts.await("badq", 1).getString("code"));
	}

	/**
	 * One counter for both helpers, so each call in a test gets a new key such as x1, then q2; a
	 * reused key could make await return an older callback.
	 */
	private int calls;

	private String execute(String sql) throws Exception {
		String key = "x" + (++calls);
		// JSONObject.quote turns the SQL into a double-quoted JS string literal, so single quotes
		// inside the SQL pass through unchanged.
		z012ModelScripts.call(frame, "$SQLite", "execute", "{db: 'm.db', sql: " + JSONObject.quote(sql) + "}", key);
		JSONObject r = z012ModelScripts.await(key, 1);
		// On failure the whole callback is the assertion message, so the model's error text is
		// shown.
		assertEquals(r.toString(), "0", r.getString("code"));
		return r.getJSONObject("data").getString("result");
	}

	private JSONArray query(String sql) throws Exception {
		String key = "q" + (++calls);
		z012ModelScripts.call(frame, "$SQLite", "query", "{db: 'm.db', sql: " + JSONObject.quote(sql) + "}", key);
		JSONObject r = z012ModelScripts.await(key, 1);
		assertEquals(r.toString(), "0", r.getString("code"));
		// A query with no rows may come back without an array; this returns an empty one so that
		// length() is 0.
		return r.optJSONArray("data") == null ? new JSONArray() : r.getJSONArray("data");
	}
}
