/*
 * A singleton factory for WebBrowserView instances. Views handed out by GetOneView are kept in a
 * list, so ClearView disposes each one and RefreshView reloads each one. NewOneView returns a view
 * that is not tracked.
 */
package com.z012.single.z012v3.UIView.WebView;

import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import java.util.ArrayList;
import java.util.List;

public class UIViewFactory_WebView extends UIViewAbstractFactory{
	private static UIViewFactory_WebView mInstance = new UIViewFactory_WebView();
	
	public static UIViewFactory_WebView Instance()
	{
		return mInstance;
	}
	
	private List<UIViewControlBase> normalWebBrowserViews;
	
	
	private UIViewFactory_WebView(){
		normalWebBrowserViews = new ArrayList<UIViewControlBase>();
	}
	
	/**
	 * Only GetOneView adds to the list and CacheView only replaces entries, so viewIndex always
	 * equals the list size and each add appends.
	 */
	private int viewIndex=0;
	@Override
	public UIViewControlBase GetOneView() {
		UIViewControlBase _view = (UIViewControlBase)(new WebBrowserView());
		normalWebBrowserViews.add(viewIndex, _view);
		// A new view starts marked as not loaded.
		_view.getViewControler().SetIsViewLoaded(false);
		viewIndex++;
		return _view;
	}
	
	@Override
	public void CacheView(UIViewControlBase _cacheView) {
		// The matching entry is found by identity and replaced in the same slot by a fresh view.
		// If the view is not in the list, nothing changes.
		for (int i=0; i< normalWebBrowserViews.size(); i++)
		{
			UIViewControlBase _view = normalWebBrowserViews.get(i);
			if (_cacheView == _view) {
				normalWebBrowserViews.set(i, new WebBrowserView());
				return;
			}
		}
		
	}

	//用于释放内存显示 
	@Override
	public void ClearView() {
		for (int i=0; i< normalWebBrowserViews.size(); i++)
		{
			UIViewControlBase _view = normalWebBrowserViews.get(i);
			_view.DisposeView();
		}
	}
	
	@Override
	public void RefreshView() {
		for (int i=0; i< normalWebBrowserViews.size(); i++)
		{
			UIViewControlBase _view = normalWebBrowserViews.get(i);
			_view.RefreshView();
		}
	}
	@Override
	public UIViewControlBase NewOneView() {
		// This view is not added to the list, so ClearView and RefreshView never reach it.
		UIViewControlBase _view = (UIViewControlBase)(new WebBrowserView());
		return _view;
	}
}
