/*
 * Shows the views of an ArrayViewModel as tabs in a TabHost, with one tab for each item whose view
 * can be built. LoadModel clears the old children and tabs, builds a child view for each item
 * through UIViewMgr, and adds a tab whose content wraps that view. Script calls, zoom and edit
 * settings go to every child in listUIViewControl. The first child supplies the thumbnail. Tab
 * colours are refreshed after loading and again on every tab change.
 */
package com.z012.single.z012v3.UIView.ArrayView.Tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.ArrayView.UIViewFactory_ArrayView;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import java.util.ArrayList;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;

/**
 * Hosts a TabHost with one tab per model item that has a view (types opened by another app get
 * none). Each tab shows the view built from that item's Url and SrcViewType.
 */
public class ArrayViewControl_Tab  extends ViewFlipper implements UIViewControlBase
{
	/**
	 * Static, so one counter is shared by all instances. It is reset only in the constructor, and
	 * each added tab uses its current value as its tag.
	 */
	public static int PageNum =0;
	private TabHost tabHost;
	private TabWidget tabwidget ;
	public String ViewType;

	public ArrayViewModel ArrayViewModel;
	private List<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();
	private String currentUrl;

	public ArrayViewControl_Tab(Context context)
	{
		super(context);
		PageNum =0;

		InitializeComponent();

	}

	/**
	 * Field initializers run before the constructor body, so this is already set when
	 * InitializeComponent runs, even though it is declared after the constructor.
	 */
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	/**
	 * TabHost.setup() finds its parts by the ids android.R.id.tabs and android.R.id.tabcontent, so
	 * both children must be added with those ids before setup() is called. TabHost is a
	 * FrameLayout, so its children overlap: the 60-pixel top padding keeps the content below the
	 * 60-pixel tab strip.
	 */
	private void InitializeComponent()
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);

		 //构建实例
		tabHost = new TabHost(ExternalCommandMgr.Instance().getMainActivity(),null);
	    tabHost.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	    tabwidget = new TabWidget(ExternalCommandMgr.Instance().getMainActivity());
	    tabwidget.setId(android.R.id.tabs);
	    tabHost.addView(tabwidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));

		FrameLayout fl_content = new FrameLayout(ExternalCommandMgr.Instance().getMainActivity());

		fl_content.setId(android.R.id.tabcontent);
		fl_content.setPadding(0, 60, 0, 0);
		tabHost.addView(fl_content,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		tabHost.setup();

	}


	/**
	 * If the conversion throws, the error is logged and currentUrl keeps its previous value.
	 */
	public void setCurrentUrl(String value){
		try {
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
	}

	public String getCurrentUrl() {return this.currentUrl;}

	public void DisposeView(){
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.DisposeView();
		listUIViewControl.clear();
	};

	public void RefreshView(){};

	/**
	 * Every child is asked, with no early stop. If none reports handling the call, it is forwarded
	 * to the web extension page. The method returns true in either case.
	 */
	public boolean InvokeScript(String _method)
	{
		boolean _result = false;
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			if (_uiViewControl.InvokeScript(_method)) _result=true;
		if( ! _result)
		{
			UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
		}
		return true;
	}

	public Drawable ToThumbnail()
	{
		return listUIViewControl.size() <= 0 ? null : listUIViewControl.get(0).ToThumbnail();
	}

	/**
	 * Children are disposed and tabs cleared before the null check, so a null model leaves the
	 * control empty.
	 */
	public void LoadModel(ArrayViewModel _arrayViewModel){
		DisposeView();
		tabHost.clearAllTabs();
		ArrayViewModel = _arrayViewModel;
		if (ArrayViewModel == null) return;
		String _url;

		for (ArrayViewItem _viewItem : ArrayViewModel.ArrayViewItems)
		{
			_url = "";
			try {
				// If resolving the Url fails, the empty string is passed to NewOneView.
				_url = SysEnvironment.Instance().getCurrentApp().GetLocalFullUrl(_viewItem.GetValue("Url"));
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}

			UIViewControlBase _view =  UIViewMgr.Instance().NewOneView(_url, _viewItem.GetValue("SrcViewType") );
			// Items with no view are skipped, so tab positions can differ from item positions in
			// the model.
			if (_view == null) continue;
			listUIViewControl.add(_view);
			final View _viewControl = (View)_view;
			String _name = _viewItem.GetValue("Name");
			if (_name == null) _name = "";
			
			TabHost.TabSpec ts1 = tabHost.newTabSpec(PageNum+"");  
			ts1.setIndicator(_name);
			// The factory wraps the already-built child in a vertical panel when TabHost asks for
			// the tab's content.
			ts1.setContent(new TabHost.TabContentFactory() {
				
				@Override
				public View createTabContent(String tag) {
					final LinearLayout panel = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
					panel.setLayoutParams(new FrameLayout.LayoutParams
							(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)); 
					panel.setOrientation(LinearLayout.VERTICAL);
					panel.addView(_viewControl);
					return panel;
				}
			});

			tabHost.addTab(ts1);
			PageNum ++;
		}
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{  
		      
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tabHost);
				
			}  
		  
		});
		
		updateTabBackground(tabHost);
		
		// The same TabHost is reused on each load, so it is attached only the first time.
		if (tabHost.getParent() == null) addView(tabHost);
		viewControler.FireViewLoadedEvent();
	}

    /**
     * Fixes each indicator at 60 pixels high with black 16-size title text. The current tab gets
     * light gray and the others gray. It relies on each indicator having a TextView with id
     * android.R.id.title, which setIndicator with a string provides.
     */
    private void updateTabBackground(TabHost tabHost)  
    {  
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)  
        {  
            View vvv = tabHost.getTabWidget().getChildAt(i);  
            vvv.getLayoutParams().height=60;
            TextView tv =(TextView) vvv.findViewById(android.R.id.title);  
            tv.setTextColor(Color.BLACK);  
            tv.setTextSize(16);
              
            if(tabHost.getCurrentTab()==i)  
            {//选中  
            	vvv.setBackgroundColor(Color.LTGRAY);
            }else  
            {//不选中  
            	vvv.setBackgroundColor(Color.GRAY);
            }  
        }  
    }  

	public UIViewAbstractFactory getUIViewFactory(){
		return UIViewFactory_ArrayView.Instance();
	}

	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	public void setZoomable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.setZoomable(value);
	}

	public void setEditable(boolean value){
		for (UIViewControlBase _uiViewControl : listUIViewControl)
			_uiViewControl.setEditable(value);
	}
}
