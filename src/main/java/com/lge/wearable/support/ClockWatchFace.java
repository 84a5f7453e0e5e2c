/*
 * Provides a dial-based clock engine that keeps its own Time and redraws itself. A tick, an
 * ambient change or a mute change refreshes the time and calls draw. draw locks the surface
 * canvas, paints the interactive or ambient dial centered (shrunk if too large), hands the canvas
 * to the subclass onDraw hook, and always posts it back. A time zone receiver is registered while
 * the face is visible and removed when it is hidden.
 */
package com.lge.wearable.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.TimeZone;

public abstract class ClockWatchFace extends WatchFaceBaseService {
    private static final String TAG = "ClockWatchFace";

    protected class Engine extends WatchFaceBaseService.Engine {
        /**
         * Created at the end of onCreate; the hour, minute and second getters return 0 until then.
         */
        private Time mTime;

        boolean mLowBitAmbient;
        private boolean mMute;
        private boolean mAmbient;

        private Drawable mDial;
        private Drawable mAmbientDial;

        /**
         * Rebuilds the time in the zone named by the broadcast, then reads the current time in
         * that zone.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        protected Engine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            setInteractiveUpdateRateMs(UPDATE_EVERY_SECOND);

            setWatchFaceStyle(getWatchFaceStyle());

            // Subclass setup runs before mTime exists, so during this hook the time getters still
            // return 0.
            onEngineCreated();

            mTime = new Time();
        }

        public int getHour() {
            return mTime != null ? mTime.hour : 0;
        }

        public int getMinute() {
            return mTime != null ? mTime.minute : 0;
        }

        public int getSecond() {
            return mTime != null ? mTime.second : 0;
        }

        protected void onEngineCreated() {
        }

        protected WatchFaceStyle getWatchFaceStyle() {
            return new WatchFaceStyle.Builder(ClockWatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build();
        }

        /**
         * The dial drawn in interactive mode; the ambient one follows the same rule, and a null
         * dial is simply not drawn.
         */
        protected void setDialDrawable(int dial) {
            mDial = ClockWatchFace.this.getResources().getDrawable(dial);
        }

        protected void setAmbientDialDrawable(int dial) {
            mAmbientDial = ClockWatchFace.this.getResources().getDrawable(dial);
        }

        protected boolean isAmbient() {
            return mAmbient;
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // A redraw happens only when the mode actually changes, so repeated calls with the
            // same value are ignored.
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                if (mLowBitAmbient) {
                }
                onTimeTick();
            }
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only INTERRUPTION_FILTER_NONE counts as mute, and the face redraws only when the
            // mute state flips.
            boolean isMute = (interruptionFilter == INTERRUPTION_FILTER_NONE);
            if (mMute != isMute) {
                mMute = isMute;
                onTimeTick();
            }
        }

        @Override
        public void onTimeTick() {
            // The time is refreshed before drawing, so the hook always sees the current time.
            mTime.setToNow();
            draw();
        }

        /**
         * Draws synchronously on the caller's thread; lockCanvas may return null, and then nothing
         * is drawn or posted.
         */
        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    int cx = width / 2;
                    int cy = height / 2;

                    boolean scale = false;
                    Drawable dial = isAmbient() ? mAmbientDial : mDial;
                    if (dial != null) {
                        int dialWidth = dial.getIntrinsicWidth();
                        int dialHeight = dial.getIntrinsicHeight();
                        // Shrink the dial around the center when it is larger than the canvas
                        if (width < dialWidth || height < dialHeight) {
                            scale = true;
                            float scaleX = width / (float) dialWidth;
                            float scaleY = height / (float) dialHeight;
                            canvas.save();
                            canvas.scale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY), cx, cy);
                        }
                        dial.setBounds(cx - dialWidth / 2, cy - dialHeight / 2,
                                cx + dialWidth / 2, cy + dialHeight / 2);
                        dial.draw(canvas);
                    }

                    // The subclass draws inside the same scaled space as the dial, so its
                    // coordinates line up with the dial artwork.
                    onDraw(canvas);

                    if (scale) {
                        canvas.restore();
                    }
                } finally {
                    // The canvas is posted even if drawing throws, so the surface stays unlocked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        protected void onDraw(Canvas canvas) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Zone changes are not received while hidden, so the zone is reloaded from the default
            // each time the face becomes visible.
            if (visible) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                ClockWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                // The first hide can happen before any registration; unregisterReceiver then
                // throws IllegalArgumentException, which is only logged.
                try {
                    ClockWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
                } catch (IllegalArgumentException ie) {
                    Log.e(TAG, "timezone receiver is not attached : " + ie);
                }
            }
        }
    }
}
