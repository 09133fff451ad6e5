/*
 * An ImageView that gives all touch handling to a PhotoViewAttacher created in its constructor and
 * resets that attacher's zoom and pan whenever a new drawable or bitmap is set.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片视图，手势由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context _context) {
		super(_context);
		// The attacher switches this view to MATRIX scale type and registers itself as its touch
		// and layout listener, so replacing those later would disable the gestures.
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener _listener) {
		attacher.setOnPhotoTapListener(_listener);
	}

	@Override
	public void setImageDrawable(Drawable _drawable) {
		super.setImageDrawable(_drawable);
		// 父类构造函数中也可能调用，此时attacher尚未创建
		if (attacher != null)
			attacher.update();
	}

	@Override
	public void setImageBitmap(Bitmap _bitmap) {
		super.setImageBitmap(_bitmap);
		if (attacher != null)
			attacher.update();
	}
}
