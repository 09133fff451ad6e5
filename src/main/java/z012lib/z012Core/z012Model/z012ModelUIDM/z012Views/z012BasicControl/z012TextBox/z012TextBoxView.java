/*
 * Wraps a multi-line, top-left aligned EditText with no background for z012TextBoxModel. On every
 * edit, its TextWatcher first fires the model's ontextchanged event and then stores the new text
 * directly in the model's "text" property. A failure in either step is logged through the runtime
 * log instead of being thrown.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextBox;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012TextBoxView extends z012ViewControl {
	protected EditText _textbox_control;

	public z012TextBoxView(z012ViewBaseModel _model) {
		super(_model);

		this.InitializeComponent();
	}

	private void InitializeComponent() {
		this._textbox_control = new EditText(this.currentViewModel.currentPage.getCurrentActivity());

		this._textbox_control.setSingleLine(false);
		this._textbox_control.setPadding(1, 0, 1, 0);
		this._textbox_control.setGravity(Gravity.LEFT | Gravity.TOP);
		this._textbox_control.setLineSpacing((float) 1.1, (float) 1.2);
		this._textbox_control.setBackgroundDrawable(null);

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textbox_control_TextChanged(_textbox_control);

				try {
					// 不触发事件，只是修改其属性值即可
					z012TextBoxView.this.currentViewModel.ModifyPropertyValueDirectly("text",_textbox_control.getText().toString(),null);
					
				} catch (Exception e) {
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TextBoxView : onTextChanged\n", e);
				}
			}
		};
		this._textbox_control.addTextChangedListener(textWatcher);

	}

	

	public EditText get_textbox_control() {
		return _textbox_control;
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}

	// TextEvent
	private void textbox_control_TextChanged(View sender) {
		// The cast requires the model passed to the constructor to be a z012TextBoxModel.
		try {
			((z012TextBoxModel) this.currentViewModel).OnTextChanged();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TextBoxView : textbox_control_TextChanged\n", e);
		}
	}

	@Override
	public View GetRealView() {
		return this._textbox_control;
	}

}
