/*
 * Loads images from local paths or hands http(s) addresses to z012ImageManager, then optionally
 * reshapes them into rounded-corner or circular bitmaps sized to the target view. setImage
 * resolves the path, falls back to the default path, and passes the bitmap to setRadiusBgBitmap.
 * That method picks getCircleBitmap or getRoundedCornerBitmap, and both draw through
 * drawableToBitmap and mask with SRC_IN. resizeRealImage builds on the power-of-two subsampling in
 * resizeScaleImage and then scales to the exact size.
 */
package z012lib.z012Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * 文件名称：z012ImageUtil <br>
 * 摘要说明：<br>
 * 		图片的加载、缩放与圆角/圆形/边框处理<br>
 */
public class z012ImageUtil {

	/**
	 * 在ImageView上显示图片：http/https地址由 z012ImageManager.getHttpImageBitmap 下载（可缓存），
	 * 其他为本地文件，不存在时显示缺省图片；radius 不为0时显示为圆角（负数为圆形）。
	 */
	public static void setImage(z012BaseActivity _activity, ImageView _imageView, String _path, String _defaultPath,
			boolean _isHttpLocalCache, String _radius, double _xZoom, double _yZoom) throws Exception {
		// A null path becomes empty so the prefix checks fail and the local branch runs. The check
		// ignores case, but the path keeps its original case when passed on.
		String _lowerPath = _path == null ? "" : _path.toLowerCase();
		if (_lowerPath.startsWith("http://") || _lowerPath.startsWith("https://")) {
			z012ImageManager.Instance.getHttpImageBitmap(_activity, _path, _imageView, _defaultPath, _isHttpLocalCache,
					_radius, _xZoom, _yZoom);
			return;
		}

		// Falls back to the default image when the path is blank or is not an existing regular
		// file. If both fail, the bitmap stays null and setImageBitmap(null) clears the view.
		String _localPath = getLocalPath(_path);
		if (_localPath == null || !new File(_localPath).isFile())
			_localPath = getLocalPath(_defaultPath);
		Bitmap _bitmap = null;
		if (_localPath != null && new File(_localPath).isFile())
			_bitmap = z012ImageManager.Instance.getImageBitmap(_activity, _localPath);

		// A null drawable means no rounding applies (null bitmap or radius too small), so the
		// plain bitmap is shown.
		Drawable _drawable = setRadiusBgBitmap(_imageView, _bitmap, _radius, _xZoom, _yZoom);
		if (_drawable != null)
			_imageView.setImageDrawable(_drawable);
		else
			_imageView.setImageBitmap(_bitmap);
	}

	/**
	 * 去掉"file://"前缀，空路径返回null
	 */
	private static String getLocalPath(String _path) {
		if (_path == null || _path.trim().length() <= 0)
			return null;
		if (_path.startsWith("file://"))
			return _path.substring("file://".length());
		return _path;
	}

	/**
	 * 按radius（设计尺寸，按x、y缩放比中较小者缩放）生成圆角图片，负数为圆形。
	 * 图片为空或radius在(-0.9,0.9)之间时返回null，表示不做处理。
	 */
	public static Drawable setRadiusBgBitmap(ImageView _imageView, Bitmap _bitmap, String _radius, double _xZoom,
			double _yZoom) {
		if (_bitmap == null)
			return null;
		float _value = z012MyTools.Instance.StrToFloat(_radius, 0);
		// Magnitudes below 0.9 mean no rounding: "0.5" returns null, while "-1" selects a circle
		// of radius 1 before zoom.
		if (_value < 0.9 && _value > -0.9)
			return null;
		boolean _isCircle = _value < 0;
		if (_isCircle)
			_value = -_value;

		// A zoom of 0 counts as 1, and the smaller zoom keeps the radius within both axes; radius
		// 20 with zooms 1.5 and 0.75 gives (int)(20*0.75)=15.
		double _zoom = Math.min(_xZoom == 0 ? 1 : _xZoom, _yZoom == 0 ? 1 : _yZoom);
		int _realRadius = (int) (_value * _zoom);

		// 按视图的尺寸生成，视图尺寸未知时按图片尺寸
		int _width = _bitmap.getWidth();
		int _height = _bitmap.getHeight();
		ViewGroup.LayoutParams _params = _imageView.getLayoutParams();
		// Only positive explicit layout sizes are used; MATCH_PARENT and WRAP_CONTENT are negative
		// constants, so such views render at the bitmap's own size.
		if (_params != null && _params.width > 0 && _params.height > 0) {
			_width = _params.width;
			_height = _params.height;
		}

		Drawable _src = new BitmapDrawable(_imageView.getResources(), _bitmap);
		Bitmap _result = _isCircle ? getCircleBitmap(_src, _width, _height, _realRadius)
				: getRoundedCornerBitmap(_src, _width, _height, _realRadius);
		return new BitmapDrawable(_imageView.getResources(), _result);
	}

