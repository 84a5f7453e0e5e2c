/*
 * Plain holder for shadow settings, a draw offset, a blur radius and an alpha, read directly
 * through public fields by ShadowRenderScript and SinglePinChronometer.
 */
package com.lge.wearable.support.util;

public class ShadowParams {
	/**
	 * Canvas offset applied before the shadow is rotated in SinglePinChronometer.drawHand.
	 */
	public float mTranslateX;
	public float mTranslateY;
	public float mRadius;
	public int mAlpha;
	
	/**
	 * Create {@link ShadowParams}
	 * @param translateX the translate x.
	 * @param translateY the translate y.
	 * @param radius the blur radius.
	 * 		 The radius must be 0 < r <= 25.
	 *  	 This will be passed to {@link android.renderscript.ScriptIntrinsicBlur#setRadius(float) ScriptIntrinsicBlur.setRadius()}
	 */
	public ShadowParams(float translateX, float translateY, float radius) {
		// Defaults alpha to 255, which makes the alpha offset in ShadowRenderScript zero and
		// leaves the source alpha as it is.
		this(translateX, translateY, radius, 255);
	}
	
	/**
	 * Create {@link ShadowParams}
	 * @param translateX the translate x.
	 * @param translateY the translate y.
	 * @param radius the blur radius.
	 * 		 The radius must be 0 < r <= 25.
	 *  	 This will be passed to {@link android.renderscript.ScriptIntrinsicBlur#setRadius(float) ScriptIntrinsicBlur.setRadius()}
	 * @param alpha this value is 0 to 255.
	 */
	public ShadowParams(float translateX, float translateY, float radius, int alpha) {
		mTranslateX = translateX;
		mTranslateY = translateY;
		mRadius = radius;
		mAlpha = alpha;
	}
}
