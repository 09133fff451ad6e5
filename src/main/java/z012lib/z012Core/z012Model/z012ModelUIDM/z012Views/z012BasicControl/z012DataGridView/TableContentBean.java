package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表格数据行的样式（setrow）和已绑定的行，按行id存放（保持加入顺序）
 */
public class TableContentBean {
	private int height;
	private int backColor;
	private int foreColor;
	private int fontSize;
	private String fontStyle;
	private Map<String, TableRowBean> rows = new LinkedHashMap<String, TableRowBean>();

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public int getForeColor() {
		return foreColor;
	}

	public void setForeColor(int foreColor) {
		this.foreColor = foreColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void addRow(TableRowBean row) {
		rows.put(row.getId(), row);
	}

	public Map<String, TableRowBean> getRows() {
		return rows;
	}
}
