/*
 * Runs $AppDataFile, $AppSourceFile and $AppLog calls from page scripts and checks the results
 * both through the script and on disk. KEEP defines one script callback per listed key that stores
 * its result under that key. A test prepends KEEP and reads the result back with data(key) or
 * await(key); synchronous calls store their returned field with put instead. Data paths resolve
 * under the main applet's public data root and source paths under its base adapter root, and the
 * tests confirm with plain java.nio reads and writes there. Paths that climb above the data root
 * must be refused and must leave the outside file untouched.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static com.z012.single.AppletRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static z012lib.z012Core.z012Model.z012ModelDefine.z012ModelScripts.data;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;

/**
 * $AppDataFile（应用数据目录）、$AppSourceFile（应用源文件目录）、$AppLog 从页面脚本调用。
 */
@RunWith(RobolectricTestRunner.class)
public class z012AppFilesTest {
	/** 每个回调函数把结果存在同名变量里 */
	static final String KEEP = "['w', 'r', 'f', 'g', 'z', 'u', 'df', 'dd', 'out', 'outw'].forEach(function(k) {"
			+ " this[k] = function(r) { put(k, r); }; });";

	@Test
	public void dataFilesAreWrittenReadAndListedInTheAppletDataFolder() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// writefile creates the missing d folder itself; the callback answers "true".
		AppletRunner.run(frame, KEEP + "call('$AppDataFile', 'writefile', {file: 'd/a.txt', data: 'hello', oncallback: 'w'});");
		assertEquals("true", data("w"));
		File root = new File(z012RunTimeInterfacecs.GetMainApplet().getPublicData().getRootPath());
		assertEquals("hello", read(new File(root, "d/a.txt")));

