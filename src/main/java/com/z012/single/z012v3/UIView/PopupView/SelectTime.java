/*
 * Same structure as SelectMonth, but with a 24-hour TimePicker. It shows a bottom-anchored popup
 * with a confirm button and posts the chosen time as "hour:minute" to UIViewMgr through an
 * InvokeResult carrying the constructor's InvokeParas. The calendar snapshot taken while building
 * the popup both seeds the picker and serves as the fallback value. SetModel must be called to
 * wire the listeners and show the popup.
 */
package com.z012.single.z012v3.UIView.PopupView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.utlis.DensityUtil;

import java.util.Calendar;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;

public class SelectTime  extends LinearLayout {
	private LinearLayout mainLayout;
	private PopupWindow popupWindow;
	private LinearLayout dialogLayout;
	private Button button;
	private Calendar calendar=null;
	private TimePicker timePicker;
	private InvokeParas paras=null;
	public SelectTime(Context context,InvokeParas _paras) {
		super(context);
		paras=_paras;
		InitializeComponent();
	}
	private void InitializeComponent() {
		LayoutParams lpView = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.setLayoutParams(lpView);
		this.setOrientation(LinearLayout.VERTICAL);
		this.mainLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		LayoutParams lplayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lplayout.gravity = Gravity.CENTER_VERTICAL;
		this.mainLayout.setLayoutParams(lplayout);
		this.mainLayout.setOrientation(LinearLayout.VERTICAL);
		

		////窗口
		popupWindow=new PopupWindow(ExternalCommandMgr.Instance().getMainActivity());
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(SysEnvironment.Instance().BrowserHeight/3+ DensityUtil.dip2px(ExternalCommandMgr.Instance().getMainActivity(), 30));
		popupWindow.setFocusable(true);
		calendar=Calendar.getInstance();
		button=new Button(ExternalCommandMgr.Instance().getMainActivity());
		LayoutParams btn_params=new LayoutParams(LayoutParams.FILL_PARENT,DensityUtil.dip2px(ExternalCommandMgr.Instance().getMainActivity(), 50));
		btn_params.leftMargin = 5;
		btn_params.rightMargin = 5;
		btn_params.topMargin = 10;
		btn_params.gravity = Gravity.BOTTOM;
		button.setLayoutParams(btn_params);
		button.setTextSize(20);
		button.setText("确定");
		
		dialogLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());

		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogLayout.setLayoutParams(params);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		dialogLayout.setBackgroundColor(Color.argb(60, 255, 255, 255));
		params.gravity = 1;
		
		
		timePicker=new TimePicker(ExternalCommandMgr.Instance().getMainActivity());
		
		
		
		LayoutParams pick_params= new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pick_params.gravity=Gravity.CENTER_HORIZONTAL;
		pick_params.topMargin=10;
		timePicker.setLayoutParams(pick_params);
		dialogLayout.addView(timePicker);
		dialogLayout.addView(button);
		popupWindow.setContentView(dialogLayout);
		
	}
	private String result="";
	public void SetModel()
	{
		// In 24-hour mode the listener receives hours 0 to 23.
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker arg0, int Hour, int Min) {
				
				// No zero padding is applied, so 9 hours and 5 minutes becomes "9:5".
				result=Hour+":"+Min;
			}
		});

		// 显示当前的小时
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		// 显示当前的分钟
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// If the time was never changed, this uses the hour and minute from the
				// construction-time snapshot.
				if("".equals(result)||result.length()<=0)
				{
					result=calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
				}
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras,result));
				// Dismissing by any other route posts no result, since no dismiss listener is set.
				popupWindow.dismiss();
				
			}
		});		
		popupWindow.showAtLocation(ExternalCommandMgr.Instance().getMainActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}	

}
