/*
 * Base engine of the faces in this package. It keeps the current time in mTime, paints the
 * interactive or ambient background under each frame, and, while the face is visible and not in
 * ambient mode, calls onTimeTick once every interactive update period; in ambient mode only the
 * watch's own ticks arrive. A tick refreshes mTime and redraws. An ambient or visibility change
 * ticks once, so the face and its dials redraw at the current time, and starts or stops the
 * periodic ticks.
 */
package com.lge.wearable.support;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.Time;
import android.view.SurfaceHolder;

public abstract class WatchFaceBaseService extends CanvasWatchFaceService {
    public static final long UPDATE_EVERY_SECOND = 1000L;

    protected class Engine extends CanvasWatchFaceService.Engine {
        protected Time mTime;

        private long mInteractiveUpdateRateMs = UPDATE_EVERY_SECOND;

        private Drawable mBackground;
        private Drawable mBackgroundInAmbientMode;

        private final Handler mUpdateTimeHandler = new Handler(Looper.getMainLooper());

        /**
         * Ticks, then schedules the next tick one update period later.
         */
        private final Runnable mUpdateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                onTimeTick();
                mUpdateTimeHandler.postDelayed(this, mInteractiveUpdateRateMs);
            }
        };

        protected Engine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mTime = new Time();
            mTime.setToNow();
        }

        @Override
        public void onDestroy() {
            mUpdateTimeHandler.removeCallbacks(mUpdateTimeRunnable);
            super.onDestroy();
        }

        public void setInteractiveUpdateRateMs(long updateRateMs) {
            mInteractiveUpdateRateMs = updateRateMs;
            updateTimer();
        }

        public long getInteractiveUpdateRateMs() {
            return mInteractiveUpdateRateMs;
        }

        protected void setBackground(int resId) {
            mBackground = WatchFaceBaseService.this.getResources().getDrawable(resId);
        }

        protected void setBackgroundInAmbientMode(int resId) {
            mBackgroundInAmbientMode = WatchFaceBaseService.this.getResources().getDrawable(resId);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            mTime.setToNow();
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            onTimeTick();
            updateTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            onTimeTick();
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            Drawable background = isInAmbientMode() ? mBackgroundInAmbientMode : mBackground;
            if (background != null) {
                background.setBounds(bounds);
                background.draw(canvas);
            }
        }

        private void updateTimer() {
            mUpdateTimeHandler.removeCallbacks(mUpdateTimeRunnable);
            if (isVisible() && !isInAmbientMode()) {
                mUpdateTimeHandler.postDelayed(mUpdateTimeRunnable, mInteractiveUpdateRateMs);
            }
        }
    }
}
