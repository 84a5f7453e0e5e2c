/*
 * Extends the base watch face engine with analog hands, sub-dials ("chronometers") and one
 * optional icon. Each frame, onDraw lets the base class draw, then the icon, then every
 * chronometer, and finally the hour, minute and second hands, so the hands sit on top. The
 * chronometer list is shared by the lifecycle, ambient, tick and draw callbacks, and each of them
 * walks it under one lock. Hand bounds are recomputed only while mHandChanged is set; any hand or
 * mode change sets it, and it is cleared once a full frame has been drawn.
 */
package com.lge.wearable.support;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

import com.lge.wearable.support.chronometer.Chronometer;
import com.lge.wearable.support.chronometer.ClockChronometer;
import com.lge.wearable.support.icon.Icon;
import com.lge.wearable.support.util.ShadowParams;
import com.lge.wearable.support.util.ShadowRenderScript;

import java.util.ArrayList;

public abstract class AnalogWatchFace extends WatchFaceBaseService {
    protected class Engine extends WatchFaceBaseService.Engine {
        /**
         * Created in onCreate and released in onDestroy; the four-argument setHandle uses it to
         * build shadows, so that overload works only after onCreate.
         */
        private ShadowRenderScript mShadowRenderScript;
        private ArrayList<Chronometer> mChronometers = new ArrayList<Chronometer>();
        /**
         * Guards mChronometers: every iteration and change below holds this lock, so a dial list
         * rebuild cannot interleave with a draw or tick pass.
         */
        private Object mChronometerListLockKey = new Object();

        private Drawable mHourHand;
        private Drawable mHourHandShadow;
        private Drawable mMinuteHand;
        private Drawable mMinuteHandShadow;
        private Drawable mSecondHand;
        private Drawable mSecondHandShadow;
        private ShadowParams mShadowParams;
        /**
         * While true, drawHand recomputes each hand's centered bounds from its intrinsic size; it
         * is reset at the end of onDraw.
         */
        private boolean mHandChanged = false;

        private Drawable mAmbientHourHand;
        private Drawable mAmbientMinuteHand;

        /**
         * Holds only one icon; a later addIcon replaces the earlier one.
         */
        private Icon mIcon;

        protected Engine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            mShadowRenderScript = new ShadowRenderScript(AnalogWatchFace.this);

