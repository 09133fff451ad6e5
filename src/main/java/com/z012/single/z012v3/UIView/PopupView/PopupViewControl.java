/*
 * Shows a caller-supplied view either as a full-width PopupWindow anchored to the bottom of the
 * main form or as a Dialog, chosen by the "Dock" style value, and keeps PopupViewMgr's list in
 * step when it closes. SetStyle must run before SetView, because SetView and CloseView both branch
 * on dock. IsClosed prevents a second close: CloseView sets it before dismissing, so the dismiss
 * listener fired by that dismissal does nothing. A back-key or outside dismissal instead goes
 * through the listener into CloseView once.
 */
package com.z012.single.z012v3.UIView.PopupView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.z012.single.z012v3.ExternalService;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

public class PopupViewControl extends LinearLayout {
	private LinearLayout mainLayout;
	/**
	 * Only the exact value "bottom" uses the PopupWindow; any other non-empty Dock value shows the
	 * Dialog.
	 */
	private String dock="bottom";

	private PopupWindow popupWindow;
	private LinearLayout dialogLayout;
	private Dialog dialog;

	public boolean IsClosed = false;
	public PopupViewControl(Context context) {
		super(context);
		InitializeComponent();

	}

	private void InitializeComponent() {

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);

		mainLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		android.widget.LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		params.gravity=Gravity.CENTER_VERTICAL;
		this.mainLayout.setLayoutParams(params);

		this.mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		////窗口
		popupWindow=new PopupWindow(ExternalCommandMgr.Instance().getMainActivity());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(SysEnvironment.Instance().BrowserHeight/3);
		popupWindow.setFocusable(true);
		// 返回键或点击外部关闭时，同样从 PopupViewMgr 中移除
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if(!IsClosed)
					CloseView();
			}
		});
		
		dialog=new Dialog(ExternalCommandMgr.Instance().getMainActivity());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface _dialog) {
				if(!IsClosed)
					CloseView();
			}
		});
		dialogLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		dialogLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		dialogLayout.setBackgroundColor(Color.WHITE);		
	}
	public void SetStyle(UIMessageObject view)
	{
		String _dock=view.GetValue("Dock");
		// A null or empty Dock leaves the current dock value unchanged.
		if(_dock!=null&&_dock.length()>0)
			dock=_dock;		
	}
	public void SetView(final View theform)
	{
		dialogLayout.addView(theform);
		if("bottom".equals(dock))
		{
			popupWindow.setContentView(dialogLayout);
			popupWindow.showAtLocation(ExternalService.Instance().MainForm.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		else
		{
			dialog.setContentView(dialogLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.show();
		}
		
	}
	/**
	 * 关闭浮层（Popup.CloseView，或用户关闭），并从 PopupViewMgr 中移除
	 */
	public void CloseView()
	{
		IsClosed = true;
		if("bottom".equals(dock))
			popupWindow.dismiss();
		else
			dialog.dismiss();
		// Removes the last entry of the manager's list, whichever view that is.
		PopupViewControl_FormClosed(this, null);
	}
	private void PopupViewControl_FormClosed(Object sender, Object e)
	{
		PopupViewMgr.Instance().ReleaseOneView() ;


	}
}
