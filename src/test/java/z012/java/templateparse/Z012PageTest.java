/*
 * Tests how Z012Page compiles and renders templates. The first test runs through the running app's
 * /tf/ handler, where databind fills the page from a service's dataset. The other tests use build,
 * which hands parsed XML data and request parameters straight to buildResult. Bad templates
 * already throw in the Z012Page constructor, so compilation happens before any rendering.
 */
package z012.java.templateparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.z012.single.z012v3.z012V3App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;


/**
 * 页面模板（/tf/）：&lt;% %&gt; 标签 value_of、set_value、if/else、loop、sys_var、include、databind
 */
@RunWith(RobolectricTestRunner.class)
public class Z012PageTest {

	@Rule
	public z012V3App.Session session = new z012V3App.Session();

	@Test
	public void pageTemplatesShowServiceDataAndRequestParameters() throws Exception {
		// The list service writes a dataset with title, count "2" and two item blocks. index.htm
		// binds it through databind id "list".
		z012V3App.open("terminal.config", z012V3App.TERMINAL,
				"config/list.rs", "<service result-id=\"ds\"><http-result result-type=\"dataset-xml\"/><process-data>"
						+ "<get-http-para id=\"who\" para-name=\"who\"/>"
						+ "<write-dataset id=\"ds\"><set-dataset-value key=\"title\" value=\"For {who}\"/>"
						+ "<set-dataset-value key=\"count\" value=\"2\"/>"
						+ "<dataset-w-block block-name=\"item\"><set-dataset-value key=\"name\" value=\"tea\"/></dataset-w-block>"
						+ "<dataset-w-block block-name=\"item\"><set-dataset-value key=\"name\" value=\"milk\"/></dataset-w-block>"
						+ "</write-dataset></process-data></service>",
				"webapp/default/index.htm", "<%databind id=\"list\"%><%include id=\"#common\"%>\n"
						+ "<a href=\"<%sys_var id=\"AppRoot\"%>x\"><%value_of id=\"title\"%></a><%set_value id=\"shown\" value=\"&count\"%>\n"
						+ "<%if id=\"count\" compare_val=\"0\"%>none<%else id=\"count\"%><%loop id=\"item\"%><i><%value_of id=\"row_number\"%>."
						+ "<%value_of id=\"name\"%></i><%endloop id=\"item\"%><%endif id=\"count\"%> <%value_of id=\"shown\"%>",
				"webapp/default/plain.htm", "<%if id=\"mode\" compare_val=\"edit\"%>Edit<%else id=\"mode\"%>View<%endif id=\"mode\"%>"
						+ "<%set_value id=\"m\" value=\"&mode\"%> [<%value_of id=\"m\"%>]");

		// include #common expands to the four /tr/ script tags, and sys_var AppRoot gives "/", so
		// href becomes "/x". Count is 2, not 0, so the else branch loops over the items with
		// row_number counting from 1. shown holds the copied count.
		assertEquals("<script type='text/javascript' charset='utf-8' src='/tr/z012_jquery.js'></script>\n"
				+ "<script type='text/javascript' charset='utf-8' src='/tr/z012_core.js'></script>"
				+ "<script type='text/javascript' charset='utf-8' src='/tr/z012_internal.js'></script>\n"
				+ "<script type='text/javascript' charset='utf-8' src='/tr/z012_ext.js'></script>\n"
				+ "<a href=\"/x\">For v3</a>\n<i>1.tea</i><i>2.milk</i> 2", z012V3App.get("/tf/index.htm?who=v3"));
		// 没有 databind 的页面：条件和取值用请求参数
		assertEquals("Edit [edit]", z012V3App.get("/tf/plain.htm?mode=edit"));
		// With no mode parameter, the if fails and value_of m renders as an empty string.
		assertEquals("View []", z012V3App.get("/tf/plain.htm"));
	}

	/**
	 * dataXml may be null. envPairs alternate name and value and act as request parameters, which
	 * value_of reads when the data has no such column.
	 */
	private static String build(String template, String dataXml, String... envPairs) throws Exception {
		Z012Data data = new Z012Data();
		data.importFromXmlString(dataXml);
		Hashtable<String, String> env = new Hashtable<String, String>();
		for (int i = 0; i < envPairs.length; i += 2) {
			env.put(envPairs[i], envPairs[i + 1]);
		}
		return new Z012Page("t", template).buildResult(data, env);
	}

	@Test
	public void valueOfTakesDefaultLengthLimitAndRequestParameter() throws Exception {
		// A missing column gives default_val. "abcdefgh" with char_len_limit 5 becomes "abc...",
		// but with limit 1 it becomes a bare "a". p is not in the data, so it comes from the
		// parameter "q".
		assertEquals("none|abc...|q|a", build("<%value_of id=\"a\" default_val=\"none\"%>|<%value_of id=\"long\" char_len_limit=\"5\"%>"
				+ "|<%value_of id=\"p\"%>|<%value_of id=\"long\" char_len_limit=\"1\"%>", "<Data><long>abcdefgh</long></Data>", "p", "q"));
	}

