/*
 * A single shared instance keeps a stack of PopupViewControl objects, with the newest last.
 * GetPopupView creates one, pushes it and applies its style. CloseOneView closes the top one,
 * whose CloseView then calls ReleaseOneView to pop it. Both top-of-stack methods do nothing when
 * the list is empty.
 */
package com.z012.single.z012v3.UIView.PopupView;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.ui.UIMessageObject;

public class PopupViewMgr {
	private static PopupViewMgr mInstance = new PopupViewMgr();

	public static PopupViewMgr Instance() {
		return mInstance;
		
	}

	private PopupViewMgr() {

	}
	private List<PopupViewControl> listViews = new ArrayList<PopupViewControl>();
	public void ReleaseOneView() {
		if (listViews.size() > 0) {
			listViews.remove(listViews.size() - 1);
		}
	}

	public void CloseOneView() {
		if (listViews.size() > 0) {
			PopupViewControl _view = listViews.get(listViews.size() - 1);
			_view.CloseView();

		}		
	}

	public PopupViewControl GetPopupView(UIMessageObject view)  {
		PopupViewControl _view = new PopupViewControl(ExternalCommandMgr.Instance().getMainActivity());
		listViews.add(_view);
		_view.SetStyle(view);
		return _view;
	}
}
