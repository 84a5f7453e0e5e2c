/*
 * Draws analog hour and minute hands on top of the AbsChronometer background. onTimeTick refreshes
 * mTime, and each draw turns it into angles and rotates each hand around the center of the bounds,
 * adding its shadow in interactive mode. Hand and shadow bounds are recomputed only while
 * mHandleChanged is set; the setters and ambient changes raise it, and the end of each draw clears
 * it. Shadows either come from separate resources or are rendered once in setHandle through
 * ShadowRenderScript, which onDestroy releases.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import com.lge.wearable.support.util.ShadowParams;
import com.lge.wearable.support.util.ShadowRenderScript;

public class ClockChronometer extends AbsChronometer {
    /**
     * Only onTimeTick updates this, so the hands show the time of the last tick, not the moment of
     * the draw.
     */
    protected Time mTime;

    private Drawable mHourHandDrawable;
    private Drawable mHourHandShadowDrawable;
    private Drawable mMinuteHandDrawable;
    private Drawable mMinuteHandShadowDrawable;

    private Drawable mHourHandDrawableInAmbientMode;
    private Drawable mMinuteHandDrawableInAmbientMode;

    private ShadowParams mShadowParams;
    private ShadowRenderScript mShadowRenderScript;

    /**
     * One flag covers both hands and both shadows.
     */
    private boolean mHandleChanged = false;

    public ClockChronometer(Context context) {
        super(context);
        this.mShadowRenderScript = new ShadowRenderScript(context);
        this.mTime = new Time();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mShadowRenderScript.destroy();
    }

    public void setTimeZone(String timeZone) {
        this.mTime.switchTimezone(timeZone);
    }

    public void onTimeTick() {
        this.mTime.setToNow();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Raising the flag re-centers the ambient hands, which may differ in size from the
        // interactive ones.
        super.onAmbientModeChanged(inAmbientMode);
        this.mHandleChanged = true;
    }

    public void setHandleInAmbientMode(int hourHandId, int minuteHandId) {
        this.mHandleChanged = true;
        this.mHourHandDrawableInAmbientMode = getResources().getDrawable(hourHandId);
        this.mMinuteHandDrawableInAmbientMode = getResources().getDrawable(minuteHandId);
    }

    public Drawable getHourHandleDrawableInAmbientMode() {
        return this.mHourHandDrawableInAmbientMode;
    }

    public Drawable getMinuteHandleDrawableInAmbientMode() {
        return this.mMinuteHandDrawableInAmbientMode;
    }

    public void setHandle(int hourHandId, int minuteHandId, ShadowParams params) {
        this.mHandleChanged = true;

        this.mHourHandDrawable = getResources().getDrawable(hourHandId);
        // The cast needs the hand resource to decode to a BitmapDrawable, or it throws
        // ClassCastException. The shadow bitmap is computed once here, not per frame.
        this.mHourHandShadowDrawable =
                new BitmapDrawable(getResources(), this.mShadowRenderScript.getShadowBitmap(
                        ((BitmapDrawable) this.mHourHandDrawable).getBitmap(), params));

        this.mMinuteHandDrawable = getResources().getDrawable(minuteHandId);
        this.mMinuteHandShadowDrawable =
                new BitmapDrawable(getResources(), this.mShadowRenderScript.getShadowBitmap(
                        ((BitmapDrawable) this.mMinuteHandDrawable).getBitmap(), params));

        // Only drawHand reads this; a null value turns shadows off even when shadow drawables
        // exist.
        this.mShadowParams = params;
    }

    public Drawable getHourHandleDrawable() {
        return this.mHourHandDrawable;
    }

    public Drawable getMinuteHandleDrawable() {
        return this.mMinuteHandDrawable;
    }

    public Drawable getHourShadowHandleDrawable() {
        return this.mHourHandShadowDrawable;
    }

    public Drawable getMinuteShadowHandleDrawable() {
        return this.mMinuteHandShadowDrawable;
    }

    public void setHandle(int hourHandId, int hourHandShadowId, int minuteHandId,
            int minuteHandShadowId, ShadowParams params) {
        this.mHandleChanged = true;

        this.mHourHandDrawable = getResources().getDrawable(hourHandId);
        this.mHourHandShadowDrawable = getResources().getDrawable(hourHandShadowId);
        this.mMinuteHandDrawable = getResources().getDrawable(minuteHandId);
        this.mMinuteHandShadowDrawable = getResources().getDrawable(minuteHandShadowId);

        this.mShadowParams = params;
    }

    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);

        // Time.hour runs 0..23 and the angle is not reduced modulo 360. That makes no difference:
        // 15h and 3h give 465 and 105 degrees, the same rotation.
        float hour = this.mTime.hour;
        float minute = this.mTime.minute + (this.mTime.second / 60.0f);

        // At 3:30:30, minute = 30.5, the hour angle is (3 + 30.5/60)/12*360 = 105.25 and the
        // minute angle is 30.5/60*360 = 183.
        hour = (hour + minute / 60.0f) / 12.0f * 360.0f;
        minute = minute / 60.0f * 360.0f;
        drawHand(canvas, bounds, hour,
                isInAmbientMode() ? getHourHandleDrawableInAmbientMode() : getHourHandleDrawable(),
                getHourShadowHandleDrawable());
        drawHand(canvas, bounds, minute,
                isInAmbientMode() ? getMinuteHandleDrawableInAmbientMode()
                        : getMinuteHandleDrawable(), getMinuteShadowHandleDrawable());

        // The flag is cleared only after both hands are drawn, so the minute hand also gets its
        // new bounds in the same frame.
        this.mHandleChanged = false;
    }

    protected void drawHand(Canvas canvas, Rect bounds, float degree, Drawable hand,
            Drawable shadow) {
        // Shadows are skipped in ambient mode and when no ShadowParams were given; the hand below
        // is still drawn.
        if (!isInAmbientMode() && mShadowParams != null) {
            if (shadow != null) {
                if (this.mHandleChanged) {
                    int shadowWidth = shadow.getIntrinsicWidth();
                    int shadowHeight = shadow.getIntrinsicHeight();

                    shadow.setBounds(
                            bounds.centerX() - shadowWidth / 2,
                            bounds.centerY() - shadowHeight / 2,
                            bounds.centerX() + shadowWidth / 2,
                            bounds.centerY() + shadowHeight / 2
                    );
                }
                canvas.save();
                // Translating before rotating keeps the shadow offset fixed on screen, so the
                // shadow falls the same way whatever the hand's angle.
                canvas.translate(this.mShadowParams.mTranslateX, this.mShadowParams.mTranslateY);
                // The rotation pivots on the bounds center, which the AbsChronometer translation
                // has already shifted.
                canvas.rotate(degree, bounds.centerX(), bounds.centerY());
                shadow.draw(canvas);
                canvas.restore();
            }
        }

        if (hand != null) {
            if (this.mHandleChanged) {
                int handWidth = hand.getIntrinsicWidth();
                int handHeight = hand.getIntrinsicHeight();
                hand.setBounds(
                        bounds.centerX() - handWidth / 2,
                        bounds.centerY() - handHeight / 2,
                        bounds.centerX() + handWidth / 2,
                        bounds.centerY() + handHeight / 2
                );
            }
            canvas.save();
            canvas.rotate(degree, bounds.centerX(), bounds.centerY());
            hand.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * You must set flag when you set Bitmap<br/>
     * <br/>
     * <b>e.g</b>
     * <ul>
     *     <li>setBackgroundChanged(true);</li>
     *     <li>setHandleChanged(true);</li>
     * </ul>
     *
     * @param isChanged
     * If Bitmap changed, set isChanged true
     */
    public void setHandleChanged(boolean isChanged) {
        this.mHandleChanged = isChanged;
    }

    /**
     * Use this when both the background and hand bitmaps were replaced without going through the
     * setters.
     */
    public void setHandleAndBackgroundChanged(boolean isChanged) {
        this.setBackgroundChanged(isChanged);
        this.setHandleChanged(isChanged);
    }
}
