package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表头的样式（setcolumnheader）和列（setcolumndata）
 */
public class TableHeaderBean {
	private int height;
	private int backColor;
	private int foreColor;
	private int fontSize;
	private String fontStyle;
	private List<TableCellBean> cells = new ArrayList<TableCellBean>();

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

	public void addCell(TableCellBean cell) {
		cells.add(cell);
	}
}
