/*
 * Holds one image entry and draws it into ImageViews. showImage picks the source: the stored
 * thumbnail file when it exists and the call is not a preview, otherwise the full file scaled to
 * the requested size. previewImage builds a square overlay the width of the screen on top of a
 * host layout and draws the image through showImage in preview mode. The overlay is removed when
 * its close icon is tapped.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.File;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012ImageManager;

public class z012AlbumImagePath {
	private String filePath;
	private String name;
	private int count;
	private String path;
	private String firstThumbnailPath;
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getFirstThumbnailPath() {
		return firstThumbnailPath;
	}
	public void setFirstThumbnailPath(String firstThumbnailPath) {
		this.firstThumbnailPath = firstThumbnailPath;
	}
	public void addCount(){
		count++;
	}

	
	public void showImage(z012BaseActivity mContext, ImageView imageView, int width, int height, boolean isPreview){
		// The thumbnail is used only if its path is set, the file is on disk, and this is not a
		// preview; previews always decode filePath at the requested size.
		if(null != firstThumbnailPath && new File(firstThumbnailPath).exists() && !isPreview){
			// Unlike the else branch, no target size is passed here; the FIT_CENTER set below fits
			// the resulting bitmap into the view.
			Bitmap imageBitmap = z012ImageManager.Instance.getImageBitmap(mContext, firstThumbnailPath);
			imageView.setImageBitmap(imageBitmap);
			
		}else{
			imageView.setImageBitmap(z012ImageManager.Instance.getImageScaleBitmap(mContext, filePath, width, height));
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	void previewImage(final z012BaseActivity mContext, final RelativeLayout relativeLayout,
			RelativeLayout previewRelativeLayout, int preview_padding, int button_height) {
		int screenWidth = z012RunTimeEnv.Instance.getRuntimeScreenWidth();
		
		// A previous preview layout that is still attached is taken off the host before the
		// parameter is reassigned to a new layout.
		if (previewRelativeLayout != null && previewRelativeLayout.getParent() != null) {
			relativeLayout.removeView(previewRelativeLayout);
		}
		previewRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rl_preview_para = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		previewRelativeLayout.setLayoutParams(rl_preview_para);
		previewRelativeLayout.setPadding(preview_padding, 
				preview_padding,
				preview_padding, 
				preview_padding);
		
		RelativeLayout innerRelativeLayout = new RelativeLayout(mContext);
		// For screen width 720 and padding 10: the outer layout is 720 x 720, the inner one 700 x
		// 720 and the image 680 x 680; each nested level gives up two paddings of width.
		RelativeLayout.LayoutParams rl_para = new RelativeLayout.LayoutParams(screenWidth-preview_padding*2, screenWidth);
		innerRelativeLayout.setLayoutParams(rl_para);
		// A clickable layout consumes taps, so touches on the preview do not pass through to the
		// views beneath it.
		innerRelativeLayout.setClickable(true);
		innerRelativeLayout.setPadding(preview_padding,preview_padding,preview_padding,preview_padding);
		
		ImageView imageView = new ImageView(mContext);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				screenWidth-preview_padding*4, screenWidth-preview_padding*4);
		imageView.setLayoutParams(para);
		showImage(mContext, imageView, screenWidth-preview_padding*4, screenWidth-preview_padding*4, true);
		imageView.setPadding(preview_padding, preview_padding, preview_padding, preview_padding);
		innerRelativeLayout.addView(imageView);
		
		ImageView closeimageView = new ImageView(mContext);
		RelativeLayout.LayoutParams closepara = new RelativeLayout.LayoutParams(button_height, button_height);
		closeimageView.setLayoutParams(closepara);
		closeimageView.setBackgroundResource(android.R.drawable.ic_notification_clear_all);
		closeimageView.setScaleType(ImageView.ScaleType.FIT_XY);
		innerRelativeLayout.addView(closeimageView);

		previewRelativeLayout.addView(innerRelativeLayout);

		final ViewFlipper mViewFlipper = new ViewFlipper(mContext);
		mViewFlipper.addView(previewRelativeLayout);
		z012AnimationUtil.setAnimationView(mContext, mViewFlipper, "fade",300L);
		// The close listener removes this flipper from the host, which takes the whole preview
		// with it.
		relativeLayout.addView(mViewFlipper);
		mViewFlipper.showNext();

		closeimageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout.removeView(mViewFlipper);
			}
		});
	}
	
	
}