	/**
	 * 把Drawable绘制为_width×_height的位图
	 */
	public static Bitmap drawableToBitmap(Drawable _drawable, int _width, int _height) {
		// A non-positive target size falls back to the intrinsic size, kept at least 1 so
		// createBitmap never receives 0.
		int _w = _width > 0 ? _width : Math.max(_drawable.getIntrinsicWidth(), 1);
		int _h = _height > 0 ? _height : Math.max(_drawable.getIntrinsicHeight(), 1);
		Bitmap _bitmap = Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888);
		Canvas _canvas = new Canvas(_bitmap);
		// The bounds are saved and restored so drawing here does not disturb other users of the
		// same drawable.
		Rect _oldBounds = _drawable.copyBounds();
		_drawable.setBounds(0, 0, _w, _h);
		_drawable.draw(_canvas);
		_drawable.setBounds(_oldBounds);
		return _bitmap;
	}

	/**
	 * 按比例缩小读取图片（用于显示），结果不小于_width×_height；宽或高为0或负数时读取原图
	 */
	public static Bitmap resizeScaleImage(String _path, int _width, int _height) throws Exception {
		BitmapFactory.Options _options = new BitmapFactory.Options();
		if (_width > 0 && _height > 0) {
			_options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(_path, _options);
			int _sample = 1;
			// Doubles the sample size while one more halving still meets both targets. For
			// 4000x3000 with a 1000x700 target, 2000x1500 and 1000x750 both pass and 500x375
			// fails, so the sample is 4 and the decode gives about 1000x750. A failed bounds
			// decode leaves outWidth at -1 and the sample at 1.
			while (_options.outWidth / (_sample * 2) >= _width && _options.outHeight / (_sample * 2) >= _height)
				_sample *= 2;
			// Fresh options so the real decode is not limited to bounds only.
			_options = new BitmapFactory.Options();
			_options.inSampleSize = _sample;
		}
		Bitmap _bitmap = BitmapFactory.decodeFile(_path, _options);
		if (_bitmap == null)
			throw new Exception("无法读取图片：" + _path);
		return _bitmap;
	}

	/**
	 * 读取图片并缩放为_width×_height；宽或高为0或负数时读取原图
	 */
	public static Bitmap resizeRealImage(String _path, int _width, int _height) throws Exception {
		Bitmap _bitmap = resizeScaleImage(_path, _width, _height);
		// Returns the subsampled bitmap as is when no target size is given or the size already
		// matches exactly.
		if (_width <= 0 || _height <= 0 || (_bitmap.getWidth() == _width && _bitmap.getHeight() == _height))
			return _bitmap;
		Bitmap _result = Bitmap.createScaledBitmap(_bitmap, _width, _height, true);
		// createScaledBitmap can return the same instance, so the source is recycled only when a
		// new bitmap was made.
		if (_result != _bitmap)
			_bitmap.recycle();
		return _result;
	}

	/**
	 * 圆角图片加_borderWidth宽、_borderColor颜色的圆角边框
	 */
	public static Bitmap getBorderBitmap(Drawable _drawable, int _width, int _height, float _radius, int _borderWidth,
			int _borderColor) {
		Bitmap _bitmap = getRoundedCornerBitmap(_drawable, _width, _height, (int) _radius);
		Canvas _canvas = new Canvas(_bitmap);
		Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(_borderWidth);
		_paint.setColor(_borderColor);
		// A stroke is centred on its path, so insetting by half the width keeps the whole border
		// inside the bitmap. The corner radius shrinks by the same amount, floored at 0, to follow
		// the rounded clip.
		float _half = _borderWidth / 2f;
		RectF _rect = new RectF(_half, _half, _bitmap.getWidth() - _half, _bitmap.getHeight() - _half);
		float _r = Math.max(_radius - _half, 0);
		_canvas.drawRoundRect(_rect, _r, _r, _paint);
		return _bitmap;
	}

	/**
	 * _width×_height中心处半径为_radius的圆形图片
	 */
	public static Bitmap getCircleBitmap(Drawable _drawable, int _width, int _height, int _radius) {
		Bitmap _src = drawableToBitmap(_drawable, _width, _height);
		Bitmap _result = Bitmap.createBitmap(_src.getWidth(), _src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas _canvas = new Canvas(_result);
		Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first as a mask, and SRC_IN then keeps source pixels only where it
		// is opaque. A radius above half the smaller side is clipped by the bitmap edges.
		_canvas.drawCircle(_src.getWidth() / 2f, _src.getHeight() / 2f, _radius, _paint);
		_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		_canvas.drawBitmap(_src, 0, 0, _paint);
		// The intermediate bitmap comes fresh from drawableToBitmap, so it can be recycled here
		// without touching the drawable's own bitmap.
		_src.recycle();
		return _result;
	}

	/**
	 * _width×_height、圆角半径为_radius的图片
	 */
	public static Bitmap getRoundedCornerBitmap(Drawable _drawable, int _width, int _height, int _radius) {
		Bitmap _src = drawableToBitmap(_drawable, _width, _height);
		Bitmap _result = Bitmap.createBitmap(_src.getWidth(), _src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas _canvas = new Canvas(_result);
		Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF _rect = new RectF(0, 0, _src.getWidth(), _src.getHeight());
		_canvas.drawRoundRect(_rect, _radius, _radius, _paint);
		_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		_canvas.drawBitmap(_src, 0, 0, _paint);
		_src.recycle();
		return _result;
	}

	/**
	 * 读取本地图片文件，路径为空或文件不存在时返回null
	 */
	public static Bitmap getLocalImage(Context _context, String _fullPath) {
		// Unlike setImage, there is no default-image fallback and no subsampling: the whole file
		// is decoded.
		String _path = getLocalPath(_fullPath);
		if (_path == null || !new File(_path).isFile())
			return null;
		return BitmapFactory.decodeFile(_path);
	}
}
