/*
 * Tests the dial classes one at a time, drawing each straight onto a 320 × 320 bitmap or a
 * text-recording canvas, with no engine involved. Time comes from Robolectric's clock, set within
 * each test, and battery levels come from WatchHost broadcasts. Image loads are observed through
 * RecordingContext, whose resources hand out blank ColorDrawables and log each requested id. The
 * tests cover hand and shadow drawing in both modes, time zones, the paint each mode uses for
 * text, the choice of typed-array and icon-list entries, pin angles, and placement on a translated
 * background.
 */
package com.lge.wearable.support.chronometer;

import static com.lge.wearable.support.Pixels.assertColor;
import static com.lge.wearable.support.Pixels.polar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.lge.wearable.clock.venus.R;
import com.lge.wearable.support.Pixels;
import com.lge.wearable.support.util.ShadowParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import watchhost.WatchHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChronometersTest {
    /**
     * Every draw uses these bounds, centred at (160, 160).
     */
    private static final Rect BOUNDS = new Rect(0, 0, 320, 320);
    /**
     * Half-alpha black, the colour a shadow drawable is expected to leave on a transparent frame.
     */
    private static final int SHADOW = 0x80000000;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records each drawable that a dial loads, by id. */
    static class RecordingContext extends ContextWrapper {
        final List<Integer> loaded = new ArrayList<>();
        /**
         * Built from the base resources' assets, metrics and configuration, so that only
         * getDrawable behaves differently.
         */
        private final Resources mResources;

        RecordingContext(Context base) {
            super(base);
            Resources resources = base.getResources();
            mResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public Drawable getDrawable(int id) {
                    // Logs the id and returns an empty ColorDrawable, so the tests compare which
                    // ids were requested rather than pixels.
                    loaded.add(id);
                    return new ColorDrawable();
                }
            };
        }

        @Override
        public Resources getResources() {
            return mResources;
        }

        int last() {
            // Throws an index error if nothing has been loaded yet.
            return loaded.get(loaded.size() - 1);
        }
    }

    /** Records the text drawn on it and the paint of each. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();

        TextCanvas() {
            // Backed by a real bitmap, so drawing calls other than drawText still work.
            super(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the text and the paint without drawing, so assertSame can compare the exact
            // Paint object.
            texts.add(text);
            paints.add(paint);
        }
    }

    private static Bitmap draw(Chronometer dial) {
        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // A new transparent frame on every call, so pixels from earlier draws never reach the next
        // check.
        dial.onDraw(new Canvas(frame), BOUNDS);
        return frame;
    }

    private static TextCanvas drawText(AbsChronometer dial, boolean ambient, Paint paint, Paint ambientPaint) {
        // Ambient drawing is enabled first so the dial draws at all in ambient. The first recorded
        // paint must be the very object given for the active mode; a dial that draws no text skips
        // that check.
        dial.setDrawInAmbientMode(true);
        dial.onAmbientModeChanged(ambient);
        TextCanvas canvas = new TextCanvas();
        dial.onDraw(canvas, BOUNDS);
        if (!canvas.paints.isEmpty()) {
            assertSame(ambient ? ambientPaint : paint, canvas.paints.get(0));
        }
        return canvas;
    }

    @Test
    public void clockDialDrawsHandsOverShadowsAmbientHandsAndFollowsItsTimeZone() {
        // The clock is set in UTC and the dial is told UTC, then one tick reads the time before
        // any hand is set.
        SystemClock.setCurrentTimeMillis(Pixels.todayAt(TimeZone.getTimeZone("UTC"), 3, 30, 30, 0));
        ClockChronometer dial = new ClockChronometer(context);
        dial.setTimeZone("UTC");
        dial.onTimeTick();
        // Shadow drawables are given here, offset 14 px down by the params, so the shadow shows as
        // SHADOW at y 174.
        dial.setHandle(R.drawable.p_watch_hour, R.drawable.venus_hands_shadow_hour,
                R.drawable.p_watch_minute, R.drawable.venus_hands_shadow_min, new ShadowParams(0f, 14f, 0f));
        dial.setHandleInAmbientMode(R.drawable.p_watch_hour_amb, R.drawable.p_watch_minute_amb);
        Bitmap frame = draw(dial);
        // 3:30:30 gives the hour 105.25° and the minute 183°.
        assertColor(0xFFF5F5F5, polar(frame, 160, 160, 45, 105.25f));
        assertColor(0xFFFFC107, polar(frame, 160, 160, 100, 183));
        assertColor(SHADOW, polar(frame, 160, 174, 45, 105.25f));

        // 9:00:30 in Kolkata.
        dial.setTimeZone("Asia/Kolkata");
        // No tick follows the zone change, yet the hour hand must stand at (9 + 30/3600) × 30 =
        // 270.25°.
        assertColor(0xFFF5F5F5, polar(draw(dial), 160, 160, 45, 270.25f));

        dial.setDrawInAmbientMode(true);
        dial.onAmbientModeChanged(true);
        frame = draw(dial);
        assertColor(0xFFA0A0A0, polar(frame, 160, 160, 45, 270.25f));
        // In ambient the ambient hour hand is grey, and nothing is drawn at y 174, not even a
        // shadow.
        assertEquals(0, polar(frame, 160, 174, 45, 270.25f));

        dial.onAmbientModeChanged(false);
        // The two-hand overload with ShadowParams and no shadow drawables must still draw the
        // interactive hour hand.
        dial.setHandle(R.drawable.p_watch_hour, R.drawable.p_watch_minute, new ShadowParams(0f, 14f, 5f));
        assertColor(0xFFF5F5F5, polar(draw(dial), 160, 160, 45, 270.25f));
    }

    @Test
    public void textDialsDrawTheirTextWithTheModesPaint() {
        Paint paint = new Paint();
        Paint ambientPaint = new Paint();
        // Level 7 is broadcast before the dial exists, and both modes must print "7".
        WatchHost.sendBatteryLevel(context, 7);
        BatteryInfoChronometer battery = new BatteryInfoChronometer(context);
        // 21 entries, all the same icon, so which icon is drawn does not matter here.
        int[] icons = new int[21];
        Arrays.fill(icons, R.drawable.p_watch_battery_0);
        battery.setBatteryLevelResources(icons);
        battery.setBatteryLevelResourcesInAmbientMode(icons);
        battery.setPaint(paint);
        battery.setAmbientPaint(ambientPaint);
        assertEquals(List.of("7"), drawText(battery, false, paint, ambientPaint).texts);
        assertEquals(List.of("7"), drawText(battery, true, paint, ambientPaint).texts);

        DateChronometer date = new DateChronometer(context);
        date.setUseText(true);
        // FIXED_WIDTH_PATTERN is expected to pad to two digits, so the 5th prints "05".
        date.setDatePattern(DateChronometer.FIXED_WIDTH_PATTERN);
        date.setPaint(paint);
        date.setAmbientPaint(ambientPaint);
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(List.of(day), drawText(date, false, paint, ambientPaint).texts);
        assertEquals(List.of(day), drawText(date, true, paint, ambientPaint).texts);

        DayOfWeekChronometer dayOfWeek = new DayOfWeekChronometer(context);
        dayOfWeek.setPaint(paint);
        dayOfWeek.setAmbientPaint(ambientPaint);
        // Expected as the upper-case short US name, such as "WED"; only ambient mode is checked
        // here.
        String weekday = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).toUpperCase();
        assertEquals(List.of(weekday), drawText(dayOfWeek, true, paint, ambientPaint).texts);
        // Each mode cuts by its own paint to 90% of a 50 px background: 45 px; at 40 px every
        // weekday is wider than that, at 12 px none is.
        dayOfWeek.setBackground(R.drawable.p_watch_date_bg);
        // In each pass the active mode's paint is 40 px and the other paint 12 px, so a shortened
        // text proves the dial measured with the active mode's paint.
        for (boolean ambient : new boolean[] {false, true}) {
            paint.setTextSize(ambient ? 12f : 40f);
            ambientPaint.setTextSize(ambient ? 40f : 12f);
            String cut = drawText(dayOfWeek, ambient, paint, ambientPaint).texts.get(0);
            assertTrue(cut, cut.length() < weekday.length() && (ambient ? ambientPaint : paint).measureText(cut) <= 45f);
        }

        TextChronometer text = new TextChronometer(context);
        text.setPaint(paint);
        text.setAmbientPaint(ambientPaint);
        // With no text set, nothing is drawn.
        assertEquals(List.of(), drawText(text, false, paint, ambientPaint).texts);
        text.setText("12");
        assertEquals(List.of("12"), drawText(text, true, paint, ambientPaint).texts);
    }

    @Test
    public void dateDialLoadsTheDaysImageFromEachModesTypedArray() {
        RecordingContext recording = new RecordingContext(context);
        Resources system = context.getResources();
        // Two typed arrays of the android package supply resource ids. The dial should pick index
        // day − 1, so on the 1st it reads index 0.
        int images = system.getIdentifier("preloaded_drawables", "array", "android");
        int ambientImages = system.getIdentifier("preloaded_color_state_lists", "array", "android");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        DateChronometer date = new DateChronometer(recording);
        date.setDateDrawableTypedArray(images);
        // Setting an array loads the day's image at once, with no tick or ambient switch.
        assertEquals(List.of(system.obtainTypedArray(images).getResourceId(day - 1, 0)), recording.loaded);
        // After the switch to ambient the last load is the ambient array's entry for today, and
        // after switching back it is the interactive array's entry.
        date.setDateDrawableTypedArrayInAmbientMode(ambientImages);
        date.onAmbientModeChanged(true);
        TypedArray array = system.obtainTypedArray(ambientImages);
        assertEquals(array.getResourceId(day - 1, 0), recording.last());
        date.onAmbientModeChanged(false);
        array = system.obtainTypedArray(images);
        assertEquals(array.getResourceId(day - 1, 0), recording.last());

        // A text-mode dial given an array still draws today's day before any tick.
        DateChronometer text = new DateChronometer(context);
        text.setUseText(true);
        text.setDateDrawableTypedArray(images);
        TextCanvas canvas = new TextCanvas();
        text.onDraw(canvas, BOUNDS);
        // Text mode prints the day unpadded, so the 5th prints "5".
        assertEquals(List.of(String.valueOf(day)), canvas.texts);
    }

    @Test
    public void batteryDialsPickTheModesIconListAndClampTheLevel() {
        RecordingContext recording = new RecordingContext(context);
        // Index 0 and index 20 hold their own icons and every other entry the 50 icon, so a load
        // of battery_100 or battery_0 shows that the level was clamped to an end.
        int[] icons = new int[21];
        Arrays.fill(icons, R.drawable.p_watch_battery_50);
        icons[0] = R.drawable.p_watch_battery_0;
        icons[20] = R.drawable.p_watch_battery_100;
        int[] ambientIcons = new int[21];
        Arrays.fill(ambientIcons, R.drawable.p_watch_battery_10);
        BatteryInfoChronometer battery = new BatteryInfoChronometer(recording);
        BatteryInfoCircularChronometer circular = new BatteryInfoCircularChronometer(recording);
        battery.setBatteryLevelResources(icons);
        circular.setBatteryLevelResources(icons);
        for (AbsChronometer dial : List.of(battery, circular)) {
            dial.setDrawInAmbientMode(true);
            // Level 150 must pick the last entry (battery_100) and −3 the first (battery_0).
            WatchHost.sendBatteryLevel(context, 150);
            draw(dial);
            assertEquals(R.drawable.p_watch_battery_100, recording.last());
            WatchHost.sendBatteryLevel(context, -3);
            draw(dial);
            assertEquals(R.drawable.p_watch_battery_0, recording.last());
        }
        // A dial without an icon for the level draws none.
        recording.loaded.clear();
        // Ambient drawing is still enabled from the loop above, yet without an ambient list
        // neither dial loads anything.
        for (AbsChronometer dial : List.of(battery, circular)) {
            dial.onAmbientModeChanged(true);
            draw(dial);
        }
        assertEquals(List.of(), recording.loaded);

        // With an ambient list, ambient loads its entry (battery_10). Back in interactive the
        // level is still −3, so battery_0 is loaded again.
        battery.setBatteryLevelResourcesInAmbientMode(ambientIcons);
        circular.setBatteryLevelResourcesInAmbientMode(ambientIcons);
        for (AbsChronometer dial : List.of(battery, circular)) {
            dial.onAmbientModeChanged(true);
            draw(dial);
            assertEquals(R.drawable.p_watch_battery_10, recording.last());
            dial.onAmbientModeChanged(false);
            draw(dial);
            assertEquals(R.drawable.p_watch_battery_0, recording.last());
        }
    }

    @Test
    public void pinAnglesFollowTheirQuantities() {
        Calendar now = Calendar.getInstance();
        // The month pin counts 1..12 out of 360°, so March gives 90°. The date pin counts out of
        // 31, and the weekday pin puts Sunday at 0°.
        assertEquals((now.get(Calendar.MONTH) + 1) / 12f * 360, new MonthChronometer(context).getRotationAngle(), 0.001f);
        assertEquals(now.get(Calendar.DATE) / 31f * 360, new DayCircularChronometer(context).getRotationAngle(), 0.001f);
        assertEquals((now.get(Calendar.DAY_OF_WEEK) - 1) / 7f * 360,
                new DayOfWeekCircularChronometer(context).getRotationAngle(), 0.001f);
        // Hours use HOUR_OF_DAY plus fractional minutes and seconds, so 15:00 is expected to give
        // 15/12 × 360 = 450°, not 90°.
        float hours = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f + now.get(Calendar.SECOND) / 3600f;
        assertEquals(hours / 12 * 360, new HourChronometer(context).getRotationAngle(), 0.1f);

        SystemClock.setCurrentTimeMillis(Pixels.todayAt(TimeZone.getDefault(), 10, 20, 15, 0));
        // At 10:20:15 the second pin is at 15 × 6 = 90°, and level 50 puts the battery pin at 300
        // + 50 × 1.2 = 360°.
        assertEquals(90f, new SecondChronometer(context).getRotationAngle(), 0.001f);
        WatchHost.sendBatteryLevel(context, 50);
        assertEquals(360f, new BatteryInfoCircularChronometer(context).getRotationAngle(), 0.001f);
    }

    @Test
    public void pinDialDrawsItsHandOverTheShadowAndItsAmbientHand() {
        SystemClock.setCurrentTimeMillis(Pixels.todayAt(TimeZone.getDefault(), 10, 20, 15, 0));
        SecondChronometer dial = new SecondChronometer(context);
        // Second hand with a shadow drawable 14 px down. The ambient hand is the ambient hour
        // image, so ambient mode is sampled at radius 45.
        dial.setHandle(R.drawable.p_watch_second, R.drawable.venus_hands_shadow_sec, new ShadowParams(0f, 14f, 0f));
        dial.setHandleInAmbientMode(R.drawable.p_watch_hour_amb);
        Bitmap frame = draw(dial);
        assertColor(0xFFE53935, polar(frame, 160, 160, 120, 90));
        assertColor(SHADOW, polar(frame, 160, 174, 120, 90));

        dial.setDrawInAmbientMode(true);
        dial.onAmbientModeChanged(true);
        frame = draw(dial);
        assertColor(0xFFA0A0A0, polar(frame, 160, 160, 45, 90));
        // No shadow is drawn in ambient.
        assertEquals(0, polar(frame, 160, 174, 45, 90));

        dial.onAmbientModeChanged(false);
        // The overload without a shadow drawable must still draw the hand.
        dial.setHandle(R.drawable.p_watch_second, new ShadowParams(0f, 14f, 5f));
        assertColor(0xFFE53935, polar(draw(dial), 160, 160, 120, 90));
    }

    @Test
    public void dialIsPlacedOnItsModesBackgroundAndSkippedInAmbientUnlessAllowed() {
        TextChronometer dial = new TextChronometer(context);
        dial.setBackground(R.drawable.p_watch_date_bg);
        dial.setBackgroundInAmbientMode(R.drawable.p_watch_date_bg_amb);
        // Moves the dial 40 px right and 30 px up, so its background is centred at (200, 130) and
        // the frame centre stays transparent.
        dial.translateX(40f);
        dial.translateY(-30f);
        Bitmap frame = draw(dial);
        assertColor(0xFF263238, frame.getPixel(200, 130));
        assertEquals(0, frame.getPixel(160, 160));

        // In ambient the dial draws nothing until setDrawInAmbientMode(true), after which it draws
        // its ambient background.
        dial.onAmbientModeChanged(true);
        assertEquals(0, draw(dial).getPixel(200, 130));
        dial.setDrawInAmbientMode(true);
        assertColor(0xFF1A1A1A, draw(dial).getPixel(200, 130));
    }
}
