/*
 * Drives the Venus face as a Robolectric service on a 320 × 320 bitmap screen and checks its drawn
 * pixels, its dial list and how many frames it posts. showFace fixes the clock and the battery
 * level before the engine exists, then creates the engine and shows it, so each test starts from
 * one drawn interactive frame. Tests read hands and pins with polar at the angles that the fixed
 * time or level implies. They count frames posted while idle advances the main looper, and they
 * count registered receivers through the shadow application.
 */
package com.lge.wearable.support;

import static com.lge.wearable.support.Pixels.assertColor;
import static com.lge.wearable.support.Pixels.count;
import static com.lge.wearable.support.Pixels.polar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import com.lge.wearable.clock.venus.VenusWatchface;
import com.lge.wearable.support.chronometer.AbsChronometer;
import com.lge.wearable.support.chronometer.BatteryInfoCircularChronometer;
import com.lge.wearable.support.chronometer.Chronometer;
import com.lge.wearable.support.chronometer.DateChronometer;
import com.lge.wearable.support.chronometer.DayOfWeekCircularChronometer;
import com.lge.wearable.support.chronometer.MonthChronometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import watchhost.BitmapSurfaceHolder;
import watchhost.WatchHost;

/** The face as the watch runs it; its code reads Robolectric's clock, set to 1:37:22.5 today. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.lge.wearable")
public class VenusWatchfaceTest {
    /**
     * Colours that the tests expect at sampled pixels; each is compared with near's tolerance of
     * ±30 per channel.
     */
    static final int BACKGROUND = 0xFF1E3A5F;
    /**
     * Each channel is half of BACKGROUND's (0x1E→0x0F, 0x3A→0x1D, 0x5F→0x2F): the colour where a
     * hand's shadow covers the background.
     */
    static final int SHADOWED_BACKGROUND = 0xFF0F1D2F;
    static final int HOUR = 0xFFF5F5F5;
    static final int MINUTE = 0xFFFFC107;
    static final int SECOND = 0xFFE53935;
    static final int PIN = 0xFFFF5722;
    static final int BLACK = 0xFF000000;
    // 1:37:22.5 gives the hour 48.69°, the minute 224.25° and the second 135°.
    static final float HOUR_ANGLE = 48.69f;
    static final float MINUTE_ANGLE = 224.25f;
    static final float SECOND_ANGLE = 135f;
    // Dial centres: battery 64 px below, month 65.6 px left, day 64.8 px above, date 110 px right.
    static final float BATTERY_Y = 224f;
    static final float MONTH_X = 94.4f;
    static final float DAY_Y = 95.2f;

    private VenusWatchface service;
    /**
     * Typed as AnalogWatchFace.Engine so the tests can call getChronometers; the cast in showFace
     * fails unless the face returns that engine.
     */
    private AnalogWatchFace.Engine engine;
    private BitmapSurfaceHolder screen;

    @Before
    public void showFace() {
        // The clock is set before the service is created, so every time the face reads is
        // 1:37:22.5. Level 25 is sent before the engine is built, and the first frame already puts
        // the battery pin at 300 + 25 × 1.2 = 330°.
        SystemClock.setCurrentTimeMillis(Pixels.todayAt(TimeZone.getDefault(), 1, 37, 22, 500));
        service = Robolectric.setupService(VenusWatchface.class);
        WatchHost.sendBatteryLevel(service, 25);
        engine = (AnalogWatchFace.Engine) service.onCreateEngine();
        screen = new BitmapSurfaceHolder(320, 320);
        engine.onCreate(screen);
        // Becoming visible ticks once, which draws the first frame, and starts the periodic
        // interactive ticks that the timing tests count.
        engine.dispatchVisibilityChanged(true);
    }

    /**
     * Moves the main looper's clock forward by millis and runs each runnable that falls due,
     * including the ticks that the engine's handler posts.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts the application's registered receivers whose filter has the action, whichever object
     * registered them.
     */
    static int receivers(String action) {
        int n = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += wrapper.getIntentFilter().hasAction(action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startSetsTheStyleAndBuildsFourDials() {
        // Reads the applied style as a bundle and compares each key with the value the face should
        // set. showSystemUiTime defaults to true here, so a missing key fails the check.
        Bundle style = engine.getAppliedWatchFaceStyle().toBundle();
        assertEquals(WatchFaceStyle.PEEK_MODE_VARIABLE, style.getInt("cardPeekMode"));
        assertEquals(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE, style.getInt("backgroundVisibility"));
        assertEquals(Gravity.TOP, style.getInt("statusBarGravity"));
        assertEquals(Gravity.BOTTOM, style.getInt("hotwordIndicatorGravity"));
        assertEquals(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR, style.getInt("viewProtection"));
        assertFalse(style.getBoolean("showSystemUiTime", true));

        // The expected order is battery, date, month, day of week. The sign of each translation
        // puts battery below the centre, date to the right, month to the left and day above.
        List<Chronometer> dials = engine.getChronometers();
        assertEquals(4, dials.size());
        assertTrue(dials.get(0) instanceof BatteryInfoCircularChronometer && ((AbsChronometer) dials.get(0)).getTranslateY() > 0);
        assertTrue(dials.get(1) instanceof DateChronometer && ((AbsChronometer) dials.get(1)).getTranslateX() > 0);
        assertTrue(dials.get(2) instanceof MonthChronometer && ((AbsChronometer) dials.get(2)).getTranslateX() < 0);
        assertTrue(dials.get(3) instanceof DayOfWeekCircularChronometer && ((AbsChronometer) dials.get(3)).getTranslateY() < 0);
    }

    @Test
    public void interactiveFrameDrawsTheDialsThenTheHandsOverTheirShadows() {
        Bitmap frame = screen.getBitmap();
        // (160, 12) lies near the top edge, clear of every dial and hand, so it shows the plain
        // background.
        assertColor(BACKGROUND, frame.getPixel(160, 12));

        Calendar today = Calendar.getInstance();
        // Dial pins are sampled 20 px from their dial centres. Level 25 gives 330°, while month
        // and weekday follow today: March (MONTH 2) gives 3/12 × 360 = 90° and Sunday (1) gives
        // 0°.
        assertColor(PIN, polar(frame, 160, BATTERY_Y, 20, 300 + 25 * 1.2f));
        assertColor(PIN, polar(frame, MONTH_X, 160, 20, (today.get(Calendar.MONTH) + 1) / 12f * 360));
        assertColor(PIN, polar(frame, 160, DAY_Y, 20, (today.get(Calendar.DAY_OF_WEEK) - 1) / 7f * 360));
        // The date dial draws its number in white. More than 20 white pixels in the 50 × 36 box
        // around (270, 160) show that it was drawn.
        assertTrue(count(frame, 245, 142, 295, 178, 0xFFFFFFFF) > 20);

        // Radii 45, 100 and 120 lie within the hour, minute and second hands. The same angles
        // sampled 14 px lower, from y 174, land on the shadows, which must show the darkened
        // background and no hand colour.
        assertColor(HOUR, polar(frame, 160, 160, 45, HOUR_ANGLE));
        assertColor(MINUTE, polar(frame, 160, 160, 100, MINUTE_ANGLE));
        assertColor(SECOND, polar(frame, 160, 160, 120, SECOND_ANGLE));
        assertColor(SHADOWED_BACKGROUND, polar(frame, 160, 174, 45, HOUR_ANGLE));
        assertColor(SHADOWED_BACKGROUND, polar(frame, 160, 174, 100, MINUTE_ANGLE));
        assertColor(SHADOWED_BACKGROUND, polar(frame, 160, 174, 120, SECOND_ANGLE));
    }

    @Test
    public void secondHandSweepsWithTicksEvery200Ms() {
        // Five frames in one second means a tick every 200 ms, which is the interactive update
        // period the test expects this face to use.
        int frames = screen.getPostedFrames();
        idle(1000);
        assertEquals(frames + 5, screen.getPostedFrames());
        // 1:37:23.5 puts the second hand at 141°; a whole-second hand would stand at 138°.
        assertColor(SECOND, polar(screen.getBitmap(), 160, 160, 120, 141));
        assertColor(BACKGROUND, polar(screen.getBitmap(), 160, 160, 120, 138));
    }

    @Test
    public void ambientModeDrawsAmbientPiecesAndStopsTheFastTicks() {
        // Entering ambient ticks once, so the frame read next is already the ambient one: black
        // background, grey hour and minute hands, no second hand and no shadow at y 174.
        engine.dispatchAmbientModeChanged(true);
        Bitmap frame = screen.getBitmap();
        assertColor(BLACK, frame.getPixel(160, 12));
        assertColor(0xFFA0A0A0, polar(frame, 160, 160, 45, HOUR_ANGLE));
        assertColor(0xFF787878, polar(frame, 160, 160, 100, MINUTE_ANGLE));
        assertColor(BLACK, polar(frame, 160, 160, 120, SECOND_ANGLE));
        assertColor(BLACK, polar(frame, 160, 174, 45, HOUR_ANGLE));
        // Grey at 150° on the battery dial, and grey date digits with no white left, show that the
        // dials also drew their ambient pieces.
        assertColor(0xFF505050, polar(frame, 160, BATTERY_Y, 20, 150));
        assertTrue(count(frame, 245, 142, 295, 178, 0xFFB4B4B4) > 20);
        assertEquals(0, count(frame, 245, 142, 295, 178, 0xFFFFFFFF));

        int frames = screen.getPostedFrames();
        idle(1000);
        // No frames while idling in ambient, because the periodic ticks are stopped and no tick
        // from the watch arrives here.
        assertEquals(frames, screen.getPostedFrames());
        engine.dispatchAmbientModeChanged(false);
        idle(1000);
        // One frame comes from leaving ambient and five from the 200 ms ticks. One second later
        // the hour hand has moved 1/3600 h × 30° ≈ 0.008°, so sampling at 48.69 + 0.01 reads the
        // newer position.
        assertEquals(frames + 1 + 5, screen.getPostedFrames());
        assertColor(HOUR, polar(screen.getBitmap(), 160, 160, 45, HOUR_ANGLE + 0.01f));
    }

    @Test
    public void batteryBroadcastMovesThePinAndPicksTheIcon() {
        // Each broadcast is followed by a tick so that the frame is redrawn with the new level.
        // Level 50 gives 300 + 50 × 1.2 = 360°, straight up.
        WatchHost.sendBatteryLevel(service, 50);
        engine.onTimeTick();
        Bitmap frame = screen.getBitmap();
        assertColor(PIN, polar(frame, 160, BATTERY_Y, 20, 360));
        // The icon is 30x8 at 33 px below the dial's centre; level 50's bar is half of it.
        assertColor(0xFFB2FF59, frame.getPixel(150, 257));
        assertColor(0xFF2E7D32, frame.getPixel(170, 257));

        // Level 120 is not clamped for the pin: 300 + 144 = 444°, which polar reads as 84°. The
        // icon's bar colour also reaches x 170, past the half that level 50 filled.
        WatchHost.sendBatteryLevel(service, 120);
        engine.onTimeTick();
        assertColor(PIN, polar(screen.getBitmap(), 160, BATTERY_Y, 20, 300 + 120 * 1.2f));
        assertColor(0xFFB2FF59, screen.getBitmap().getPixel(170, 257));

        // At −5 the icon shows red at its left end (x 146) and the empty-bar colour from x 150
        // onward.
        WatchHost.sendBatteryLevel(service, -5);
        engine.onTimeTick();
        assertColor(0xFFFF1744, screen.getBitmap().getPixel(146, 257));
        assertColor(0xFF2E7D32, screen.getBitmap().getPixel(150, 257));
    }

    @Test
    public void ticksRunOnlyWhileVisible() {
        // Hiding ticks once and stops the periodic ticks. Showing again adds one frame for the
        // change plus five 200 ms ticks.
        engine.dispatchVisibilityChanged(false);
        int frames = screen.getPostedFrames();
        idle(1000);
        assertEquals(frames, screen.getPostedFrames());

        engine.dispatchVisibilityChanged(true);
        idle(1000);
        assertEquals(frames + 1 + 5, screen.getPostedFrames());
    }

    @Test
    public void destroyReleasesTheBatteryReceiversAndStopsTicking() {
        assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
        // Destroying the engine must unregister the one battery receiver and cancel pending ticks,
        // so idling afterwards posts no frames.
        engine.onDestroy();
        assertEquals(0, receivers(Intent.ACTION_BATTERY_CHANGED));

        int frames = screen.getPostedFrames();
        idle(1000);
        assertEquals(frames, screen.getPostedFrames());
    }
}
