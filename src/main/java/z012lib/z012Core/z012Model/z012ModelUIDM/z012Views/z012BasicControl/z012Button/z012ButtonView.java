/*
 * Wraps an Android Button whose touch listener forwards down, up and cancel gestures to the
 * z012ButtonModel, but only while the model reports at least one touch handler through IsOnTouch,
 * IsOnTouchDown or IsOnTouchUp. Each forwarding method calls the matching model method and logs
 * any exception to the runtime error log instead of letting it escape into touch dispatch.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Button;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012ButtonView extends z012ViewControl
{

	protected Button button_control;
	public View.OnTouchListener touchListener;
	private z012ButtonModel _model;

	public z012ButtonView(z012ViewBaseModel _currentViewModel) {
		super(_currentViewModel);
		// The model passed in must be a z012ButtonModel, otherwise this cast throws
		// ClassCastException before the button is built.
		_model=(z012ButtonModel)_currentViewModel;
		InitializeComponent();
	}
	/**
	 * The listener consumes the whole gesture (returns true) when any handler is registered, and
	 * returns false when none is. On ACTION_UP it calls OnTouchUp before OnTouch. Cancel is
	 * forwarded whichever handler is registered.
	 */
	private void InitializeComponent() {
		button_control =new Button(this.currentViewModel.currentPage.getCurrentActivity());
		button_control.setGravity(Gravity.CENTER);
		button_control.setPadding(1, 0, 1, 0);
		button_control.setFocusable(false);
		button_control.setClickable(false);
		touchListener=new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result=false;
				boolean ontouchReg=IsOnTouch();
				boolean ontouchDownReg=IsOnTouchDown();
				boolean ontouchUpReg=IsOnTouchUp();
				if(ontouchReg||ontouchDownReg||ontouchUpReg){
					result=true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
						if(ontouchDownReg)
							OnTouchDown(v);
						break;
					case MotionEvent.ACTION_UP:
						if(ontouchUpReg)
							OnTouchUp(v);
						if(ontouchReg)
							OnTouch(v);
						break;
					case MotionEvent.ACTION_CANCEL:
						OnTouchCancel(v);
						break;
					}
				}
				return result;
			}
		};
	}
	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}
	private void OnTouch(View sender) {
		try {
			_model.OnTouch();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : button_control_Click\n", e);
		}
	}
	private void OnTouchDown(View sender) {
		try {
			_model.OnTouchDown();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : button_control_MouseDown\n", e);
		}
	}
	private void OnTouchUp(View sender) {
		try {
			_model.OnTouchUp();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : button_control_MouseUp\n", e);
		}
	}
	private void OnTouchCancel(View sender){
		try {
			_model.OnTouchCancel();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : ontouchcancel\n", e);
		}
	}
	@Override
	public View GetRealView() {
		return button_control;
	}
}
