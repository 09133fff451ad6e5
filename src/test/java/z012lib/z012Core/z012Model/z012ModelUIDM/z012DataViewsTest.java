/*
 * Checks that a DataGridView is built from script calls and that a ChartView is placed and sized
 * from the page JSON. Grid tests open the UI page, run COLUMNS to set the header style, the three
 * columns and the row style, then bind rows from a script array or a file. They then inspect
 * tagged children: "table_column" holds the frozen column, "table_content" the scrolling columns,
 * and "ll_head_frist" and "table_header" the two halves of the header. Colors in the JSON are
 * written as RRGGBBAA and read back as ARGB ints.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView.z012DataGridView;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 数据视图：DataGridView（表头、冻结列、行数据来自脚本或文件），ChartView（占位容器：位置、大小、背景、可见）。
 */
@RunWith(RobolectricTestRunner.class)
public class z012DataViewsTest {

	/**
	 * freezecolumcount 1 freezes the first column, and onrowtouched sends row taps to "on_row".
	 * The chart color "0000FFFF" puts alpha last, so it reads back as 0xFF0000FF.
	 */
	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"DataGridView\",\"id\":\"grid\",\"x\":\"0\",\"y\":\"0\",\"width\":\"320\",\"height\":\"300\",\"freezecolumcount\":\"1\",\"onrowtouched\":\"on_row\"},"
			+ "{\"type\":\"ChartView\",\"id\":\"chart\",\"x\":\"20\",\"y\":\"320\",\"width\":\"100\",\"height\":\"50\",\"backgroundcolor\":\"0000FFFF\"}]}}";

	/**
	 * Column widths are percentages of the screen width. setrow has to run before binddata,
	 * otherwise no rows are drawn, as dataGridLoadsRowsFromAFileAndNeedsRowStyleFirst shows.
	 */
	static final String COLUMNS = "call('$Page.grid','setcolumnheader',{height:30,bgcolor:'CCCCCCFF',forecolor:'000000FF',fontsize:12,fontstyle:'bold'});"
			+ "call('$Page.grid','setcolumndata',{data:[{id:'n',name:'Name',type:'string',width:'30'},"
			+ "{id:'a',name:'Age',type:'int',width:'20'},{id:'c',name:'City',type:'string',width:'40'}]});"
			+ "call('$Page.grid','setrow',{height:25,bgcolor:'FFFFFFFF',forecolor:'FF0000FF',fontsize:10});";

	@Test
	public void dataGridShowsHeaderAndRowsWithAFrozenColumn() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", UI, z012ViewPageKit.script());
		AppletRunner.run(frame, COLUMNS + "call('$Page.grid','binddata',{type:'string',data:["
				+ "{id:'r1',data:['Ann','31','Paris']},{id:'r2',data:['Bob','42','Rome']}]});");
		z012ViewPageKit.layout(frame);
		View grid = z012ViewPageKit.view(frame, "grid");
		// Screen width in pixels, the base for the percentage widths. For example, City's '40'
		// gives screen * 40 / 100.
		int screen = grid.getResources().getDisplayMetrics().widthPixels;

		TableLayout fixed = (TableLayout) grid.findViewWithTag("table_column");
		TableLayout content = (TableLayout) grid.findViewWithTag("table_content");
		// Each of the two bound rows appears in both tables: once in the frozen table and once in
		// the scrolling table.
		assertEquals(2, fixed.getChildCount());
		assertEquals(2, content.getChildCount());
		TableRow first = (TableRow) content.getChildAt(0);
		// One frozen column out of three splits each row into 1 frozen cell and 2 scrolling cells.
		assertEquals("Age and City scroll, Name stays", 2, first.getChildCount());
		assertEquals("Ann", ((TextView) ((TableRow) fixed.getChildAt(0)).getChildAt(0)).getText().toString());
		TextView city = (TextView) first.getChildAt(1);
		assertEquals("Paris", city.getText().toString());
		// The row forecolor 'FF0000FF' reads back as ARGB 0xFFFF0000.
		assertEquals(0xFFFF0000, city.getCurrentTextColor());
		assertEquals("cell widths are percent of the screen", screen * 40 / 100, city.getWidth());
		// The setrow height of 25 is used as the cell height with no zoom applied.
		assertEquals(25, city.getHeight());

		// The frozen header cell is found by its tag "ll_head_frist", spelled exactly as the grid
		// spells it.
		ViewGroup header = (ViewGroup) grid.findViewWithTag("ll_head_frist");
		assertEquals("Name", ((TextView) header.getChildAt(0)).getText().toString());
		assertEquals(screen * 30 / 100, header.getChildAt(0).getWidth());
		TextView age = z012ViewPageKit.text(grid.findViewWithTag("table_header"), "Age");
		assertEquals(screen * 20 / 100, age.getWidth());

