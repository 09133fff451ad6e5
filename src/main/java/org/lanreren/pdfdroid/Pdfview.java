/*
 * Hosts a PDF viewer inside a LinearLayout. openPage creates the decode service on first use,
 * connects fresh zoom, progress and current-page models to a new DocumentView, opens the Uri and
 * shows the first page. Page changes from the current-page model are passed on to an optional
 * OnPageChangedListener. The page-index and page-count queries return 0 until a document has been
 * opened. onDestroy releases the decode service.
 */
package org.lanreren.pdfdroid;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralaren.document.DecodeService;
import com.dralaren.document.DecodeServiceBase;
import com.dralaren.document.DocumentView;
import com.dralaren.document.events.CurrentPageListener;
import com.dralaren.document.events.DecodingProgressListener;
import com.dralaren.document.models.CurrentPageModel;
import com.dralaren.document.models.DecodingProgressModel;
import com.dralaren.document.models.ZoomModel;

import org.lanreren.pdfdroid.codec.PdfContext;

public class Pdfview extends LinearLayout implements DecodingProgressListener,CurrentPageListener
{
	public interface OnPageChangedListener
	{
		void onPageChanged(int index);
	}
	
	private DecodeService       decodeService;
	
	private DocumentView       documentView;
	
	private CurrentPageModel  currentPageModel;
	
	private Activity ctx;
	public Pdfview(Context context)
	{
		super(context);
		// The cast throws ClassCastException unless the view is built with an Activity, which is
		// later used for toasts, the content resolver and new views.
		ctx=(Activity) context;
	}
	
	/**
	 * Each call builds a new DocumentView in a FrameLayout that replaces the previous one. The decode
	 * service is reused across calls.
	 */
	public void openPage(Uri fname)
	{
		// Created only once and kept across openPage calls, so a second document reuses the same
		// service.
		if (decodeService == null)
		{
			decodeService = new DecodeServiceBase(new PdfContext());
		}
		
		final ZoomModel zoomModel = new ZoomModel();
		final DecodingProgressModel progressModel = new DecodingProgressModel();
		// Progress events arrive in decodingProgressChanged, which ignores them.
		progressModel.addEventListener(this);
		
		currentPageModel = new CurrentPageModel();
		// Page changes from this model reach currentPageChanged and then the registered
		// OnPageChangedListener.
		currentPageModel.addEventListener(this);					
		
		documentView = new DocumentView(ctx,zoomModel, progressModel,currentPageModel);
		// Lets the zoom model tell the new document view about zoom changes.
		zoomModel.addEventListener(documentView);	
		documentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		decodeService.setContentResolver(ctx.getContentResolver());
		decodeService.setContainerView(documentView);
		
		documentView.setDecodeService(decodeService);
		decodeService.open(fname);
		
		FrameLayout mainLayout = new FrameLayout(ctx );
		mainLayout.addView(documentView);
		// Dropping the old children first leaves only the newest document view on screen.
		this.removeAllViews();
		this.addView(mainLayout);
		documentView.goToPage(0); 
		documentView.showDocument();
	}

	public void decodingProgressChanged(int currentlyDecoding)
	{				
	}

	private OnPageChangedListener pageChangedListener;
	/**
	 * Does nothing when no listener is set, so events before setOnPageChangedListener are lost.
	 */
	public void currentPageChanged(int pageIndex)
	{
		  if(pageChangedListener!=null)
              pageChangedListener.onPageChanged(pageIndex);
	}
	
	public void setOnPageChangedListener(OnPageChangedListener listener)
	{
		pageChangedListener=listener;
	}
	
	public int getCrrentPageIndex()
	{
		return documentView!=null?documentView.getCurrentPage():0;
	}
	
	public int getPageCount()
	{
		return decodeService!=null?decodeService.getPageCount():0;
	}
	
	public void setBgColor(int color)
	{
		if(documentView!=null)
			documentView.setBackgroundColor(color);
	}

	/**
	 * Valid indexes run from 0 to page count minus 1; with 5 pages, 5 or -1 shows a toast and
	 * leaves the page unchanged. It must be called between openPage and onDestroy, because
	 * decodeService and documentView are used without null checks.
	 */
	public void Jump(int pageIndex)
	{
		if(pageIndex<0||pageIndex>decodeService.getPageCount()-1){
			   Toast.makeText(ctx, "\u8d85\u8fc7\u6700\u5927\u7d22\u5f15\u9875", 2000).show();
			   return;
		}
		documentView.goToPage(pageIndex);
	}
	
	/**
	 * After this, getPageCount returns 0 and the next openPage creates a fresh service. Without an
	 * opened document there is nothing to release.
	 */
	public void onDestroy()
	{
		if (decodeService == null)
			return;
		decodeService.recycle();
	    decodeService=null;
    }
}
