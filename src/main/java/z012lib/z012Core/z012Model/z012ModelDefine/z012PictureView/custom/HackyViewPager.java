/*
 * A ViewPager whose touch interception never lets an IllegalArgumentException escape; such a
 * failure is treated as a decision not to intercept.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 用于图片浏览的ViewPager：双指缩放图片时，ViewPager在拦截触摸事件中可能因手指索引无效抛出
 * IllegalArgumentException，这里忽略该异常并不拦截，使缩放手势继续交给图片视图。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context _context) {
		super(_context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent _event) {
		try {
			return super.onInterceptTouchEvent(_event);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event with the child view, so the pinch keeps reaching
			// the image.
			return false;
		}
	}
}
