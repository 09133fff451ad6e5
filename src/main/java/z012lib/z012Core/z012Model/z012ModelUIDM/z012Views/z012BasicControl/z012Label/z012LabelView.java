/*
 * Wraps a plain TextView for the label model, created on the page's activity and returned by
 * GetRealView. After text changes, the model calls setTextLines, which limits the TextView to as
 * many lines as the effective height holds and ellipsizes the rest.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Label;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012Tools.z012MyTools;

/** Label view wrapping a TextView. */
public class z012LabelView extends z012ViewControl {
	// region Properties
	private z012LabelModel _model;
	protected TextView _label_control;
	// endregion Properties

	// region Initialize

	/**
	 * Instantiates a new z012 label view.
	 *
	 * @param _model
	 *            the _model
	 */
	public z012LabelView(z012ViewBaseModel _model) {
		super(_model);
		this._model = (z012LabelModel) _model;
		this.InitializeComponent();
	}

	/**
	 * Initialize component.
	 */
	private void InitializeComponent() {
		_label_control = new TextView(currentViewModel.currentPage.getCurrentActivity());
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
	}

	// endregion Initialize

	protected void setTextLines(float fontSize) {
		double yZoom = _model.getCurrentPage().getYZoom();
		int fontHeight = (int) (_model.getFontHeight(fontSize) / yZoom);
		int textHeight = z012MyTools.Instance.StrToInt(_model.GetPropertyValue("height", null), 0);
		// The height comes through the model's override, so it is already capped. For example,
		// height 30 with fontHeight 14 gives 2 lines, while a height under one line, including 0,
		// forces a single line.
		int line = textHeight / fontHeight;
		if (line == 0) {
			line = 1;
			_label_control.setSingleLine(true);
		}
		_label_control.setLines(line);
		_label_control.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public View GetRealView() {
		return _label_control;
	}
}
