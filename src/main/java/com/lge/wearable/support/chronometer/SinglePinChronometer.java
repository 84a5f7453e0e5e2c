/*
 * Base for watch-face hands drawn as one drawable rotated about the center of the bounds, with an
 * optional shadow drawn first at an offset. Subclasses supply the angle through getRotationAngle,
 * and onDrawInTranslate picks the ambient or normal hand and passes both drawables to drawHand.
 * setHandle either blurs the hand bitmap into a shadow through ShadowRenderScript or loads a
 * ready-made shadow resource. Any hand change or ambient switch sets a flag so that bounds are
 * recomputed on the next draw only, and onDestroy releases the RenderScript instance.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lge.wearable.support.util.ShadowParams;
import com.lge.wearable.support.util.ShadowRenderScript;

public abstract class SinglePinChronometer extends AbsChronometer {
	
	/**
	 * Set whenever a hand or the mode changes; drawHand re-centers the drawables only while it is
	 * set, and it is cleared after each draw that has a hand.
	 */
	private boolean mHandChanged = false;
	
	/**
	 * Drawable for the hand.
	 * @see #onDrawInTranslate(Canvas, Rect)
	 */
	private Drawable mHandDrawable;
	
	private Drawable mHandDrawableInAmbientMode;
	
	private Drawable mShadowDrawable;
	private ShadowParams mShadowParams;
	
	/**
	 * An instance of RenderScript used to blur a image.
	 */
	private ShadowRenderScript mShadowRenderScript;

	public SinglePinChronometer(Context context) {
		super(context);

		mShadowRenderScript = new ShadowRenderScript(context);
	}

	@Override
	public void onTimeTick() {}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mShadowRenderScript.destroy();
	}
	
	@Override
	public void onAmbientModeChanged(boolean inAmbient) {
		super.onAmbientModeChanged(inAmbient);
		mHandChanged = true;
	}
	
	public void setHandleInAmbientMode(int id) {
		mHandChanged = true;
		mHandDrawableInAmbientMode = getResources().getDrawable(id);
	}
	
	public Drawable getHandleDrawableInAmbientMode() {
		return mHandDrawableInAmbientMode;
	}
	
	public void setHandle(int id, ShadowParams params) {
		mHandChanged = true;
		mHandDrawable = getResources().getDrawable(id);
		// The hand resource must decode to a BitmapDrawable for this cast; its blurred bitmap
		// becomes the shadow.
		mShadowDrawable = new BitmapDrawable(getResources(), mShadowRenderScript.getShadowBitmap(((BitmapDrawable)mHandDrawable).getBitmap(), params));
		mShadowParams = params;
	}
	
	public void setHandle(int id, int shadowId, ShadowParams params) {
		mHandChanged = true;
		mHandDrawable = getResources().getDrawable(id);
		mShadowDrawable = getResources().getDrawable(shadowId);
		mShadowParams = params;
	}
	
	public Drawable getHandleDrawable() {
		return mHandDrawable;
	}
	
	public Drawable getHandleShadowHandle() {
		return mShadowDrawable;
	}

	@Override
	public void onDrawInTranslate(Canvas canvas, final Rect bounds) {
		super.onDrawInTranslate(canvas, bounds);
		
		if (mHandDrawable != null) {
			drawHand(canvas, bounds, getRotationAngle(), isInAmbientMode() ? getHandleDrawableInAmbientMode() : getHandleDrawable(), getHandleShadowHandle());
			mHandChanged = false;
		}
	}
	
	protected abstract float getRotationAngle();
	
	protected void drawHand(Canvas canvas, Rect bounds, float angle, Drawable hand, Drawable shadow) {
		// The shadow is skipped in ambient mode and whenever no ShadowParams have been given.
		if (!isInAmbientMode() && mShadowParams != null && shadow != null) {
			if (mHandChanged) {
				final int width = shadow.getIntrinsicWidth();
				final int height = shadow.getIntrinsicHeight();
				// Centers on the bounds: a 40x100 drawable with the center at (160,160) gets
				// (140,110)-(180,210).
				shadow.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2);
			}
			
			canvas.save();
			// The translate comes before the rotate, so the shadow keeps the same screen offset at
			// every hand angle.
			canvas.translate(mShadowParams.mTranslateX, mShadowParams.mTranslateY);
			canvas.rotate(angle, bounds.centerX(), bounds.centerY());
			shadow.draw(canvas);
			canvas.restore();
		}
		
		if (hand != null) {
			if (mHandChanged) {
				final int width = hand.getIntrinsicWidth();
				final int height = hand.getIntrinsicHeight();
				hand.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2);
			}
			
			canvas.save();
			canvas.rotate(angle, bounds.centerX(), bounds.centerY());
			hand.draw(canvas);
			canvas.restore();
		}
	}
}
