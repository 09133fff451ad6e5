/*
 * An animation that turns a view about the vertical axis using a Camera. Each frame interpolates
 * the angle between the two limits and takes the camera's rotation matrix. It then shifts the
 * matrix so the turn happens around the given centre, and moves the result by the left and top
 * offsets.
 */
package com.z012.single.z012v3.UIView;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画（立方体切换用）
 */
public class Rotate3d extends Animation {
	private float mFromDegree;
	private float mToDegree;
	private float mLeft;
	private float mTop;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	/**
	 * @param fromDegree 开始角度
	 * @param toDegree   结束角度
	 * @param left       水平偏移
	 * @param top        垂直偏移
	 * @param centerX    旋转中心X
	 * @param centerY    旋转中心Y
	 */
	public Rotate3d(float fromDegree, float toDegree, float left, float top, float centerX, float centerY) {
		mFromDegree = fromDegree;
		mToDegree = toDegree;
		mLeft = left;
		mTop = top;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so initialize has to run before applyTransformation. Android
		// calls it when the animation starts.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: from 0 to 90 degrees at an interpolated time of 0.5 gives 45 degrees.
		float degree = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore leave the camera unrotated for the next frame.
		mCamera.save();
		mCamera.rotateY(degree);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre-translate moves the centre to the origin before the rotation. The post-translate
		// moves it back and adds the offsets.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX + mLeft, mCenterY + mTop);
	}
}
