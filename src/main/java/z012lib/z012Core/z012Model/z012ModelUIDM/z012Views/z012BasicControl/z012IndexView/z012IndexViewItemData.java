package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView;

/**
 * 列表中的一行：tag、value，所属分组的序号和名称，bfirst表示分组的第一行（显示分组标题）
 */
public class z012IndexViewItemData {
	private String tag;
	private String value;
	private String indexName;
	private int indexGroup;
	private boolean bfirst;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public int getIndexGroup() {
		return indexGroup;
	}

	public void setIndexGroup(int indexGroup) {
		this.indexGroup = indexGroup;
	}

	public boolean isBfirst() {
		return bfirst;
	}

	public void setBfirst(boolean bfirst) {
		this.bfirst = bfirst;
	}
}
