/*
 * Wraps an Android RadioButton for z012RadioButtonModel and reports its check changes back to that
 * model. Each change is stored as the checked property, and a change to checked starts the model's
 * group handling.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012RadioButton;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012RadioButtonView extends z012ViewControl {

	public z012RadioButtonView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();

	}

	protected RadioButton radio_button_control;

	/**
	 * The listener stores "checked" directly on every change; only a button that becomes checked
	 * hands group handling to the model. Errors are logged and not rethrown.
	 */
	private void InitializeComponent() {
		radio_button_control = new RadioButton(currentViewModel.currentPage
				.getCurrentActivity());
		this.radio_button_control
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 取消选中也记下，脚本之后才能再选中它
						try {
							currentViewModel.ModifyPropertyValueDirectly(
									"checked", String.valueOf(isChecked),
									null);
						} catch (Exception e) {
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
									"z012RadioButtonView : onCheckedChanged\n", e);
						}
						if (isChecked) {
							radio_button_control_change(buttonView);
						}

					}
				});
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();

	}

	/**
	 * The cast requires currentViewModel to be a z012RadioButtonModel.
	 */
	private void radio_button_control_change(View view) {

		try {
			((z012RadioButtonModel) currentViewModel).OnCheckedChange(view);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012RadioButton : radio_button_control_change\n", e);
		}
	}

	@Override
	public View GetRealView() {
		return this.radio_button_control;
	}

}
