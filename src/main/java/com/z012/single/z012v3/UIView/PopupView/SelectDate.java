/*
 * A date picker in a popup at the bottom of the screen, one third of the screen height plus 30 dp
 * tall. SetModel must be called after construction. It starts the picker at today's date, records
 * every change in result, and makes the button post the chosen date as the InvokeResult for the
 * paras given to the constructor, then close the popup. Month and day are not zero-padded, so a
 * single-digit month stays one digit.
 */
package com.z012.single.z012v3.UIView.PopupView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.utlis.DensityUtil;

import java.util.Calendar;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;

/**
 * 日期选择弹出框：确定后以 "年-月-日" 返回命令结果
 */
public class SelectDate extends LinearLayout {
	private PopupWindow popupWindow;
	private LinearLayout dialogLayout;
	private Button button;
	private Calendar calendar = null;
	private DatePicker datePicker;
	/**
	 * Identifies the pending command. It is passed back together with the chosen date.
	 */
	private InvokeParas paras = null;
	/**
	 * Stays empty until the user changes the date in the picker.
	 */
	private String result = "";

	public SelectDate(Context context, InvokeParas _paras) {
		super(context);
		paras = _paras;
		InitializeComponent();
	}

	/**
	 * Builds only the popup; its content is dialogLayout, not this view itself.
	 */
	private void InitializeComponent() {
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);

		// 窗口
		popupWindow = new PopupWindow(ExternalCommandMgr.Instance().getMainActivity());
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(SysEnvironment.Instance().BrowserHeight / 3
				+ DensityUtil.dip2px(ExternalCommandMgr.Instance().getMainActivity(), 30));
		popupWindow.setFocusable(true);

		button = new Button(ExternalCommandMgr.Instance().getMainActivity());
		LayoutParams btn_params = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(ExternalCommandMgr.Instance().getMainActivity(), 50));
		btn_params.leftMargin = 5;
		btn_params.rightMargin = 5;
		btn_params.topMargin = 10;
		btn_params.gravity = Gravity.BOTTOM;
		button.setLayoutParams(btn_params);
		button.setTextSize(20);
		button.setText("确定");

		dialogLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		dialogLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundColor(Color.argb(60, 255, 255, 255));

		calendar = Calendar.getInstance();
		datePicker = new DatePicker(ExternalCommandMgr.Instance().getMainActivity());
		LayoutParams pick_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pick_params.gravity = Gravity.CENTER_HORIZONTAL;
		pick_params.topMargin = 10;
		datePicker.setLayoutParams(pick_params);

		dialogLayout.addView(datePicker);
		dialogLayout.addView(button);
		popupWindow.setContentView(dialogLayout);
	}

	public void SetModel() {
		// 从今天开始选择
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						// The picker's months start at 0, hence the +1.
						result = year + "-" + (month + 1) + "-" + day;
					}
				});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the picker was never changed, today's date is formatted in the same way.
				if (result.length() <= 0) {
					result = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE);
				}
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras, result));
				popupWindow.dismiss();
			}
		});
		// Anchored at the bottom of the main window's decor view.
		popupWindow.showAtLocation(ExternalCommandMgr.Instance().getMainActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
}
