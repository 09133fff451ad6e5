/*
 * Shows the image at the view's current URL. setCurrentUrl makes the address absolute, starts a
 * background load and fires the loaded event at once, without waiting for the image. The loader
 * thread reads the bytes from a file path or over HTTP(S), decodes them, and posts the bitmap to
 * the main thread. There the bitmap is shown only if currentUrl has not changed in the meantime.
 * RefreshView runs the same load again.
 */
package com.z012.single.z012v3.UIView.ImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

/**
 * 图片视图：显示地址指向的图片（本地文件或 http 地址，在工作线程中读取）
 */
public class ImageViewControl extends ImageView implements UIViewControlBase {
	/**
	 * Written by setCurrentUrl and compared inside the posted runnable, which runs on the main
	 * looper.
	 */
	private String currentUrl = "";
	private ViewBaseControl viewControler = new ViewBaseControl(this);

	/**
	 * The context is the registered main activity. FIT_CENTER keeps the whole image visible and
	 * keeps its aspect ratio.
	 */
	public ImageViewControl() {
		super(ExternalCommandMgr.Instance().getMainActivity());
		this.setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * 图片铺满视图（分页显示时使用）
	 */
	public void changeScaleType() {
		// FIT_XY stretches the image to fill both dimensions and ignores its aspect ratio.
		this.setScaleType(ScaleType.FIT_XY);
	}

	@Override
	public void setCurrentUrl(String value) {
		try {
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		// If the conversion threw, currentUrl still holds the previous address, and that address
		// is loaded again.
		loadImage(currentUrl);
		// Fires before the image has arrived.
		viewControler.FireViewLoadedEvent();
	}

	private void loadImage(final String _url) {
		// An empty address clears the image without starting a thread.
		if (_url == null || _url.length() <= 0) {
			this.setImageDrawable(null);
			return;
		}
		// Each load starts a new thread. Nothing cancels earlier loads; only the URL check below
		// discards their results.
		new Thread() {
			public void run() {
				byte[] _data;
				if (_url.startsWith("file://")) {
					_data = MyTools.Instance().readAllBytes(_url.substring("file://".length()));
				} else if (_url.startsWith("http://") || _url.startsWith("https://")) {
					_data = MyTools.Instance().ReadDataFromUrl(_url);
				} else {
					_data = MyTools.Instance().readAllBytes(_url);
				}
				// A failed read is dropped without notice, and the previous image stays on screen.
				if (_data == null || _data.length <= 0)
					return;
				// decodeByteArray returns null for data it cannot decode, and showing that null
				// clears the image.
				final Bitmap _bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// 加载期间地址已改变时不再显示
						if (_url.equals(currentUrl))
							setImageBitmap(_bitmap);
					}
				});
			}
		}.start();
	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public void RefreshView() {
		loadImage(currentUrl);
	}

	@Override
	public Drawable ToThumbnail() {
		// Returns whatever drawable is shown, which is null until the first load completes.
		return this.getDrawable();
	}

	@Override
	public void DisposeView() {
		this.setImageDrawable(null);
	}

	/**
	 * 图片视图不执行脚本
	 */
	@Override
	public boolean InvokeScript(String script) {
		return false;
	}

	@Override
	public void setEditable(boolean value) {
	}

	@Override
	public void setZoomable(boolean value) {
	}

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return UIViewFactory_ImageView.Instance();
	}
}
