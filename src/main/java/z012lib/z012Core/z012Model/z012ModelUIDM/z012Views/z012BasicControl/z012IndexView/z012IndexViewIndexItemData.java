package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView;

/**
 * 索引项：一个分组的indexid和显示在侧边索引上的indexvalue
 */
public class z012IndexViewIndexItemData {
	private String indexId;
	private String indexValue;

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(String indexValue) {
		this.indexValue = indexValue;
	}
}