            // Reaches only dials added before this point; the list starts empty.
            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer != null) {
                        chronometer.onCreate();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            mShadowRenderScript.destroy();

            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer != null) {
                        chronometer.onDestroy();
                    }
                }
            }
        }

        /**
         * Each dial gets onDestroy before the list is emptied, so its resources are released
         * before it is dropped.
         */
        protected void clearChronometers() {
            synchronized (mChronometerListLockKey) {
                if (mChronometers != null) {
                    for (Chronometer chronometer : mChronometers) {
                        chronometer.onDestroy();
                    }
                }
                mChronometers.clear();
            }
        }

        protected void addChronometer(Chronometer chronometer) {
            synchronized (mChronometerListLockKey) {
                mChronometers.add(chronometer);
            }
        }

        /**
         * Returns the live list rather than a copy, and use of it bypasses
         * mChronometerListLockKey.
         */
        protected ArrayList<Chronometer> getChronometers() {
            return mChronometers;
        }

        /**
         * Builds each shadow at runtime from the hand bitmap with the given ShadowParams. A zero
         * resource id leaves that hand and its shadow unchanged.
         */
        protected void setHandle(int hourHandle, int minuteHandle, int secondHandle, ShadowParams shadowParams) {
            mHandChanged = true;

            if (hourHandle != 0) {
                mHourHand = AnalogWatchFace.this.getResources().getDrawable(hourHandle);

                // The cast requires the hand resource to load as a BitmapDrawable; any other
                // drawable type throws ClassCastException here.
                mHourHandShadow = new BitmapDrawable(AnalogWatchFace.this.getResources(), mShadowRenderScript.getShadowBitmap(((BitmapDrawable) mHourHand).getBitmap(), shadowParams));
            }
            if (minuteHandle != 0) {
                mMinuteHand = AnalogWatchFace.this.getResources().getDrawable(minuteHandle);

                mMinuteHandShadow = new BitmapDrawable(AnalogWatchFace.this.getResources(), mShadowRenderScript.getShadowBitmap(((BitmapDrawable) mMinuteHand).getBitmap(), shadowParams));
            }
            if (secondHandle != 0) {
                mSecondHand = AnalogWatchFace.this.getResources().getDrawable(secondHandle);

                mSecondHandShadow = new BitmapDrawable(AnalogWatchFace.this.getResources(), mShadowRenderScript.getShadowBitmap(((BitmapDrawable) mSecondHand).getBitmap(), shadowParams));
            }

            mShadowParams = shadowParams;
        }

        /**
         * Loads prebuilt shadow images instead of computing them; each zero id keeps the earlier
         * drawable for that slot.
         */
        protected void setHandle(int hourHandle, int hourHandleShadow, int minuteHandle,
                                 int minuteHandleShadow, int secondHandle, int secondHandleShadow,
                                 ShadowParams shadowParams) {
            mHandChanged = true;

            if (hourHandle != 0) {
                mHourHand = AnalogWatchFace.this.getResources().getDrawable(hourHandle);
            }
            if (hourHandleShadow != 0) {
                mHourHandShadow = AnalogWatchFace.this.getResources().getDrawable(hourHandleShadow);
            }
            if (minuteHandle != 0) {
                mMinuteHand = AnalogWatchFace.this.getResources().getDrawable(minuteHandle);
            }
            if (minuteHandleShadow != 0) {
                mMinuteHandShadow = AnalogWatchFace.this.getResources().getDrawable(minuteHandleShadow);
            }
            if (secondHandle != 0) {
                mSecondHand = AnalogWatchFace.this.getResources().getDrawable(secondHandle);
            }
            if (secondHandleShadow != 0) {
                mSecondHandShadow = AnalogWatchFace.this.getResources().getDrawable(secondHandleShadow);
            }

            mShadowParams = shadowParams;
        }

        /**
         * There is no ambient second hand, because onDrawHandles skips it in ambient mode.
         */
        protected void setHandleInAmbientMode(int hourHandle, int minuteHandle) {
            mHandChanged = true;

            if (hourHandle != 0) {
                mAmbientHourHand = AnalogWatchFace.this.getResources().getDrawable(hourHandle);
            }
            if (minuteHandle != 0) {
                mAmbientMinuteHand = AnalogWatchFace.this.getResources().getDrawable(minuteHandle);
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            // Ambient and interactive modes use different hand drawables, so their bounds must be
            // recomputed on the next frame.
            mHandChanged = true;

            // The dials are told about the mode change before the base class handles it.
            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer != null) {
                        chronometer.onAmbientModeChanged(inAmbientMode);
                    }
                }
            }
            super.onAmbientModeChanged(inAmbientMode);
        }

        /**
         * Only ClockChronometer dials get the flag; other dial types are skipped.
         */
        public void setChangedDrawableFlag() {
            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer instanceof ClockChronometer) {
                        ((ClockChronometer) chronometer).setHandleAndBackgroundChanged(true);
                    }
                }
            }
        }

        @Override
        public void onTimeTick() {
            // Every dial updates before the base class handles the tick.
            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer != null) {
                        chronometer.onTimeTick();
                    }
                }
            }
            super.onTimeTick();
        }

        public void onDrawChronometers(Canvas canvas, Rect bounds) {
            synchronized (mChronometerListLockKey) {
                for (Chronometer chronometer : mChronometers) {
                    if (chronometer != null) {
                        chronometer.onDraw(canvas, bounds);
                    }
                }
            }
        }

        protected void onDrawHourHandle(Canvas canvas, Rect bounds, float angle) {
            drawHand(canvas, bounds, angle,
                    isInAmbientMode() ? mAmbientHourHand : mHourHand, mHourHandShadow);
        }

        protected void onDrawMinuteHandle(Canvas canvas, Rect bounds, float angle) {
            drawHand(canvas, bounds, angle,
                    isInAmbientMode() ? mAmbientMinuteHand : mMinuteHand, mMinuteHandShadow);
        }

        protected void onDrawSecondHandle(Canvas canvas, Rect bounds, float angle) {
            drawHand(canvas, bounds, angle, mSecondHand, mSecondHandShadow);
        }

        /**
         * The hour and minute carry their lower units as fractions. For example, 3:30:15 gives
         * minute 30.25 and hour 3.504, so the angles are 105.125°, 181.5° and 90°. An afternoon
         * hour such as 15 gives angles past 360°, which rotate the same way.
         */
        protected void onDrawHandles(Canvas canvas, Rect bounds) {
            float hour = mTime.hour;
            float minute = mTime.minute;
            float second = mTime.second;
            // Fast update rates use the system clock for a smoothly sweeping second hand
            if (getInteractiveUpdateRateMs() < UPDATE_EVERY_SECOND) {
                // The milliseconds within the current minute become fractional seconds: a clock
                // value ending in 15250 gives 15.25, so the hand moves a little each 200 ms frame.
                second = (System.currentTimeMillis() % 60000L) / 1000.0f;
            }
            minute += second / 60.0f;
            hour += minute / 60.0f;

            onDrawHourHandle(canvas, bounds, hour / 12.0f * 360.0f);
            onDrawMinuteHandle(canvas, bounds, minute / 60.0f * 360.0f);
            // No second hand in ambient mode.
            if (!isInAmbientMode()) {
                onDrawSecondHandle(canvas, bounds, second / 60.0f * 360.0f);
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The base class draws first, so the icon, the dials and then the hands paint over it
            // in that order.
            super.onDraw(canvas, bounds);
            onDrawIcons(canvas, bounds);
            onDrawChronometers(canvas, bounds);
            onDrawHandles(canvas, bounds);

            // Cleared only after all three hands have recomputed their bounds in this frame.
            mHandChanged = false;
        }

        protected void drawHand(Canvas canvas, Rect bounds, float angle, Drawable hand, Drawable handShadow) {
            // Shadows appear only in interactive mode and only when both the params and the shadow
            // drawable exist.
            if (!isInAmbientMode() && mShadowParams != null && handShadow != null) {
                if (mHandChanged) {
                    int width = handShadow.getIntrinsicWidth();
                    int height = handShadow.getIntrinsicHeight();
                    // Centers the drawable on the canvas: with 400x400 bounds and a 20x300 hand,
                    // this gives (190, 50, 210, 350). Odd sizes lose one pixel to integer
                    // division.
                    handShadow.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2);
                }

                canvas.save();
                // The translation is applied before the rotation, so the rotated shadow is shifted
                // by a fixed screen offset whatever the hand angle is.
                canvas.translate(mShadowParams.mTranslateX, mShadowParams.mTranslateY);
                canvas.rotate(angle, bounds.centerX(), bounds.centerY());
                handShadow.draw(canvas);
                canvas.restore();
            }

            if (hand != null) {
                if (mHandChanged) {
                    int width = hand.getIntrinsicWidth();
                    int height = hand.getIntrinsicHeight();
                    hand.setBounds(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2);
                }

                canvas.save();
                canvas.rotate(angle, bounds.centerX(), bounds.centerY());
                hand.draw(canvas);
                canvas.restore();
            }
        }

        protected void addIcon(Icon icon) {
            mIcon = icon;
        }

        /**
         * Icons are not drawn in ambient mode.
         */
        private void onDrawIcons(Canvas canvas, Rect bounds) {
            if (mIcon != null && !isInAmbientMode()) {
                mIcon.onDraw(canvas, bounds);
            }
        }
    }
}
