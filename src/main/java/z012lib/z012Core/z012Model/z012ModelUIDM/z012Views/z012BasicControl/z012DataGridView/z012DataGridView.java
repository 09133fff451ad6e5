/*
 * Builds a data grid from JSON, with a header row made from column descriptions and content rows
 * made from row objects. Each row is split into a frozen left part holding its first
 * freezeColumCount cells and a part that scrolls horizontally. The header and content scroll views
 * are linked so they scroll together. createHeader must run before createRows, because it fills
 * rowWidth, which createRows indexes for each cell's width; widths are percentages of the screen
 * width. Content rows are tagged with their TableRowBean, so sortData can reorder both table parts
 * through showRowsInOrder, and tapping a row passes its JSON to the model's OnRowTouched.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012DataGridView extends z012ViewControl {

    protected LinearLayout _label_control;
    private TableContentBean contentBean;
    private TableLayout fixedColumn;
    /**
     * Cells and header cells whose column index is below this value go into the frozen part; zero
     * means nothing is frozen.
     */
    protected int freezeColumCount;
    private z012SyncHorizontalScrollView hsv_c;
    private z012SyncHorizontalScrollView hsv_h;
    private LinearLayout ll_head_frist;
    private LinearLayout ll_table_header;
    private TableLayout scrollablePart;
    private TableLayout table_header;
    /**
     * Count of header cells from the last createHeader call.
     */
    protected int totalColumu;
    /**
     * Column width percentages, appended by each createHeader call and never cleared here;
     * createRows reads index j, so column j's width comes from the first header built.
     */
    protected List<Integer> rowWidth = new ArrayList<>();
    public z012DataGridView(z012ViewBaseModel _model) {
        super(_model);
        InitializeComponent();
    }
    /**
     * Inflates the layout named "z012_table_view", which must provide views tagged hsv_h, hsv_c,
     * table_header, ll_head_frist, ll_table_header, table_column and table_content.
     */
    private void InitializeComponent() {
        _label_control = new LinearLayout(currentViewModel.currentPage.getCurrentActivity());

        int _id= currentViewModel.currentPage.getCurrentActivity().getResources().getIdentifier("z012_table_view", "layout", currentViewModel.currentPage.getCurrentActivity().getPackageName());
        View itemLayout = View.inflate(currentViewModel.currentPage.getCurrentActivity(),_id, null);
        hsv_h = (z012SyncHorizontalScrollView) itemLayout.findViewWithTag("hsv_h");
        hsv_c = (z012SyncHorizontalScrollView) itemLayout.findViewWithTag("hsv_c");
        // header and content scroll together horizontally
        hsv_h.setScrollView(hsv_c);
        hsv_c.setScrollView(hsv_h);
        table_header = (TableLayout)  itemLayout.findViewWithTag("table_header");
        ll_head_frist = (LinearLayout)  itemLayout.findViewWithTag("ll_head_frist");
        ll_table_header = (LinearLayout)  itemLayout.findViewWithTag("ll_table_header");
        fixedColumn = (TableLayout)  itemLayout.findViewWithTag("table_column");
        scrollablePart = (TableLayout)  itemLayout.findViewWithTag("table_content");
        _label_control.addView(itemLayout);
    }

    @Override
    public void ReDrawView() {
        super.ReDrawView();
    }

    public void isShowHeader(boolean isShow) {
        if (!isShow) {
            // GONE takes the header out of the layout as well as hiding it.
            ll_table_header.setVisibility(View.GONE);
        } else {
            ll_table_header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses each row JSON into a bean, stores it in contentBean, and builds one TableRow for each
     * part. For example, with freezeColumCount 1 and data ["a","b","c"], "a" goes to the fixed row
     * and "b" and "c" to the scrollable row. A row with more cells than rowWidth has entries
     * throws IndexOutOfBoundsException.
     */
    public void createRows(TableContentBean contentBean, List<z012JsonValue> rowCellData) throws JSONException, Exception {
        TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The bean's height is truncated to whole pixels.
        int height = (int) contentBean.getHeight();
        int bgColor = contentBean.getBackColor();
        int fontColor = contentBean.getForeColor();
        int fontSize = contentBean.getFontSize();
        String fontStyle = contentBean.getFontStyle();
        for (int i = 0; i < rowCellData.size(); i++) {
            // The row is exported to text and re-parsed as a JSONObject by getRowBean.
            TableRowBean rowBean = getRowBean(rowCellData.get(i).ExportToText(false));
            contentBean.addRow(rowBean);
            // frozen cells go into the fixed column, the rest into the scrollable part
            TableRow fixedRow = new TableRow(currentViewModel.currentPage.getCurrentActivity());
            fixedRow.setLayoutParams(wrapWrapTableRowParams);
            fixedRow.setGravity(Gravity.CENTER);
            TableRow row = new TableRow(currentViewModel.currentPage.getCurrentActivity());
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);
            // a tap on either part of the row hands the script that row's data
            final z012JsonValue rowData = rowCellData.get(i);
            View.OnClickListener rowClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        z012InvokeResult _result = new z012InvokeResult();
                        _result.SetResultNode(rowData.GetNode());
                        ((z012DataGridViewModel) currentViewModel).OnRowTouched(_result);
                    } catch (Exception e) {
                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012DataGridView : OnRowTouched\n", e);
                    }
                }
            };
            fixedRow.setOnClickListener(rowClick);
            row.setOnClickListener(rowClick);
            // sortData finds both parts of the row by its bean
            fixedRow.setTag(rowBean);
            row.setTag(rowBean);
            for (int j = 0; j < rowBean.getRowCell().size(); j++) {
                TableCellBean cellBean = (TableCellBean) rowBean.getRowCell().get(j);
                // The width of each cell is overwritten with its column's width from the header.
                cellBean.setWidth(rowWidth.get(j).intValue());
                TextView cell = makeTableRowWithText(cellBean, height, bgColor, fontColor, fontSize, fontStyle);
                if (j < freezeColumCount) {
                    fixedRow.addView(cell);
                } else {
                    row.addView(cell);
                }
            }
            // With no frozen columns, fixedColumn stays empty, so showRowsInOrder finds no fixed
            // row and skips it.
            if (freezeColumCount > 0) {
                fixedColumn.addView(fixedRow);
            }
            // The scrollable row is added even when every cell went to the frozen part, so both
            // tables keep the same row count.
            scrollablePart.addView(row);
        }
        this.contentBean = contentBean;
    }

    /**
     * Each header item must carry id, name, type and width; a missing or non-integer width throws
     * NumberFormatException from parseInt. Frozen header cells go into ll_head_frist, and the rest
     * go into one row added to table_header.
     */
    public void createHeader(TableHeaderBean bean, List<z012JsonValue> headerCellData) throws JSONException, Exception {
        TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow headerRow = new TableRow(currentViewModel.currentPage.getCurrentActivity());
        headerRow.setLayoutParams(wrapWrapTableRowParams);
        headerRow.setGravity(Gravity.CENTER);
        totalColumu = headerCellData.size();
        for (int i = 0; i < totalColumu; i++) {
            z012JsonValue childData = headerCellData.get(i);
            HashMap<String, String> dataMap = z012MyAndoridTools.Instance.convertJsonToMap(childData.ExportToText(false));
            String id = dataMap.get("id");
            String name = dataMap.get("name");
            String type = dataMap.get("type");
            int width = Integer.parseInt(dataMap.get("width"));
            TableCellBean cellBean = new TableCellBean();
            cellBean.setId(id);
            cellBean.setText(name);
            cellBean.setType(type);
            cellBean.setWidth(width);
            bean.addCell(cellBean);
            rowWidth.add(Integer.valueOf(width));
            if (i < freezeColumCount) {
                ll_head_frist.addView(makeTableHeaderRowWithText(bean, cellBean));
            } else {
                headerRow.addView(makeTableHeaderRowWithText(bean, cellBean));
            }
        }
        table_header.addView(headerRow);
    }

    private TextView makeTableHeaderRowWithText(TableHeaderBean bean, TableCellBean cellBean) {
        // Example: a width of 25 on a 1080 px screen gives 25 * 1080 / 100 = 270 px, and a width
        // of 33 gives 35640 / 100 = 356 px, because integer division truncates.
        int screenWidth = GetRealView().getResources().getDisplayMetrics().widthPixels;
        TextView tv = new TextView(currentViewModel.currentPage.getCurrentActivity());
        tv.setText(cellBean.getText());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(bean.getForeColor());
        // setTextSize(float) treats the value as sp.
        tv.setTextSize(bean.getFontSize());
        // cell width is a percentage of the screen width
        // TableRow.LayoutParams (span 1): a TableRow converts other params with span 0, and such cells measure 0 wide
        LinearLayout.LayoutParams lp0 = new TableRow.LayoutParams((int) cellBean.getWidth() * screenWidth / 100, (int) bean.getHeight());
        // Each cell has a 1 px margin on every side, which separates neighbouring cells.
        lp0.setMargins(1, 1, 1, 1);
        tv.setLayoutParams(lp0);
        tv.setBackgroundColor(bean.getBackColor());
        setFontStyle(tv, bean.getFontStyle());
        return tv;
    }

    private TextView makeTableRowWithText(TableCellBean cellBean, int height, int bgColor, int fontColor, int fontSize, String fontStyle) {
        int screenWidth = GetRealView().getResources().getDisplayMetrics().widthPixels;
        TextView tv = new TextView(currentViewModel.currentPage.getCurrentActivity());
        tv.setText(cellBean.getText());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(fontColor);
        tv.setTextSize(fontSize);
        // cell width is a percentage of the screen width
        LinearLayout.LayoutParams lp0 = new TableRow.LayoutParams((int) cellBean.getWidth() * screenWidth / 100, height);
        lp0.setMargins(1, 1, 1, 1);
        tv.setLayoutParams(lp0);
        tv.setBackgroundColor(bgColor);
        setFontStyle(tv, fontStyle);
        return tv;
    }

    /**
     * Trims the style, so " bold " matches; all branches except underline reset every paint flag
     * to 0, which drops an earlier underline.
     */
    private void setFontStyle(TextView tv, String fontStyle) {
        if ("bold".equals(fontStyle.trim())) {
            tv.getPaint().setFlags(0);
            Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            tv.setTypeface(typeface);
        } else if ("italic".equals(fontStyle.trim())) {
            tv.getPaint().setFlags(0);
            tv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        } else if ("underline".equals(fontStyle.trim())) {
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            tv.setTypeface(typeface);
        } else {
            tv.getPaint().setFlags(0);
            Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            tv.setTypeface(typeface);
        }
    }

    /**
     * Expects {"id": ..., "data": [...]}; getString and getJSONArray throw JSONException when
     * either key is missing. Each data element becomes one cell's text through getString, and only
     * the id is kept for the row itself.
     */
    private TableRowBean getRowBean(String rowJson) throws JSONException {
        TableRowBean rowBean = new TableRowBean();
        JSONObject obj = new JSONObject(rowJson);
        String id = obj.getString("id");
        rowBean.setId(id);
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            TableCellBean cellBean = new TableCellBean();
            cellBean.setText(array.getString(i));
            rowBean.addCell(cellBean);
        }
        return rowBean;
    }

    public void getTableAllData(List<z012JsonValue> _data) {


    }

    /**
     * index is the cell position within a row's data. Only the types "int", "boolean" and "string"
     * are handled, and any other type does nothing. createRows must have run first so contentBean
     * is set. The bean's rows, and their rows in both tables, are put in the sorted order.
     */
    public void sortData(int index, String type, boolean asc) {
        // Rows are keyed by row id, and the id is the key carried through the sort.
        Map<String, TableRowBean> rows = contentBean.getRows();
        Set<Map.Entry<String, TableRowBean>> entrySet = rows.entrySet();
        if (type.equals("int")) {
            Map<String, Integer> sortCells = new HashMap<>();
            for (Map.Entry<String, TableRowBean> entry : entrySet) {
                String id = entry.getKey();
                // Numeric sort: texts "10", "9" and "100" in ascending order give 9, 10, 100,
                // whereas the string branch would give "10", "100", "9". A non-integer text throws
                // NumberFormatException before any row moves.
                Integer value = Integer.parseInt(((TableCellBean) entry.getValue().getRowCell().get(index)).getText());
                sortCells.put(id, value);
            }
            showRowsInOrder(sortIntegerMap(sortCells, asc).keySet());
            return;
        }
        if (type.equals("boolean")) {
            Map<String, Boolean> sortCells = new HashMap<>();
            for (Map.Entry<String, TableRowBean> entry : entrySet) {
                String id = entry.getKey();
                // parseBoolean yields true only for "true", ignoring case; every other text is
                // false, and false sorts before true when ascending.
                Boolean value = Boolean.parseBoolean(((TableCellBean) entry.getValue().getRowCell().get(index)).getText());
                sortCells.put(id, value);
            }
            showRowsInOrder(sortBooleanMap(sortCells, asc).keySet());
            return;
        }
        if (type.equals("string")) {
            Map<String, String> sortCells = new HashMap<>();
            for (Map.Entry<String, TableRowBean> entry : entrySet) {
                String id = entry.getKey();
                String value = ((TableCellBean) entry.getValue().getRowCell().get(index)).getText();
                sortCells.put(id, value);
            }
            showRowsInOrder(sortStringMap(sortCells, asc).keySet());
            return;
        }
    }

    /**
     * Moves each row, in the order of ids, to the end of the bean and of both tables, so these rows
     * end up in that order after any rows bound with an earlier bean.
     */
    private void showRowsInOrder(Set<String> ids) {
        Map<String, TableRowBean> rows = contentBean.getRows();
        for (String id : ids) {
            // Removing and then re-putting re-inserts the entry, which moves it to the end if the
            // bean's map keeps insertion order.
            TableRowBean rowBean = rows.remove(id);
            rows.put(id, rowBean);
            // The row is found by the bean set as its tag in createRows.
            View row = scrollablePart.findViewWithTag(rowBean);
            scrollablePart.removeView(row);
            // Appending each row in turn leaves the table in the order of ids once the loop ends.
            scrollablePart.addView(row);
            View fixedRow = fixedColumn.findViewWithTag(rowBean);
            if (fixedRow != null) {
                fixedColumn.removeView(fixedRow);
                fixedColumn.addView(fixedRow);
            }
        }
    }

    /**
     * Collections.sort is stable, so ties keep the HashMap's iteration order, which is
     * unspecified. The LinkedHashMap keeps the sorted order for the caller's keySet.
     */
    private Map<String, Integer> sortIntegerMap(Map<String, Integer> map, final boolean asc) {
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return asc ? o1.getValue().compareTo(o2.getValue()) : o2.getValue().compareTo(o1.getValue());
            }
        });
        Map<String, Integer> newMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            newMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return newMap;
    }

    /**
     * Strings compare lexicographically by char value and are case-sensitive, so "Z" sorts before
     * "a".
     */
    private Map<String, String> sortStringMap(Map<String, String> map, final boolean asc) {
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return asc ? o1.getValue().compareTo(o2.getValue()) : o2.getValue().compareTo(o1.getValue());
            }
        });
        Map<String, String> newMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            newMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return newMap;
    }

    private Map<String, Boolean> sortBooleanMap(Map<String, Boolean> map, final boolean asc) {
        List<Map.Entry<String, Boolean>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Boolean>>() {
            @Override
            public int compare(Map.Entry<String, Boolean> o1, Map.Entry<String, Boolean> o2) {
                return asc ? o1.getValue().compareTo(o2.getValue()) : o2.getValue().compareTo(o1.getValue());
            }
        });
        Map<String, Boolean> newMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            newMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return newMap;
    }

    @Override
    public View GetRealView() {
        // The outer LinearLayout built in InitializeComponent is the view the page places.
        return _label_control;
    }

}
