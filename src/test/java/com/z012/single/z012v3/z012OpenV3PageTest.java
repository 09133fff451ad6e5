package com.z012.single.z012v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.ui.HtmlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

/**
 * OpenV3Page.open 打开一个v3应用包：HtmlActivity 启动本地服务，页面模板带服务数据，/te/ 命令应答
 */
@RunWith(RobolectricTestRunner.class)
public class z012OpenV3PageTest {

	@After
	public void stopServer() {
		z012V3App.close();
	}

	@Test
	public void openShowsAppServedOnLocalServer() throws Exception {
		// 新运行时的全局变量（Application.setmem）与v3应用的 Memory 共用
		z012Application.Instance.dictMemValues.put("city", "Hangzhou");
		HtmlActivity activity = z012V3App.open("terminal.config", z012V3App.TERMINAL,
				"config/hello.rs", "<service result-id=\"ds\"><http-result result-type=\"dataset-json\"/><process-data>"
						+ "<get-http-para id=\"who\" para-name=\"who\"/>"
						+ "<write-dataset id=\"ds\"><set-dataset-value key=\"greeting\" value=\"Hello {who}\"/></write-dataset>"
						+ "</process-data></service>",
				"webapp/default/index.htm", "<%databind id=\"hello\"%><p><%value_of id=\"greeting\"%></p>");
		assertTrue(z012V3App.opened.GetOneBoolean("data", false));
		Intent started = activity.getIntent();
		assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("index.htm", started.getStringExtra("url"));
		// 解压后应用包已删除
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "main/app/data/public/demo.zip").exists());

		// 首页在本地服务上
		String root = z012V3App.root();
		assertEquals(root + "/tf/index.htm", UIViewMgr.Instance().CurrentAppContentViewFrame.getCurrentUrl());
		assertEquals("<p>Hello v3</p>", z012V3App.get("/tf/index.htm?who=v3"));
		assertEquals("{\"greeting\":\"Hello v3\"}", z012V3App.get("/ts/hello?who=v3"));
		assertEquals("{\"TaskID\":\"7\",\"IsSucceed\":\"1\",\"Result\":\"Hangzhou\"}", z012V3App.te("Memory/GetValue", "Key=city"));
	}
}
