/*
 * Robolectric tests for /te/ commands that answer at once, using an app opened from
 * z012V3App.FILES before each test. They cover AppEnvironment, Memory, Sqlite, LocalFile, page
 * masks, bottom bars and back navigation, reloading the horizontal and vertical array layouts,
 * HttpRequest and InvokeParas parsing, and a multipart post to a service. Answers are compared as
 * JSON strings wrapped by ok(). The local server is closed once, after the whole class.
 */
package com.z012.single.z012v3;

import static com.z012.single.z012v3.z012V3App.te;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.z012.single.z012v3.UIView.AppFrameView;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.ArrayView.HLayout.ArrayViewControl_HLayout;
import com.z012.single.z012v3.UIView.ArrayView.VLayout.ArrayViewControl_VLayout;
import com.z012.single.z012v3.UIView.UIViewMgr;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import z012.java.localext.InvokeParas;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.webserver.HttpRequest;

/**
 * v3页面的当场应答命令（/te/）：AppEnvironment、Memory、Sqlite、LocalFile、Page 遮罩；以及本地服务的请求解析
 */
@RunWith(RobolectricTestRunner.class)
public class z012V3CommandsTest {

	/**
	 * Runs before each test, so each test starts from a freshly opened app.
	 */
	@Before
	public void openApp() throws Exception {
		z012V3App.open(z012V3App.FILES);
	}

	/**
	 * Runs once after the class, not after each test.
	 */
	@AfterClass
	public static void stopServer() {
		z012V3App.close();
	}

	@Test
	public void appEnvironmentAnswersDeviceAndAppFacts() throws Exception {
		assertEquals(ok("\"Android\""), te("AppEnvironment/OSName", ""));
		assertEquals(ok("\"" + android.os.Build.MODEL + "\""), te("AppEnvironment/DeviceName", ""));
		assertEquals(ok("\"demo\""), te("AppEnvironment/AppUniqueID", ""));
		assertEquals(ok("\"1.0\""), te("AppEnvironment/AppVersion", ""));
		assertEquals(ok("\"DataVersion1.0\""), te("AppEnvironment/AppDataVersionName", ""));
		assertEquals(ok("{\"width\":" + SysEnvironment.Instance().BrowserWidth + ",\"height\":"
				+ SysEnvironment.Instance().BrowserHeight + "}"), te("AppEnvironment/ScreenSize", ""));
		// 未定义的操作应答失败
		assertTrue(te("AppEnvironment/Nothing", "").startsWith("{\"TaskID\":\"7\",\"IsSucceed\":\"0\""));
	}

	@Test
	public void memoryKeepsValuesForTheRun() throws Exception {
		assertEquals(ok("\"true\""), te("Memory/SetValue", "Key=user&Value=%E5%BC%A0%20san"));
		assertEquals(ok("\"\\u5f20 san\""), te("Memory/GetValue", "Key=user"));
		// After Clear, a missing key answers with an empty string rather than a failure.
		te("Memory/Clear", "");
		assertEquals(ok("\"\""), te("Memory/GetValue", "Key=user"));
	}

	@Test
	public void sqliteExecutesAndQueriesTheAppDatabase() throws Exception {
		// ExecuteSql answers with an empty string, not a JSON envelope.
		assertEquals("", te("Sqlite/ExecuteSql", "DbName=notes&Sql=" + enc("CREATE TABLE note (id INTEGER, title TEXT, tag TEXT)")));
		te("Sqlite/ExecuteSql", "DbName=notes&Sql=" + enc("INSERT INTO note VALUES (1, 'milk', 'home')"));
		te("Sqlite/ExecuteSql", "DbName=notes&Sql=" + enc("INSERT INTO note VALUES (2, 'bread', NULL)"));
		// Query values come back as strings, except SQL NULL, which becomes JSON null; Count is
		// the number of rows.
		assertEquals(ok("{\"Count\":2,\"Rows\":[{\"id\":\"1\",\"title\":\"milk\",\"tag\":\"home\"},"
				+ "{\"id\":\"2\",\"title\":\"bread\",\"tag\":null}]}"),
				te("Sqlite/QuerySql", "DbName=notes&Sql=" + enc("SELECT id, title, tag FROM note ORDER BY id")));
		// 数据库在应用数据目录的 db 下
		assertTrue(new File(SysEnvironment.Instance().getCurrentApp().DataDbPath, "notes.db").exists());
	}

