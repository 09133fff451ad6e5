/*
 * Wraps the Universal-Image-Loader singleton in two helpers. disPlay binds a URL straight into an
 * ImageView and uses one placeholder for the loading, empty-address and failure states.
 * reloadImageViewWH loads the bitmap without binding it and uses only its size to resize the view.
 * Both build fresh DisplayImageOptions on each call with memory and disk caching on, so repeated
 * loads of the same URL can be served from cache. The ImageLoader must already be initialized
 * before either helper is called.
 */
package com.z012.citynews.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal-Image-Loader 显示图片（ImageLoader 由 MainActivity.initImageLoader 初始化）
 */
public class UniversalImageLoadTool {

	/**
	 * 显示网络图片，加载中、地址为空和失败时都显示 placeholderRes
	 */
	public static void disPlay(String url, ImageView imageView, int placeholderRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 图片加载完后按图片宽高比重设 ImageView 的高度（宽度取控件宽度，未测量时取屏幕宽度）
	 */
	public static void reloadImageViewWH(final Context context, final ImageView imageView, String url, final Handler handler) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				// A null or zero-width bitmap would make the ratio below divide by zero, so the
				// view is left as it is.
				if (loadedImage == null || loadedImage.getWidth() == 0) {
					return;
				}
				// The resize runs through the caller's handler, so it runs on that handler's
				// thread and can run after the view has been laid out.
				handler.post(new Runnable() {
					@Override
					public void run() {
						int width = imageView.getWidth();
						if (width <= 0) {
							width = CommonUtils.getWindowWidth(context);
						}
						// Integer maths keeps the image's aspect ratio. A 1080 px wide view
						// showing an 800x600 image gets 1080 * 600 / 800 = 810 px of height.
						int height = width * loadedImage.getHeight() / loadedImage.getWidth();
						ViewGroup.LayoutParams lp = imageView.getLayoutParams();
						lp.width = width;
						lp.height = height;
						imageView.setLayoutParams(lp);
					}
				});
			}
		});
	}
}
