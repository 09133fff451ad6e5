package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ChartView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

/**
 * 控件ChartView对应的Model，视图为z012ChartView（空的容器）
 */
public class z012ChartViewModel extends z012ViewBaseModel {
	private z012ChartView internalView;

	/**
	 * ChartViewModel对象（原型，无页面、节点和父视图）
	 */
	public static z012ChartViewModel Instance = null;
	static {
		try {
			Instance = new z012ChartViewModel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private z012ChartViewModel() throws Exception {
		super(null, null, null);
	}

	public z012ChartViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "ChartView";
	}

	@Override
	public String GetModelDesc() {
		return "图表视图";
	}

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// 先创建视图，OnPropertyChanging在internalView为空时不处理属性
		internalView = new z012ChartView(this);
		this.currentView = internalView;
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
		return new z012ChartViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		if (internalView != null) {
			if (_propertyName.equals("width")) {
				// null、空串、"*" 不改变宽度
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height")) {
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			}
		}
		return true;
	}
}
