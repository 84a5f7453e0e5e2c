/*
 * Base for watch-face layers that draw a centered background and then hand off to subclasses.
 * onDraw saves the canvas, shifts it by the stored translation, draws the interactive or ambient
 * background, and calls onDrawInTranslate so subclasses draw in the shifted space, then restores
 * the canvas. Background bounds are recomputed only while mBackgroundChanged is set. The setters
 * and onAmbientModeChanged raise that flag, and the next draw clears it. In ambient mode nothing
 * is drawn unless setDrawInAmbientMode(true) was called.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class AbsChronometer implements Chronometer {
    private Context mContext;
    private float mTranslateX = 0;
    private float mTranslateY = 0;

    private boolean mIsInAmbientMode;
    private boolean mCanDrawInAmbientMode = false;

    private Drawable mBackground;
    private Drawable mBackgroundInAmbientMode;

    /**
     * While false, onDraw reuses the last bounds it set, even if the canvas bounds passed in have
     * since changed.
     */
    private boolean mBackgroundChanged = false;

    public AbsChronometer(Context context) {
        this.mContext = context;
    }

    public AbsChronometer(Context context, float tx, float ty) {
        this.mContext = context;
        this.mTranslateX = tx;
        this.mTranslateY = ty;
    }

    public void onCreate() {
        // do nothing
    }

    public void onDestroy() {
        // do nothing
    }

    public Context getContext() {
        return this.mContext;
    }

    public Resources getResources() {
        return this.mContext.getResources();
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void translateX(float tx) {
        this.mTranslateX = tx;
    }

    public void translateY(float ty) {
        this.mTranslateY = ty;
    }

    /**
     * Decodes the resource as 32-bit ARGB so per-pixel alpha is kept.
     */
    protected Bitmap loadBitmap(int id) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(getResources(), id,
                bitmapOptions);
    }

    public void setBackground(int resId) {
        this.mBackground = getResources().getDrawable(resId);
        this.mBackgroundChanged = true;
    }

    public void setBackground(Drawable background) {
        this.mBackground = background;
        this.mBackgroundChanged = true;
    }

    public Drawable getBackground() {
        return this.mBackground;
    }

    /**
     * Reports 0 when no background is set, which DayOfWeekChronometer takes as no width limit.
     */
    public int getBackgroundWidth() {
        return this.mBackground != null ? this.mBackground.getIntrinsicWidth() : 0;
    }

    public int getBackgroundHeight() {
        return this.mBackground != null ? this.mBackground.getIntrinsicHeight() : 0;
    }

    public void setBackgroundInAmbientMode(int resId) {
        this.mBackgroundInAmbientMode = getResources().getDrawable(resId);
        this.mBackgroundChanged = true;
    }

    public void setBackgroundInAmbientMode(Drawable background) {
        this.mBackgroundInAmbientMode = background;
        this.mBackgroundChanged = true;
    }

    public Drawable getBackgroundInAmbientMode() {
        return this.mBackgroundInAmbientMode;
    }

    public void onDraw(Canvas canvas, Rect bounds) {
        // When ambient and ambient drawing is off, this skips everything, including the subclass
        // hook.
        if (!isInAmbientMode() || mCanDrawInAmbientMode) {
            Drawable background;
            if (mIsInAmbientMode) {
                background = getBackgroundInAmbientMode();
            } else {
                background = getBackground();
            }

            // The save/restore pair keeps the translation from leaking into later layers drawn on
            // the same canvas.
            canvas.save();
            canvas.translate(mTranslateX, mTranslateY);

            if (background != null) {
                // The flag is cleared only when a background exists, so a background set later
                // still gets bounds on its first draw.
                if (this.mBackgroundChanged) {
                    this.mBackgroundChanged = false;

                    int width = background.getIntrinsicWidth();
                    int height = background.getIntrinsicHeight();

                    // Centers the drawable at its intrinsic size using integer halves: a
                    // 301-px-wide image in 400-px bounds gets left 200-150=50 and right 350, so
                    // odd sizes lose one pixel.
                    background.setBounds(
                            bounds.centerX() - width / 2,
                            bounds.centerY() - height / 2,
                            bounds.centerX() + width / 2,
                            bounds.centerY() + height / 2
                    );
                }

                background.draw(canvas);
            }

            onDrawInTranslate(canvas, bounds);

            canvas.restore();
        }
    }

    /**
     * The position already translated
     *
     * @param canvas
     * @param bounds
     */
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        // do nothing
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Raising the flag makes the next draw re-center whichever background now applies, since
        // the ambient and interactive images may differ in size.
        this.mIsInAmbientMode = inAmbientMode;
        this.mBackgroundChanged = true;
    }

    public void setBackgroundChanged(boolean isChanged) {
        this.mBackgroundChanged = isChanged;
    }

    public boolean isInAmbientMode() {
        return mIsInAmbientMode;
    }

    public void setDrawInAmbientMode(boolean value) {
        this.mCanDrawInAmbientMode = value;
    }

    public boolean canDrawInAmbientMode() {
        return this.mCanDrawInAmbientMode;
    }
}
