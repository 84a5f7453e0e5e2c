/*
 * Builds a concrete analog face on top of AnalogWatchFace. The engine sets the system UI style,
 * loads the background and hand images for interactive and ambient modes, and then builds four
 * sub-dials: battery, date, month and day of week. makeChronometer clears the dial list before
 * adding to it, so calling it again rebuilds the dials instead of adding more. Each dial is placed
 * by shifting it by a multiple of its own background width or height.
 */
package com.lge.wearable.clock.venus;

import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;

import com.lge.wearable.support.AnalogWatchFace;
import com.lge.wearable.support.chronometer.BatteryInfoCircularChronometer;
import com.lge.wearable.support.chronometer.DateChronometer;
import com.lge.wearable.support.chronometer.DayOfWeekCircularChronometer;
import com.lge.wearable.support.chronometer.MonthChronometer;
import com.lge.wearable.support.util.PaintMaker;
import com.lge.wearable.support.util.ShadowParams;

/**
 * Service entry point: the watch face framework asks it for an engine, and all timing, loading and
 * drawing happen in the inner Engine.
 */
public class VenusWatchface extends AnalogWatchFace {
    @Override
    public CanvasWatchFaceService.Engine onCreateEngine() {
        return new Engine();
    }

    protected class Engine extends AnalogWatchFace.Engine {
        protected Engine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // At 200 ms, if this is below UPDATE_EVERY_SECOND, AnalogWatchFace.onDrawHandles reads
            // the second hand from the system clock with a fractional part, so the hand sweeps
            // instead of jumping once per second.
            setInteractiveUpdateRateMs(200L);

            // The system clock is hidden because this face draws its own hands; the status bar
            // sits at the top and the hotword indicator at the bottom, each with view protection
            // behind it.
            setWatchFaceStyle(new WatchFaceStyle.Builder(VenusWatchface.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                    .setCardProgressMode(0)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setPeekOpacityMode(1)
                    .setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                    .setHotwordIndicatorGravity(Gravity.BOTTOM)
                    .setStatusBarGravity(Gravity.TOP)
                    .setShowSystemUiTime(false)
                    .build());

            setBackground(R.drawable.p_watch_bg);
            setBackgroundInAmbientMode(R.drawable.p_watch_bg_amb);

            // Ready-made shadow images are passed, so the overload that loads them as plain
            // drawables runs and no shadow is computed at runtime. The ShadowParams still matter,
            // because drawHand offsets each shadow by its translate values and skips shadows
            // entirely when the params are null.
            setHandle(R.drawable.p_watch_hour, R.drawable.venus_hands_shadow_hour,
                    R.drawable.p_watch_minute, R.drawable.venus_hands_shadow_min,
                    R.drawable.p_watch_second, R.drawable.venus_hands_shadow_sec,
                    new ShadowParams(0.0f, 14.0f, 0.0f));
            // Only hour and minute have ambient images, because onDrawHandles never draws the
            // second hand in ambient mode.
            setHandleInAmbientMode(R.drawable.p_watch_hour_amb, R.drawable.p_watch_minute_amb);

            // Called after the hands are set up; because of the clear at its start, it can be
            // called again without duplicating dials.
            makeChronometer();
        }