		AppletRunner.run(frame, "call('$AppDataFile', 'readfile', {file: 'd/a.txt', oncallback: 'r'});"
				+ "call('$AppDataFile', 'getfiles', {dir: 'd', oncallback: 'f'});"
				+ "call('$AppDataFile', 'getdirs', {dir: '', oncallback: 'g'});"
				+ "put('fe', call('$AppDataFile', 'fileexist', {file: 'd/a.txt'}).data);"
				+ "put('fn', call('$AppDataFile', 'fileexist', {file: 'd/b.txt'}).data);"
				+ "put('de', call('$AppDataFile', 'direxist', {dir: 'd'}).data);");
		assertEquals("hello", data("r"));
		// getfiles gives names relative to the requested folder with a leading slash, e.g.
		// "/a.txt" for d/a.txt, and getdirs on '' gives "/d".
		assertEquals("/a.txt", new JSONObject(await("f")).getJSONArray("data").getString(0));
		assertTrue(list("g").contains("/d"));
		// fileexist and direxist answer synchronously, so their data was stored with put rather
		// than through a callback.
		assertEquals("true", AppletRunner.mem("fe"));
		assertEquals("false", AppletRunner.mem("fn"));
		assertEquals("true", AppletRunner.mem("de"));
	}

	@Test
	public void zipAndUnzipInTheDataFolder() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		File root = new File(z012RunTimeInterfacecs.GetMainApplet().getPublicData().getRootPath());
		write(new File(root, "logs/today.txt"), "line");
		AppletRunner.run(frame, KEEP + "call('$AppDataFile', 'zip', {source: 'logs/today.txt', oncallback: 'z'});");
		JSONObject zip = new JSONObject(data("z"));
		// A file zips beside itself with .zip in place of its extension, so logs/today.txt becomes
		// logs/today.zip. size is that archive's length in bytes, as text.
		assertEquals("logs/today.zip", zip.getString("path"));
		assertEquals(String.valueOf(new File(root, "logs/today.zip").length()), zip.getString("size"));

		AppletRunner.run(frame, "call('$AppDataFile', 'unzip', {source: 'logs/today.zip', oncallback: 'u'});");
		// unzip extracts into a folder named after the archive without .zip, so today.txt ends up
		// at logs/today/today.txt.
		assertEquals("logs/today", data("u"));
		assertEquals("line", read(new File(root, "logs/today/today.txt")));
	}

	@Test
	public void zipOfAFolderInTheDataRootIsNamedAfterIt() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		File root = new File(z012RunTimeInterfacecs.GetMainApplet().getPublicData().getRootPath());
		write(new File(root, "box/a.txt"), "a");
		AppletRunner.run(frame, KEEP + "call('$AppDataFile', 'zip', {source: 'box', oncallback: 'z'});");
		// A folder zips to its own name plus .zip in the same parent, here box.zip in the data
		// root.
		assertEquals("box.zip", new JSONObject(data("z")).getString("path"));
		assertTrue(new File(root, "box.zip").isFile());
	}

	@Test
	public void dataFilesAreDeletedAndPathsOutsideTheFolderRefused() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		File root = new File(z012RunTimeInterfacecs.GetMainApplet().getPublicData().getRootPath());
		write(new File(root, "d/a.txt"), "a");
		write(new File(root, "e/b.txt"), "b");
		// The file sits in the data root's parent, one ../ up, which is where the refused paths
		// below point.
		File outside = new File(root.getParentFile(), "secret.txt");
		write(outside, "keep");
		AppletRunner.run(frame, KEEP + "call('$AppDataFile', 'delfile', {file: 'd/a.txt', oncallback: 'df'});"
				+ "call('$AppDataFile', 'deldir', {dir: 'e', oncallback: 'dd'});"
				+ "call('$AppDataFile', 'readfile', {file: '../secret.txt', oncallback: 'out'});"
				+ "call('$AppDataFile', 'writefile', {file: '../secret.txt', data: 'x', oncallback: 'outw'});"
				+ "put('oute', call('$AppDataFile', 'fileexist', {file: '../secret.txt'}).code);");
		assertEquals("true", data("df"));
		assertEquals("true", data("dd"));
		assertFalse(new File(root, "d/a.txt").exists());
		assertFalse(new File(root, "e").exists());
		// Outside the root, readfile answers a code other than "0", writefile answers "false" and
		// fileexist answers code "x".
		assertFalse("0".equals(new JSONObject(await("out")).getString("code")));
		assertEquals("false", data("outw"));
		assertEquals("x", AppletRunner.mem("oute"));
		// The outside file still holds "keep", so the refused write changed nothing.
		assertEquals("keep", read(outside));
	}

	@Test
	public void sourceFilesAreWrittenReadListedAndDeletedInTheAppletSource() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, KEEP + "call('$AppSourceFile', 'writefile', {file: 'notes/n.txt', data: 'src', oncallback: 'w'});");
		assertEquals("true", data("w"));
		// Source files live under the base adapter root, not under the data root.
		File base = new File(z012RunTimeInterfacecs.GetMainApplet().AppAdapters.getBaseAppAdpter().getRootPath());
		assertEquals("src", read(new File(base, "notes/n.txt")));

		AppletRunner.run(frame, "call('$AppSourceFile', 'readfile', {file: 'notes/n.txt', oncallback: 'r'});"
				+ "call('$AppSourceFile', 'getfiles', {directory: 'notes', oncallback: 'f'});"
				+ "call('$AppSourceFile', 'getdirectories', {directory: '/', oncallback: 'g'});"
				+ "put('fe', call('$AppSourceFile', 'fileexist', {file: 'notes/n.txt'}).data);"
				+ "put('de', call('$AppSourceFile', 'directoryexist', {directory: 'notes'}).data);");
		assertEquals("src", data("r"));
		// Unlike $AppDataFile, getfiles here names its parameter directory and answers bare names
		// without a leading slash.
		assertEquals("[n.txt]", list("f").toString());
		assertTrue(list("g").contains("notes"));
		assertEquals("true", AppletRunner.mem("fe"));
		assertEquals("true", AppletRunner.mem("de"));

		AppletRunner.run(frame, "call('$AppSourceFile', 'deletefile', {file: 'notes/n.txt', oncallback: 'df'});");
		assertEquals("true", data("df"));
		assertFalse(new File(base, "notes/n.txt").exists());
		AppletRunner.run(frame, "call('$AppSourceFile', 'deletedirectory', {directory: 'notes', oncallback: 'dd'});");
		assertEquals("true", data("dd"));
		assertFalse(new File(base, "notes").exists());
	}

	@Test
	public void appLogTakesDebugLines() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		z012RunTimeInterfacecs.setWriteLog(true, false);
		AppletRunner.run(frame, "put('log', call('$AppLog', 'writedebug', {message: 'hello'}).code);"
				+ "call('$AppLog', 'writedebug', {message: 'again'});");
		assertEquals("0", AppletRunner.mem("log"));
		// The debug log file is named after today's date in the log root as debugyyyyMMdd.txt.
		// Each message appears after "==>" and a tab.
		String log = read(new File(z012Application.Instance.getLogRootPath(), "debug" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt"));
		assertTrue(log, log.contains("==>\thello") && log.contains("==>\tagain"));
	}

	/** 回调结果中的文本数组 */
	private static java.util.List<String> list(String key) throws Exception {
		// Parses the callback JSON and copies its data array into strings, so tests can use
		// contains and toString.
		org.json.JSONArray array = new JSONObject(await(key)).getJSONArray("data");
		java.util.List<String> items = new java.util.ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getString(i));
		}
		return items;
	}

	private static void write(File file, String text) throws Exception {
		// Parent folders are made first, since Files.write does not create them.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
