package z012lib.z012Tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：z012AnimationUtil <br>
 * 摘要说明：<br>
 * 		页面切换（Activity）与视图切换（ViewFlipper）的动画。<br>
 * 		动画类型为"push_"或"slide_"加方向（r2l、l2r、t2b、b2t），或"fade"；<br>
 * 		"close_"加类型表示该动画的关闭动画（方向相反）；其他类型（如""）不使用动画。<br>
 * 		动画资源沿用v3运行时 AnimationUtil 使用的名称：push_left/right/up/down_in/out、v3_fade_in/out。<br>
 */
public class z012AnimationUtil {

	/**
	 * 按压缩放动画的时长（毫秒）
	 */
	private static final long TOUCH_DURATION = 100;

	/**
	 * 动画类型 -> {进入动画名称, 退出动画名称}
	 */
	private static final Map<String, String[]> animGroups = new HashMap<String, String[]>();

	/**
	 * 动画名称 -> 资源id（initAnimationGroup中一次取得）
	 */
	private static final Map<String, Integer> animIds = new HashMap<String, Integer>();

	static {
		String[] _r2l = new String[] { "push_right_in", "push_right_out" };
		String[] _l2r = new String[] { "push_left_in", "push_left_out" };
		String[] _t2b = new String[] { "push_up_in", "push_up_out" };
		String[] _b2t = new String[] { "push_down_in", "push_down_out" };
		String[] _fade = new String[] { "v3_fade_in", "v3_fade_out" };
		String[] _prefixes = new String[] { "push_", "slide_" };
		for (String _prefix : _prefixes) {
			addGroup(_prefix + "r2l", _r2l, _l2r);
			addGroup(_prefix + "l2r", _l2r, _r2l);
			addGroup(_prefix + "t2b", _t2b, _b2t);
			addGroup(_prefix + "b2t", _b2t, _t2b);
		}
		addGroup("fade", _fade, _fade);
	}

	private static void addGroup(String _type, String[] _open, String[] _close) {
		animGroups.put(_type, _open);
		animGroups.put("close_" + _type, _close);
	}

	/**
	 * 取得全部动画资源的id
	 */
	public static void initAnimationGroup(Context _context) {
		synchronized (animIds) {
			for (String[] _group : animGroups.values()) {
				for (String _name : _group) {
					if (!animIds.containsKey(_name))
						animIds.put(_name, _context.getResources().getIdentifier(_name, "anim", _context.getPackageName()));
				}
			}
		}
	}

	/**
	 * 按动画类型返回{进入动画id, 退出动画id}，未知类型返回null
	 */
	private static int[] getAnimIds(Context _context, String _type) {
		String[] _group = _type == null ? null : animGroups.get(_type);
		if (_group == null)
			return null;
		synchronized (animIds) {
			if (!animIds.containsKey(_group[0]) || !animIds.containsKey(_group[1]))
				initAnimationGroup(_context);
			return new int[] { animIds.get(_group[0]), animIds.get(_group[1]) };
		}
	}

	/**
	 * 设置Activity切换动画，在startActivity或finish之后调用
	 * @param _isClose - true时使用"close_"+_type对应的动画
	 */
	public static void setActivityAnimation(Activity _activity, String _type, boolean _isClose) {
		int[] _ids = getAnimIds(_activity, _isClose ? "close_" + _type : _type);
		if (_ids != null)
			_activity.overridePendingTransition(_ids[0], _ids[1]);
	}

	/**
	 * 设置ViewFlipper切换动画
	 * @param _millSecond - 动画时长，0或负数时使用动画资源中的时长
	 */
	public static void setAnimationView(Context _context, ViewFlipper _flipper, String _type, long _millSecond) {
		int[] _ids = getAnimIds(_context, _type);
		if (_ids == null) {
			// 不使用动画
			_flipper.setInAnimation(null);
			_flipper.setOutAnimation(null);
			return;
		}
		_flipper.setInAnimation(_context, _ids[0]);
		_flipper.setOutAnimation(_context, _ids[1]);
		if (_millSecond > 0) {
			_flipper.getInAnimation().setDuration(_millSecond);
			_flipper.getOutAnimation().setDuration(_millSecond);
		}
	}

	/**
	 * 按下时缩小到_scale倍并保持
	 */
	public static void small(View _view, float _scale) {
		startScale(_view, 1f, _scale);
	}

	/**
	 * 抬起时从_scale倍恢复到原大小
	 */
	public static void big(View _view, float _scale) {
		startScale(_view, _scale, 1f);
	}

	private static void startScale(View _view, float _from, float _to) {
		ScaleAnimation _anim = new ScaleAnimation(_from, _to, _from, _to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		_anim.setDuration(TOUCH_DURATION);
		_anim.setFillAfter(true);
		_view.startAnimation(_anim);
	}
}
