/*
 * Presents a SelectViewModel as a single-choice dialog and answers the pending command once.
 * SetModel lists each item's Name and pre-checks the item whose Value equals the model's Value.
 * Tapping an item posts that item's Value as the result. Backing out of the dialog posts a result
 * that carries only the paras.
 */
package com.z012.single.z012v3.UIView.PopupView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.extdefine.SelectModel.SelectViewModel;

/**
 * 单选框：列出各项的名称，选中当前值；选择后返回该项的值，取消时返回取消标记
 */
public class SingleSelect {
	private Context context;
	private InvokeParas paras;

	public SingleSelect(Context _context, InvokeParas _paras) {
		context = _context;
		paras = _paras;
	}

	public void SetModel(final SelectViewModel _model) {
		String[] _names = new String[_model.Items.size()];
		// -1 tells the dialog to check nothing. That happens when Value is null or matches no
		// item.
		int _checkedIndex = -1;
		for (int i = 0; i < _model.Items.size(); i++) {
			_names[i] = _model.Items.get(i).Name;
			// If several items share the same Value, the last of them is checked.
			if (_model.Value != null && _model.Value.equals(_model.Items.get(i).Value)) {
				_checkedIndex = i;
			}
		}
		AlertDialog.Builder _builder = new AlertDialog.Builder(context);
		_builder.setSingleChoiceItems(_names, _checkedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismiss does not call the cancel listener, so a tap produces exactly one result.
				dialog.dismiss();
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras, _model.Items.get(which).Value));
			}
		});
		_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras));
			}
		});
		_builder.create().show();
	}
}
