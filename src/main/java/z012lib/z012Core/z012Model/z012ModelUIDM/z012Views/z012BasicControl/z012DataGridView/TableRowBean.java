package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格的一行：行id和按列顺序的单元格
 */
public class TableRowBean {
	private String id;
	private List<TableCellBean> rowCell = new ArrayList<TableCellBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addCell(TableCellBean cell) {
		rowCell.add(cell);
	}

	public List<TableCellBean> getRowCell() {
		return rowCell;
	}
}