	@Test
	public void sqliteKeepsEachAppsOwnDatabase() throws Exception {
		te("Sqlite/ExecuteSql", "DbName=notes&Sql=" + enc("CREATE TABLE IF NOT EXISTS note (id INTEGER)"));
		// 另一个应用的同名数据库在它自己的数据目录下
		String root = new File(SysEnvironment.Instance().getCurrentApp().DataDbPath).getParentFile().getParent();
		AppData other = new AppData(root + "/other", root + "/otherdata", null);
		// The other app's notes database has no note table, so the table created above lives only
		// in this app's database.
		assertEquals(0, other.GetDbConnection("notes").getDataResult("SELECT name FROM sqlite_master WHERE name='note'").size());
	}

	@Test
	public void localFileManagesAppDataFiles() throws Exception {
		assertEquals(ok("\"true\""), te("LocalFile/WriteFile", "FileName=docs/a.txt&TextContent=abc"));
		assertEquals(ok("\"abc\""), te("LocalFile/ReadFile", "FileName=docs/a.txt"));
		assertEquals(ok("{\"Exist\":true}"), te("LocalFile/FileExist", "FileName=docs/a.txt"));
		assertEquals(ok("{\"Count\":1,\"Result\":[{\"Name\":\"a.txt\"}]}"), te("LocalFile/GetFiles", "Directory=docs"));
		assertEquals(ok("{\"Count\":1,\"Result\":[{\"Name\":\"docs\"}]}"), te("LocalFile/GetDirectories", "Directory="));
		te("LocalFile/DeleteFile", "FileName=docs/a.txt");
		assertEquals(ok("{\"Exist\":false}"), te("LocalFile/FileExist", "FileName=docs/a.txt"));
		te("LocalFile/DeleteDirectory", "Directory=docs");
		assertEquals(ok("{\"Count\":0,\"Result\":[]}"), te("LocalFile/GetDirectories", "Directory="));
		// 不能读应用数据目录之外的文件
		assertEquals(ok("\"Invalid file name: ../x.txt\""), te("LocalFile/ReadFile", "FileName=../x.txt"));
	}

