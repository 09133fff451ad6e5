/*
 * Script-facing model of the index list control. It registers the forecolor and fontsize
 * properties, the binddata method and the onselected event, and creates the z012IndexViewView that
 * draws the control. Property changes flow through OnPropertyChanging into the view's setters.
 * binddata hands the data array to the view, which builds the list and calls OnSelected when a row
 * is tapped. The view exists only after OnInstanceInit, so changes made before then are accepted
 * but not rendered.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView;

import android.graphics.Color;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

public class z012IndexViewModel extends z012ViewBaseModel {

	private z012IndexViewView internalView;
	/**
	 * A shared instance built through the private constructor with a null page, node and parent.
	 * If construction throws, the trace is printed and Instance stays null.
	 */
	public static z012IndexViewModel Instance;
	static {
		try {
			Instance = new z012IndexViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012IndexViewModel() throws Exception {
		super(null, null, null);
	}

	public z012IndexViewModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	/**
	 * Factory that makes a separate model for each view node on a page, using the public
	 * constructor.
	 */
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return new z012IndexViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "IndexView";
	}

	@Override
	public String GetModelDesc() {
		return "列表控件";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();

		// 注册属性
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "forecolor", "正文前景色",
				"000000", false, "color"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
				"fontsize", "正文字体大小", "", false,
				"integer"));

		// 注册函数
		RegistMethod(new BindViewData(this));

		// 注册事件
		RegistEvent(new z012ModelEventBase("onselected", "用户点中一个具体的子项回调"));

	}

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// 控件初始化
		internalView = new z012IndexViewView(this);
		// Setting currentView lets the width and height branches below act on this view.
		this.currentView = internalView;

		// 自定义值
		// 初始化前景色、字体
		SetPropertyValue("forecolor", "000000ff", null, false);
		// Defaults for the two registered properties. The view later reads fontsize through
		// StrToInt, falling back to 9, and scales it to device pixels.
		SetPropertyValue("fontsize", "22", null, false);

	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}

	// 动态绑定属性的过程，主要是对internalView进行渲染
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Before OnInstanceInit there is no view to update, so the change is accepted without
		// rendering.
		if (internalView == null) {
			return true;
		}

		if (_propertyName.equals("enabled")) {
			// Only the exact text "false" disables the view. Null or any other value enables it.
			if (_newValue != null && _newValue.equals("false")) {
				internalView.setEnabled(false);
			} else {
				internalView.setEnabled(true);
			}
		} else if (_propertyName.equals("width")) {
			// Empty or "*" leaves the width untouched. Any other value goes through
			// Integer.parseInt, so non-numeric text throws NumberFormatException to the caller.
			if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
				
			} else{
				currentView.SetViewWidth(Integer.parseInt(_newValue));
			}
		} else if (_propertyName.equals("height")) {
			if (_newValue == null || _newValue.equals("")||_newValue.equals("*")) {
				
			} else{
				currentView.SetViewHeight(Integer.parseInt(_newValue));
			}
		} else if (_propertyName.equals("backgroundcolor")) {
			if (_newValue != null && !_newValue.equals("")) {
				((z012IndexViewView) currentView).setViewBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue, 0));
			}
		} else if (_propertyName.equals("forecolor")) {
			// An unparsable colour falls back to black.
			if (_newValue != null && !_newValue.equals("")) {
				((z012IndexViewView) currentView).setViewTextColor(z012MyTools.Instance.GetColorFromString(_newValue, Color.BLACK));
			}
		} else if (_propertyName.equals("fontsize")) {
			// An unparsable size falls back to 9 before device scaling.
			if (_newValue != null && !_newValue.equals("")) {
				((z012IndexViewView) currentView).setViewFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
			}
		}

		return true;
	}

	public void OnSelected(z012InvokeResult _result) throws Exception {
		// Called synchronously from the view's click listener, with the result node already
		// holding the tapped item's indexid, tag and value.
		this.FireEvent("onselected", _result);
	}


	// 函数---绑定数据源
	class BindViewData extends z012ModelMethodBase {
		private z012IndexViewModel z012ViewModel;

		public BindViewData(z012IndexViewModel _z012ViewModel) {
			z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "binddata";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			
			// Each element is one group with indexid, indexvalue and an indexdata array of
			// tag/value items. jsonResult is kept by the view's click listener and reused for
			// every later tap.
			List<z012JsonValue> datas = _jsonPara.GetOneArray("data");

			z012ViewModel.internalView.BindViewData(datas, _scriptEnv,
					jsonResult);

		}

		@Override
		public String getMethodDesc() {
			return "绑定数据";
		}
	}
}
