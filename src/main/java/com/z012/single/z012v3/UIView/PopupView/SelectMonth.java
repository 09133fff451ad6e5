/*
 * Shows a bottom-anchored popup holding a DatePicker and a confirm button, then posts the picked
 * date to UIViewMgr as an InvokeResult tied to the constructor's InvokeParas. The constructor
 * builds the contents and hides the picker's day field on some SDK levels. SetModel seeds the
 * picker, wires the listeners and shows the popup, so nothing appears until it is called.
 */
package com.z012.single.z012v3.UIView.PopupView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class SelectMonth  extends LinearLayout {
	private LinearLayout mainLayout;
	private PopupWindow popupWindow;
	private LinearLayout dialogLayout;
	private Button button;
	private Calendar calendar=null;
	DatePicker datePicker;
	private InvokeParas paras=null;
	public SelectMonth(Context context,InvokeParas _paras) {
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
		lplayout.gravity = 1;
		this.mainLayout.setLayoutParams(lplayout);
		this.mainLayout.setOrientation(LinearLayout.VERTICAL);
		

		////窗口
		popupWindow=new PopupWindow(ExternalCommandMgr.Instance().getMainActivity());
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(SysEnvironment.Instance().BrowserHeight/3+ DensityUtil.dip2px(ExternalCommandMgr.Instance().getMainActivity(), 30));
		popupWindow.setFocusable(true);
		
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
		
		
		calendar = (Calendar)Calendar.getInstance();
		datePicker=new DatePicker(ExternalCommandMgr.Instance().getMainActivity());
		
	        if (datePicker!=null) { // 版本小于11时 删除控件。
                // SDK 只能取字符串 服了！
                int SDKVersion = Integer.valueOf(Build.VERSION.SDK);
                System.out.println("SDKVersion : " + SDKVersion);
                if (SDKVersion < 11) {
                        ((ViewGroup)datePicker.getChildAt(0))
                        .getChildAt(2).setVisibility(View.GONE);

                }
                if (SDKVersion > 14) {
                        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                        View dayView = dayId != 0 ? datePicker.findViewById(dayId) : null;
                        if (dayView != null) {
                                dayView.setVisibility(GONE);
                        }
                }
        }

		
		LayoutParams pick_params= new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pick_params.gravity=Gravity.CENTER_HORIZONTAL;
		pick_params.topMargin=10;
		datePicker.setLayoutParams(pick_params);
		dialogLayout.addView(datePicker);
		dialogLayout.addView(button);
		popupWindow.setContentView(dialogLayout);
	}
	/**
	 * Stays empty until the picker reports a change.
	 */
	private String result="";
	public void SetModel()
	{
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker arg0, int year, int month, int day) {
				
				// The month index is 0-based, hence +1, and no zero padding is added. Month 0, day
				// 5 gives year-1-5. The day is still included even when its field is hidden.
				result=year+"-"+(month+1)+"-"+day;
			}
		});
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If the user confirms without touching the picker, this falls back to the
				// calendar captured when the popup was built.
				if(result.length()<=0||"".equals(result))
				{
					result=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
				}
				UIViewMgr.Instance().AddFinishedResult(new InvokeResult(paras,result));
				// The popup has no dismiss listener, so a back-key dismissal posts no result.
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(ExternalCommandMgr.Instance().getMainActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}	

}
