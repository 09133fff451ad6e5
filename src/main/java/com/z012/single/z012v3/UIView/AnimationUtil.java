/*
 * Maps a numeric animation type to a pair of in/out animation resources and installs them on a
 * ViewFlipper. The resources are looked up by name in the main activity's package when the call is
 * made. setDurationMillSecond changes the duration of the pair already installed, so it must be
 * called after setAnimation.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.widget.ViewFlipper;

import z012.externaladapter.ExternalCommandMgr;

public class AnimationUtil {

	public static final int ANIM_TYPE_LEFT_TO_RIGHT = 0;
	public static final int ANIM_TYPE_RIGHT_TO_LEFT = 1;
	/** 从上到下的动画 */
	public static final int ANIM_TYPE_UP_TO_DOWN = 2;
	/** 从下到上的动画 */
	public static final int ANIM_TYPE_DOWN_TO_UP = 3;
	/** 淡入淡出 */
	public static final int ANIM_TYPE_FADE = 4;

	/**
	 * Only a positive value is applied; zero or a negative value keeps the durations defined in
	 * the animation resources. Both animations must already be set, because getInAnimation and
	 * getOutAnimation return null before any animation is assigned.
	 */
	public static void setDurationMillSecond(ViewFlipper _content, long millSec)
	{
		if(millSec > 0)
		{
			_content.getInAnimation().setDuration(millSec);
			_content.getOutAnimation().setDuration(millSec);
		}
	}
	
	/**
	 * Each case resolves its two names with getIdentifier, which yields 0 for a name the package
	 * does not contain. The ids are then loaded through setInAnimation(Context, int).
	 */
	public static void setAnimation(ViewFlipper webFlipper, int type) {
		Context ctx =  ExternalCommandMgr.Instance().getMainActivity();

		int animPushRightIn = 0;
		int animPushRightOut = 0;
		int animFlipIn = 0;
		int animFlipOut = 0;
		int pushUPIn = 0;
		int pushUPOut = 0;
		int pushDownIn = 0;
		int pushDownOut = 0;

		// A type outside 0–4 matches no case and leaves the flipper's current animations in place.
		switch (type) {
		case ANIM_TYPE_LEFT_TO_RIGHT:
			animPushRightIn = ctx.getResources().getIdentifier("push_left_in", "anim",ctx.getPackageName());
			animPushRightOut = ctx.getResources().getIdentifier("push_left_out", "anim",ctx.getPackageName());
			webFlipper.setInAnimation(ctx, animPushRightIn);
			webFlipper.setOutAnimation(ctx, animPushRightOut);
			break;
		case ANIM_TYPE_RIGHT_TO_LEFT:
			animFlipIn = ctx.getResources().getIdentifier("push_right_in", "anim",ctx.getPackageName());
			animFlipOut = ctx.getResources().getIdentifier("push_right_out", "anim",ctx.getPackageName());
			webFlipper.setInAnimation(ctx, animFlipIn);
			webFlipper.setOutAnimation(ctx, animFlipOut);
			break;
		case ANIM_TYPE_UP_TO_DOWN:
			pushUPIn = ctx.getResources().getIdentifier("push_up_in", "anim",ctx.getPackageName());
			pushUPOut = ctx.getResources().getIdentifier("push_up_out", "anim",ctx.getPackageName());
			webFlipper.setInAnimation(ctx, pushUPIn);
			webFlipper.setOutAnimation(ctx, pushUPOut);
			break;
		case ANIM_TYPE_DOWN_TO_UP:
			pushDownIn = ctx.getResources().getIdentifier("push_down_in", "anim",ctx.getPackageName());
			pushDownOut = ctx.getResources().getIdentifier("push_down_out", "anim",ctx.getPackageName());
			webFlipper.setInAnimation(ctx, pushDownIn);
			webFlipper.setOutAnimation(ctx, pushDownOut);
			break;
		case ANIM_TYPE_FADE:
			int fadeIn = ctx.getResources().getIdentifier("v3_fade_out", "anim",ctx.getPackageName());
			int fadeOut = ctx.getResources().getIdentifier("v3_fade_in", "anim",ctx.getPackageName());
			webFlipper.setInAnimation(ctx, fadeIn);
			webFlipper.setOutAnimation(ctx, fadeOut);
			break;
		}

	}
}