		// 隐藏表头
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.grid','headervisible','false');");
		// headervisible false sets the whole header container to GONE, not just one of its halves.
		assertEquals(View.GONE, grid.findViewWithTag("ll_table_header").getVisibility());
	}

	@Test
	public void tappingEitherPartOfARowGivesTheScriptThatRowsData() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", UI, z012ViewPageKit.script("row"));
		AppletRunner.run(frame, COLUMNS + "call('$Page.grid','binddata',{type:'string',data:[{id:'r1',data:['Ann','31','Paris']},"
				+ "{id:'r2',data:['Bob','42','Rome']},{id:'r3',data:['Cy','7','Oslo']}]});");
		View grid = z012ViewPageKit.view(frame, "grid");
		((TableLayout) grid.findViewWithTag("table_content")).getChildAt(1).performClick();
		MainActivityStartTest.idle();
		assertEquals("{\"id\":\"r2\",\"data\":[\"Bob\",\"42\",\"Rome\"]}", z012ViewPageKit.data("row"));
		((TableLayout) grid.findViewWithTag("table_column")).getChildAt(2).performClick();
		MainActivityStartTest.idle();
		assertEquals("r3", new JSONObject(z012ViewPageKit.data("row")).getString("id"));
	}

	@Test
	public void sortingByAColumnReordersTheShownRows() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", UI, z012ViewPageKit.script());
		AppletRunner.run(frame, COLUMNS + "call('$Page.grid','binddata',{type:'string',data:[{id:'r1',data:['Ann','31','Paris']},"
				+ "{id:'r2',data:['Bob','42','Rome']},{id:'r3',data:['Cy','7','Oslo']}]});");
		View grid = z012ViewPageKit.view(frame, "grid");
		((z012DataGridView) ((z012ViewBaseModel) frame.getRootPage().GetChildModel("grid")).GetView()).sortData(1, "int", true);
		TableLayout fixed = (TableLayout) grid.findViewWithTag("table_column");
		TableLayout content = (TableLayout) grid.findViewWithTag("table_content");
		String[] names = { "Cy", "Ann", "Bob" };
		String[] cities = { "Oslo", "Paris", "Rome" };
		// The frozen table and the scrolling table must be reordered together, so Name and City
		// stay paired in each row.
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) ((TableRow) fixed.getChildAt(i)).getChildAt(0)).getText().toString());
			assertEquals(cities[i], ((TextView) ((TableRow) content.getChildAt(i)).getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void dataGridLoadsRowsFromAFileAndNeedsRowStyleFirst() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("grid", UI, z012ViewPageKit.script());
		AppletRunner.write("rows.json", "[{\"id\":\"r1\",\"data\":[\"Cy\",\"7\",\"Oslo\"]}]");
		View grid = z012ViewPageKit.view(frame, "grid");
		TableLayout content = (TableLayout) grid.findViewWithTag("table_content");

		// 没有 setrow 时 binddata 不画行
		AppletRunner.run(frame, "call('$Page.grid','binddata',{type:'string',data:[{id:'r0',data:['x','1','y']}]});");
		// Without a row style the binding draws no rows, even though the data is valid.
		assertEquals(0, content.getChildCount());

		AppletRunner.run(frame, COLUMNS + "call('$Page.grid','binddata',{type:'file',data:'rows.json'});");
		// The file rows do not appear synchronously. The loop idles the main looper and waits up
		// to about one second (50 passes of 20 ms) for the first row.
		for (int i = 0; i < 50 && content.getChildCount() == 0; i++) {
			Thread.sleep(20);
			MainActivityStartTest.idle();
		}
		assertEquals(1, content.getChildCount());
		assertNotNull(z012ViewPageKit.text(content, "Oslo"));
	}

	@Test
	public void chartViewIsPlacedSizedAndHiddenByTheScript() throws Exception {
		z012BaseActivity frame = AppletRunner.openPage("chart", UI, z012ViewPageKit.script());
		z012ViewPageKit.layout(frame);
		z012Page page = frame.getRootPage();
		View chart = z012ViewPageKit.view(frame, "chart");
		// The design x of 20 is multiplied by the page's X zoom and truncated to int, and the
		// width of 100 is treated the same way.
		assertEquals((int) (20 * page.getXZoom()), chart.getLeft());
		assertEquals((int) (100 * page.getXZoom()), chart.getWidth());
		assertEquals(0xFF0000FF, ((android.graphics.drawable.ColorDrawable) chart.getBackground()).getColor());

		// Reading the property back returns the unscaled design value "200", while the view's
		// width becomes 200 times the zoom after layout.
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.chart','width','200'); keep('w', prop('$Page.chart','width'));");
		// Runs layout again so the new width is applied before getWidth is read.
		z012ViewPageKit.layout(frame);
		assertEquals("200", AppletRunner.mem("w"));
		assertEquals((int) (200 * page.getXZoom()), chart.getWidth());
		AppletRunner.run(frame, "z012SetObjectProperty('$Page.chart','visible','false');");
		assertEquals(View.GONE, chart.getVisibility());
	}
}