	@Test
	public void setValueCopiesLiteralOrColumnToParentLevel() throws Exception {
		// parent_level 1 writes last to the level outside the loop, so after the loop it holds the
		// final row's n, "y". A value without '&' is stored as a literal.
		assertEquals("y|fixed", build("<%loop id=\"r\"%><%set_value id=\"last\" value=\"&n\" parent_level=\"1\"%><%endloop id=\"r\"%>"
				+ "<%value_of id=\"last\"%>|<%set_value id=\"k\" value=\"fixed\"%><%value_of id=\"k\"%>",
				"<Data><r><n>x</n></r><r><n>y</n></r></Data>"));
	}

	@Test
	public void ifComparesIgnoringCaseAsTextOrWithColumn() throws Exception {
		String data = "<Data><a>abc</a><n>10</n><m>10</m><flag>1</flag></Data>";
		// "abc" equals "ABC" because the comparison ignores case.
		assertEquals("eq", build("<%if id=\"a\" compare_val=\"ABC\"%>eq<%else id=\"a\"%>ne<%endif id=\"a\"%>", data));
		// 大小按文本比较："10" 在 "9" 之前
		assertEquals("le", build("<%if id=\"n\" compare_opt=\">\" compare_val=\"9\"%>gt<%else id=\"n\"%>le<%endif id=\"n\"%>", data));
		// A compare_val starting with '&' names another column. n and m are both "10", so "!=" is
		// false.
		assertEquals("same", build("<%if id=\"n\" compare_opt=\"!=\" compare_val=\"&m\"%>diff<%else id=\"n\"%>same<%endif id=\"n\"%>", data));
		// 只有 id 时与 "1" 比较；嵌套
		assertEquals("on+", build("<%if id=\"flag\"%>on<%if id=\"a\" compare_opt=\">=\" compare_val=\"abc\"%>+<%endif id=\"a\"%>"
				+ "<%endif id=\"flag\"%>", data));
	}

	@Test
	public void loopNumbersRowsAndReadsOuterItems() throws Exception {
		// row_index counts from 0. The inner loop still reads sep from the outer data level. Group
		// B has no i rows, and a loop over a missing block outputs nothing.
		assertEquals("A:0,1,;B:;", build("<%loop id=\"g\"%><%value_of id=\"name\"%>:<%loop id=\"i\"%><%value_of id=\"row_index\"%>"
				+ "<%value_of id=\"sep\"%><%endloop id=\"i\"%>;<%endloop id=\"g\"%><%loop id=\"none\"%>?<%endloop id=\"none\"%>",
				"<Data><sep>,</sep><g><name>A</name><i><v>1</v></i><i><v>2</v></i></g><g><name>B</name></g></Data>"));
	}

	@Test
	public void sysVarAndIncludeKnowOneIdEach() throws Exception {
		// Only AppRoot has a value ("/"). Home and an include id other than #common render as
		// empty strings.
		assertEquals("/||", build("<%sys_var id=\"AppRoot\"%>|<%sys_var id=\"Home\"%>|<%include id=\"other\"%>", null));
	}

	@Test
	public void tagAttributesTakeQuotesEscapesAndBareValues() throws Exception {
		// Attribute values may be double- or single-quoted with backslash escapes (\" \n \') or
		// written bare without quotes.
		assertEquals("say \"hi\"\n|it's|bare", build("<%value_of id='a' default_val=\"say \\\"hi\\\"\\n\"%>|"
				+ "<%value_of id=\"b\" default_val='it\\'s'%>|<%value_of id=c default_val=bare%>", null));
	}

	@Test
	public void badTemplatesFailToCompile() throws Exception {
		// In order: unknown tag, unknown attribute, missing id, else without if, unclosed if,
		// endif with the wrong id, unknown compare_opt, two else, unclosed loop, and endloop
		// without loop. Each fails with the same message, naming the page.
		String[] bad = { "<%foo id=\"a\"%>", "<%value_of id=\"a\" size=\"1\"%>", "<%value_of%>", "<%else id=\"a\"%>",
				"<%if id=\"a\"%>x", "<%if id=\"a\"%><%endif id=\"b\"%>", "<%if id=\"a\" compare_opt=\"==\"%><%endif id=\"a\"%>",
				"<%if id=\"a\"%><%else id=\"a\"%><%else id=\"a\"%><%endif id=\"a\"%>", "<%loop id=\"a\"%>x", "<%endloop id=\"a\"%>" };
		for (String template : bad) {
			try {
				new Z012Page("bad", template);
				fail("compiled: " + template);
			} catch (Exception expected) {
				assertEquals("编译模板失败：bad", expected.getMessage());
			}
		}
	}
}
