package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

/**
 * 表格单元格：表头单元格有id、text、type、width，数据单元格只有text（width取表头列宽）
 */
public class TableCellBean {
	private String id;
	private String text;
	private String type;
	// 列宽，屏幕宽度的百分比
	private int width;

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
