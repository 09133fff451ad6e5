/*
 * Models a radio button whose group exclusion is kept by the page rather than an Android
 * RadioGroup. Setting groupname files the view under that name in the page's dicRadio map. When
 * the view's listener sees the button become checked, OnCheckedChange unchecks the other buttons
 * in that list and fires oncheckedchange. Other properties go straight to the RadioButton in
 * OnPropertyChanging, and checked is read live from the control.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012RadioButton;

import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

/**
 * 单选按钮
 */
public class z012RadioButtonModel extends z012ViewBaseModel {

	/**
	 * Prototype built once with no page; it serves metadata and GetViewInstance, and stays null if
	 * construction throws.
	 */
	public static z012RadioButtonModel Instance;

	static {
		try {
			Instance = new z012RadioButtonModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012RadioButtonModel() throws Exception {
		super(null, null, null);

	}

	protected z012RadioButtonModel(z012Page _z012Page,
			z012JsonNode _viewModel, z012ModelBase _parentViewModel)
			throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);

	}

	public String GetModelName() {
		return "RadioButton";
	}

	public String GetModelDesc() {
		return "单选按钮";
	}

	public void OnInit() throws Exception {
		super.OnInit();

		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "text", "选项名称",
				"", false, "text"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "forecolor",
				"前景颜色", "", false, "color"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "checked",
				"是否选中", "", false, "boolean"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "groupname",
				"组名", "", false, "text"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontsize",
				"字体大小", "", false, "integer"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontstyle",
				"字体风格", "normal", false, "fontstyle"));

		RegistEvent(new z012ModelEventBase("oncheckedchange",
				"是否选中更改时触发"));
	}

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		internalView = new z012RadioButtonView(this);
		this.currentView = internalView;
		SetPropertyValue("width", "60", null, false);
		SetPropertyValue("height", "40", null, false);
		// text, forecolor, checked and groupname get no defaults here, so a button joins no group
		// until groupname is set.
		SetPropertyValue("fontsize", "9", null, false);

		SetPropertyValue("fontstyle", "normal", null, false);

	}

	private z012RadioButtonView internalView;

	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return (new z012RadioButtonModel(_z012Page, _viewNode,
				_parentViewModel));
	}

	/**
	 * 解析
	 */
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}

	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

		if (this.internalView != null) {
			// This is a separate if, so an enabled change also passes through the chain below
			// without matching. Any value but "false", null included, enables the button.
			if (_propertyName.equals("enabled")) {
				if (_newValue != null && _newValue.equals("false")) {
					this.internalView.radio_button_control.setEnabled(false);
				} else {
					this.internalView.radio_button_control.setEnabled(true);
				}
			}
			if (_propertyName.equals("width")) {
				if (_newValue == null || _newValue.equals("")
						|| _newValue.equals("*"))
					;
				else {
					this.currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height")) {
				if (_newValue == null || _newValue.equals("")
						|| _newValue.equals("*"))
					;
				else {
					this.currentView.SetViewHeight(Integer.parseInt(_newValue));
				}

			} else if (_propertyName.equals("backgroundcolor")) {
				// An empty backgroundcolor falls back to the fixed string below, and 0 is passed
				// as the GetColorFromString fallback; forecolor does the same with "000000" and
				// -16777216.
				String color = _newValue;
				if ("".equals(color))
					color = "4e4e4e4e";

				this.internalView.radio_button_control
						.setBackgroundColor(z012MyTools.Instance
								.GetColorFromString(color, 0));

			} else if (_propertyName.equals("text")) {

				this.internalView.radio_button_control.setText(_newValue);

			} else if (_propertyName.equals("forecolor")) {
				String color = _newValue;
				if ("".equals(color))
					color = "000000";

				this.internalView.radio_button_control
						.setTextColor(z012MyTools.Instance
								.GetColorFromString(color, -16777216));

			} else if (_propertyName.equals("fontsize")) {

				// As in the marquee label, 9 is passed as the StrToInt fallback, and the size is
				// applied in pixels after GetDeviceFontSize.
				int _realFontSize = this.internalView
						.GetDeviceFontSize(z012MyTools.Instance.StrToInt(
								_newValue, 9));
				this.internalView.radio_button_control.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, _realFontSize);

			} else if (_propertyName.equals("fontstyle")) {
				z012MyAndoridTools.Instance.setFontStyle(
						this.internalView.radio_button_control, _oldValue,
						_newValue);

			} else if (_propertyName.equals("checked")) {

				// setChecked fires the view's listener, so setting checked to "true" also unchecks
				// the group. For example, with A and B in group "g", A.checked = "true" reaches
				// OnCheckedChange, and B.setChecked(false) stores "false" on B and stops there.
				// _newValue must not be null here.
				this.internalView.radio_button_control
						.setChecked(_newValue.equals("true") ? true : false);

			}

			else if (_propertyName.equals("groupname")) {

				// Moves this view from the list under the old name to the list under the new name,
				// creating that list on first use. Setting the same name again removes the view
				// and adds it back, so it appears once.
				if (this.currentPage != null) {
					Map<String, List<z012RadioButtonView>> z012RadioButtonViewDic = this.currentPage.dicRadio;

					if (z012RadioButtonViewDic.containsKey(_oldValue)) {
						z012RadioButtonViewDic.get(_oldValue).remove(
								this.internalView);

					}
					List<z012RadioButtonView> radioBtnViewList;
					if (z012RadioButtonViewDic.containsKey(_newValue)) {
						radioBtnViewList = z012RadioButtonViewDic.get(_newValue);
					} else {
						radioBtnViewList = new ArrayList<z012RadioButtonView>();
					}
					radioBtnViewList.add(this.internalView);
					z012RadioButtonViewDic.put(_newValue, radioBtnViewList);

				}

			}

		}
		return true;
	}

	public String GetPropertyValue(String _propertyname,
			z012IScriptEnv _scriptEnv) {
		// checked is read from the control, not the stored value, so it reflects user clicks too;
		// internalView must already exist.
		if (_propertyname.equals("checked")) {
			return String
					.valueOf(this.internalView.radio_button_control.isChecked());
		} else {
			return super.GetPropertyValue(_propertyname, _scriptEnv);
		}
	}

	/**
	 * Keeps a group mutually exclusive: every other button in the same group is unchecked, then
	 * oncheckedchange fires. Those unchecks reach the view listener with isChecked false, which
	 * only stores the value, so no cascade follows.
	 */
	public void OnCheckedChange(View view) throws Exception {
		String currentGroupName = this.GetPropertyValue("groupname", null);
		List<z012RadioButtonView> radioBtnViews = this.currentPage.dicRadio
				.get(currentGroupName);
		// 未设组名的按钮不在任何组中
		if (radioBtnViews != null) {
			for (z012RadioButtonView radioButton : radioBtnViews) {
				// Comparing each entry's control with view spares the button whose listener
				// started this call.
				if (!radioButton.radio_button_control.equals(view)) {
					radioButton.radio_button_control.setChecked(false);
				}
			}
		}

		this.FireTextEvent("oncheckedchange", null);

	}
}
