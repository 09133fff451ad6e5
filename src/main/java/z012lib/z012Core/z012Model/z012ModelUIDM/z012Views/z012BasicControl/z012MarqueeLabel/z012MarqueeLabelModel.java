/*
 * Defines the scrolling label model. A prototype Instance, built without a page, supplies the
 * name, the description and the properties registered in OnInit, and GetViewInstance creates the
 * real per-page models. OnInstanceInit builds the z012MarqueeLabelView and sets default size and
 * font values. OnPropertyChanging then applies each change to the view's TextView.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012MarqueeLabel;

import android.util.TypedValue;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

/**
 * 滚动标签框视图Model
 * 
 *
 */
public class z012MarqueeLabelModel extends z012ViewBaseModel {

	/**
	 * Prototype built once in the static block; its null page, node and parent mean it serves only
	 * metadata and GetViewInstance. If construction throws, the trace is printed and Instance
	 * stays null.
	 */
	public static z012MarqueeLabelModel Instance;

	static {
		try {
			Instance = new z012MarqueeLabelModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012MarqueeLabelModel() throws Exception {
		super(null, null, null);

	}

	public z012MarqueeLabelModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	public String GetModelName() {
		return "MarqueeLabel";
	}

	public String GetModelDesc() {
		return "滚动的标签框";
	}

	public void OnInit() throws Exception {
		super.OnInit();

		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "text", "文本显示内容",
				"", false, "text"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "forecolor",
				"前景颜色", "000000", false, "color"));

		// The empty default registered here is not what an instance shows; OnInstanceInit sets
		// fontsize to 9.
		RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontsize",
				"字体大小", "", false, "integer"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontstyle",
				"字体风格", "normal", false, "fontstyle"));
	}

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// Assigned before the defaults below, so that when a change reaches OnPropertyChanging the
		// internalView guard there lets it through to the new view.
		internalView = new z012MarqueeLabelView(this);
		this.currentView = internalView;
		SetPropertyValue("width", "60", null, false);
		SetPropertyValue("height", "40", null, false);

		SetPropertyValue("text", "", null, false);
		SetPropertyValue("forecolor", "000000", null, false);
		SetPropertyValue("fontsize", "9", null, false);
		SetPropertyValue("fontstyle", "normal", null, false);
	}

	private z012MarqueeLabelView internalView;

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return (new z012MarqueeLabelModel(_z012Page, _viewNode,
				_parentViewModel));
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}

	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

		// Until OnInstanceInit creates the view, every change is skipped. Each path returns true
		// and ignores the result of super.
		if (this.internalView != null) {
			if (_propertyName.equals("width")) {
				// Null, empty and "*" make no call, which leaves the width alone. Any other value
				// must parse as an integer, or NumberFormatException escapes.
				if (_newValue == null || _newValue.equals("")
						|| _newValue.equals("*"))
					;
				else {
					this.currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height")) {
				// Height also skips "auto": "auto" makes no call, while "40" becomes
				// SetViewHeight(40).
				if (_newValue == null
						|| _newValue.equals("")
						|| _newValue.equals("*")
						|| _newValue.equals("auto"))
					;
				else {
					this.currentView.SetViewHeight(Integer.parseInt(_newValue));
				}

			} else if (_propertyName.equals("text")) {

				this.internalView._label_control.setText(_newValue);

			} else if (_propertyName.equals("fontsize")) {

				// 9 is the second argument to StrToInt. GetDeviceFontSize scales the value for the
				// device, and the result is set in raw pixels so Android adds no further scaling.
				int _realFontSize = this.internalView
						.GetDeviceFontSize(z012MyTools.Instance.StrToInt(
								_newValue, 9));
				this.internalView._label_control.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, _realFontSize);

			} else if (_propertyName.equals("fontstyle")) {
				z012MyAndoridTools.Instance.setFontStyle(
						this.internalView._label_control, _oldValue, _newValue);

			} else if (_propertyName.equals("forecolor")) {
				String color = _newValue;
				// An empty colour is replaced with "000000" before parsing, and -16777216 is
				// passed to GetColorFromString as its fallback.
				if ("".equals(color))
					color = "000000";

				this.internalView._label_control
						.setTextColor(z012MyTools.Instance
								.GetColorFromString(color, -16777216));

			}
		}
		return true;
	}
}