	@Test
	public void pageMaskShowsAndTellsWhetherItWasReplaced() throws Exception {
		String task = te("Page/ShowMaskView", "Text=" + enc("加载中"));
		// The regex pulls the mask's id out of the Result field of the answer.
		String id = task.replaceAll(".*\"Result\":\"(\\d+)\".*", "$1");
		assertEquals("加载中", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(ok("{\"Canceled\":false}"), te("Page/IsMaskCanceled", "TaskID=" + id));
		// 新的遮罩取代前一个
		te("Page/ShowMaskView", "Text=x");
		// The first mask reports Canceled once a second ShowMaskView replaces it.
		assertEquals(ok("{\"Canceled\":true}"), te("Page/IsMaskCanceled", "TaskID=" + id));
		te("Page/HideMaskView", "");
		assertNull(UIViewMgr.Instance().UIMaskView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bottomBarWorksWithoutItsImageFiles() throws Exception {
		// 按钮的图片文件不存在：底部栏照常建立、点击
		FileOutputStream out = new FileOutputStream(new File(SysEnvironment.Instance().getCurrentApp().ModelWebAppPath, "bottom2.xml"));
		out.write(("<BottomBar><Buttons><Button Name=\"Home\" Image=\"none.png\" SelectedImage=\"none-on.png\"/>"
				+ "<Button Name=\"Me\"/></Buttons></BottomBar>").getBytes("UTF-8"));
		out.close();
		te("Page/ShowIn", "Url=next.htm&BottomBar=bottom2.xml&IsBottomBarVisible=true");
		AppFrameView frame = UIViewMgr.Instance().CurrentAppContentViewFrame;
		assertNotNull(frame.GetBottomButton(1));
		frame.GetBottomButton(0).performClick();
		// 选中标记（第三个子视图）显示
		assertEquals(View.VISIBLE, frame.GetBottomButton(0).getChildAt(2).getVisibility());
	}

	@Test
	public void backLeavesAPageWithABottomBarForOneWithout() throws Exception {
		// The next page has a bottom bar and index.htm has none, so going back must remove the
		// buttons.
		te("Page/ShowNext", "Url=next.htm&BottomBar=bottom.xml&IsBottomBarVisible=true");
		te("Page/ShowBack", "");
		AppFrameView frame = UIViewMgr.Instance().CurrentAppContentViewFrame;
		assertTrue(frame.getCurrentUrl(), frame.getCurrentUrl().endsWith("/index.htm"));
		assertNull(frame.GetBottomButton(0));
	}

	@Test
	public void layoutsReloadedWithANewModelShowOnlyItsItems() throws Exception {
		ArrayViewModel model = new ArrayViewModel();
		// A Top item of height 100 plus one item with no Dock, which fills the rest.
		model.ArrayViewItems.add(item("Url=next.htm", "Dock=Top", "Height=100"));
		model.ArrayViewItems.add(item("Url=other.htm"));
		ArrayViewControl_VLayout vlayout = new ArrayViewControl_VLayout();
		vlayout.LoadModel(model);
		// Loading twice checks that a reload replaces the children; two children means nothing was
		// appended.
		vlayout.LoadModel(model);
		assertEquals(2, vlayout.getChildCount());
		// The fill item is the second child, with height BrowserHeight - 100.
		assertEquals(SysEnvironment.Instance().BrowserHeight - 100,
				((LinearLayout.LayoutParams) vlayout.getChildAt(1).getLayoutParams()).height);
		// The same model is reused with the first item docked Left and 100 wide, so the fill item
		// is BrowserWidth - 100 wide.
		model.ArrayViewItems.get(0).SetValue("Dock", "Left");
		model.ArrayViewItems.get(0).SetValue("Width", "100");
		ArrayViewControl_HLayout hlayout = new ArrayViewControl_HLayout();
		hlayout.LoadModel(model);
		hlayout.LoadModel(model);
		assertEquals(2, hlayout.getChildCount());
		assertEquals(SysEnvironment.Instance().BrowserWidth - 100,
				((LinearLayout.LayoutParams) hlayout.getChildAt(1).getLayoutParams()).width);
	}

	@Test
	public void requestParserReadsPathQueryAndForm() throws Exception {
		HttpRequest request = new HttpRequest(("POST /ts/x?a=1&b=%E4%BD%A0/ HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded"
				+ "\r\n\r\na=2&c=%u4F60+hao&e=x%3Dy").getBytes("UTF-8"));
		// The query also arrives in the body; query values win, so a reads "1".
		assertEquals("POST", request.HttpVerb);
		// 末尾的 / 去掉；地址中的参数优先于实体中的
		assertEquals("/ts/x?a=1&b=%E4%BD%A0", request.UrlAbsolutePath);
		assertEquals("1", request.getParaValue("a"));
		assertEquals("你", request.getParaValue("b"));
		// The body shows that %u escapes and + as a space are both decoded, and that an encoded =
		// stays part of the value.
		assertEquals("你 hao", request.getParaValue("c"));
		assertEquals("x=y", request.getParaValue("e"));
		// A parameter that is absent reads as "" rather than null.
		assertEquals("", request.getParaValue("none"));
		try {
			// A first line with no protocol part must throw.
			new HttpRequest("GET /ts/x\r\n\r\n".getBytes("UTF-8"));
			fail("first line without protocol");
		} catch (Exception expected) {
		}
		// 命令路径：服务/操作/TaskID，空值也是参数
		InvokeParas paras = new InvokeParas("/Memory/SetValue/t9", "Key=k&Value=");
		assertEquals("Memory.SetValue.t9", paras.getServiceName() + "." + paras.getActionName() + "." + paras.getSessionID());
		assertEquals("", paras.GetParamByName("Value"));
		try {
			// A command path without its third part, the TaskID, must throw.
			new InvokeParas("/Memory/SetValue", "");
			fail("path without TaskID");
		} catch (Exception expected) {
		}
		// 没有等待的结果时 /tec/ 应答为空
		assertEquals("", z012V3App.get("/tec/x"));
	}

	@Test
	public void multipartFormReachesTheService() throws Exception {
		String body = "--b0\r\nContent-Disposition: form-data; name=\"who\"\r\n\r\nv3\r\n"
				+ "--b0\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n!\r\n"
				+ "--b0--\r\n";
		// The who field and a file part arrive in one multipart body with boundary b0; the
		// service's answer is checked.
		assertEquals("{\"greeting\":\"Hello v3!\"}", z012V3App.request(z012V3App.root() + "/ts/hello", body,
				"multipart/form-data; boundary=b0"));
	}

	/**
	 * Wraps a result in the envelope te() answers with: TaskID 7 and IsSucceed "1".
	 */
	private static String ok(String result) {
		return "{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":" + result + "}";
	}

	/**
	 * Each argument is "key=value" and splits on =, so only the text between the first and second
	 * = is kept; "Url=a=b" gives "a".
	 */
	private static ArrayViewItem item(String... values) {
		ArrayViewItem item = new ArrayViewItem();
		for (String value : values) {
			item.SetValue(value.split("=")[0], value.split("=")[1]);
		}
		return item;
	}

	private static String enc(String s) throws Exception {
		// URLEncoder writes spaces as +, which become %20 here; a literal + was already encoded as
		// %2B, so it is unaffected. For example, "a b" gives "a%20b".
		return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}
}