        private void makeChronometer() {
            // Destroys and drops any dials registered earlier, so repeated calls never stack
            // copies.
            clearChronometers();

            BatteryInfoCircularChronometer bottomChronometer = new BatteryInfoCircularChronometer(VenusWatchface.this);

            bottomChronometer.setDrawInAmbientMode(true);

            bottomChronometer.setBackground(R.drawable.p_watch_battery_bg);
            bottomChronometer.setBackgroundInAmbientMode(R.drawable.p_watch_battery_bg_amb);

            // The same image serves as both the hand and its shadow for this dial.
            bottomChronometer.setHandle(R.drawable.p_watch_small_handle, R.drawable.p_watch_small_handle, new ShadowParams(0.0f, 0.0f, 0.0f, 0));
            bottomChronometer.setHandleInAmbientMode(R.drawable.p_watch_small_handle);

            // The offset scales with the dial's own image, so it follows the artwork size: a
            // 100-pixel-high background moves 80 pixels along Y.
            bottomChronometer.translateY(bottomChronometer.getBackgroundHeight() * 0.8f);

            // The array has 21 entries: the first is the empty image, and each image from 10 to
            // 100 appears twice in a row.
            bottomChronometer.setBatteryLevelResources(new int[]{
                    R.drawable.p_watch_battery_0, R.drawable.p_watch_battery_10, R.drawable.p_watch_battery_10,
                    R.drawable.p_watch_battery_20, R.drawable.p_watch_battery_20, R.drawable.p_watch_battery_30,
                    R.drawable.p_watch_battery_30, R.drawable.p_watch_battery_40, R.drawable.p_watch_battery_40,
                    R.drawable.p_watch_battery_50, R.drawable.p_watch_battery_50, R.drawable.p_watch_battery_60,
                    R.drawable.p_watch_battery_60, R.drawable.p_watch_battery_70, R.drawable.p_watch_battery_70,
                    R.drawable.p_watch_battery_80, R.drawable.p_watch_battery_80, R.drawable.p_watch_battery_90,
                    R.drawable.p_watch_battery_90, R.drawable.p_watch_battery_100, R.drawable.p_watch_battery_100
            });
            // Same table as the interactive one, so only the background changes between modes.
            bottomChronometer.setBatteryLevelResourcesInAmbientMode(new int[]{
                    R.drawable.p_watch_battery_0, R.drawable.p_watch_battery_10, R.drawable.p_watch_battery_10,
                    R.drawable.p_watch_battery_20, R.drawable.p_watch_battery_20, R.drawable.p_watch_battery_30,
                    R.drawable.p_watch_battery_30, R.drawable.p_watch_battery_40, R.drawable.p_watch_battery_40,
                    R.drawable.p_watch_battery_50, R.drawable.p_watch_battery_50, R.drawable.p_watch_battery_60,
                    R.drawable.p_watch_battery_60, R.drawable.p_watch_battery_70, R.drawable.p_watch_battery_70,
                    R.drawable.p_watch_battery_80, R.drawable.p_watch_battery_80, R.drawable.p_watch_battery_90,
                    R.drawable.p_watch_battery_90, R.drawable.p_watch_battery_100, R.drawable.p_watch_battery_100
            });

            addChronometer(bottomChronometer);

            DateChronometer rightChronometer = new DateChronometer(VenusWatchface.this);
            rightChronometer.setBackground(R.drawable.p_watch_date_bg);
            rightChronometer.setBackgroundInAmbientMode(R.drawable.p_watch_date_bg_amb);

            // Shows the date as text instead of hand images; the paint is sans-serif at size 28.
            rightChronometer.setUseText(true);
            rightChronometer.setPaint(PaintMaker.newPaint(0xFFFFFFFF, Typeface.create("sans-serif", Typeface.NORMAL), 28.0f));

            rightChronometer.setDrawInAmbientMode(true);
            // Same face and size as the interactive paint, but with its own color, used when the
            // dial draws in ambient mode.
            rightChronometer.setAmbientPaint(PaintMaker.newPaint(0xFFB4B4B4, Typeface.create("sans-serif", Typeface.NORMAL), 28.0f));

            // Shifted by 2.2 widths of its background along X; a 60-pixel-wide background gives
            // 132 pixels.
            rightChronometer.translateX(rightChronometer.getBackgroundWidth() * 2.2f);

            addChronometer(rightChronometer);

            MonthChronometer leftChronometer = new MonthChronometer(VenusWatchface.this);

            leftChronometer.setDrawInAmbientMode(true);

            leftChronometer.setBackground(R.drawable.p_watch_month_bg);
            leftChronometer.setBackgroundInAmbientMode(R.drawable.p_watch_month_bg_amb);

            leftChronometer.setHandle(R.drawable.p_watch_small_handle, R.drawable.p_watch_small_handle, new ShadowParams(0.0f, 0.0f, 0.0f, 0));
            leftChronometer.setHandleInAmbientMode(R.drawable.p_watch_small_handle);

            // The X offset is based on the background height and negated, so a 100-pixel-high
            // background moves -82 pixels along X.
            leftChronometer.translateX(leftChronometer.getBackgroundHeight() * 0.82f * -1.0f);

            addChronometer(leftChronometer);

            DayOfWeekCircularChronometer topChronometer = new DayOfWeekCircularChronometer(VenusWatchface.this);

            topChronometer.setDrawInAmbientMode(true);

            topChronometer.setBackground(R.drawable.p_watch_day_bg);
            topChronometer.setBackgroundInAmbientMode(R.drawable.p_watch_day_bg_amb);

            topChronometer.setHandle(R.drawable.p_watch_small_handle, R.drawable.p_watch_small_handle, new ShadowParams(0.0f, 0.0f, 0.0f, 0));
            topChronometer.setHandleInAmbientMode(R.drawable.p_watch_small_handle);

            // Negated height multiple along Y: a 100-pixel-high background moves -81 pixels, the
            // opposite sign of the battery dial's offset.
            topChronometer.translateY(topChronometer.getBackgroundHeight() * 0.81f * -1.0f);

            addChronometer(topChronometer);
        }
    }
}
