/*
 * Builds two small faces on the support library's engines and runs them on bitmap screens, with
 * the clock fixed at 1:37:22.0 today. HandsFace gives three hand drawables with shadow parameters,
 * one recording icon and one clock dial. DialFace records the clip width and the time passed to
 * each onDraw. The tests check drawn hand colours, when the icon draws, when dial bounds changed
 * by a caller are reset, how many frames ticks, ambient and interruption-filter changes post, and
 * that a time-zone receiver exists only while the face is visible.
 */
package com.lge.wearable.support;

import static com.lge.wearable.support.Pixels.assertColor;
import static com.lge.wearable.support.Pixels.polar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;
import android.text.format.Time;
import android.view.SurfaceHolder;

import com.lge.wearable.clock.venus.R;
import com.lge.wearable.support.chronometer.ClockChronometer;
import com.lge.wearable.support.icon.Icon;
import com.lge.wearable.support.util.ShadowParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import watchhost.BitmapSurfaceHolder;

/** Faces that a caller writes on the support library's engines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceEnginesTest {
    /** A face with computed hand shadows, an icon and a small clock dial. */
    public static class HandsFace extends AnalogWatchFace {
        /**
         * Holds the bounds of every icon draw, so its size counts how often the icon was drawn.
         */
        final List<Rect> iconDraws = new ArrayList<>();
        ClockChronometer dial;

        @Override
        public Engine onCreateEngine() {
            return new Engine() {
                @Override
                public void onCreate(SurfaceHolder holder) {
                    super.onCreate(holder);
                    // Only hand drawables and ShadowParams are given, with no shadow drawables.
                    setHandle(R.drawable.p_watch_hour, R.drawable.p_watch_minute, R.drawable.p_watch_second,
                            new ShadowParams(0f, 14f, 5f));
                    addIcon(new Icon() {
                        @Override
                        public void onDraw(Canvas canvas, Rect bounds) {
                            iconDraws.add(bounds);
                        }

                        @Override
                        public void setVisibility(boolean visible) {
                        }
                    });
                    // Kept in a field so the test can reach and change the dial's background
                    // bounds.
                    dial = new ClockChronometer(HandsFace.this);
                    dial.setBackground(R.drawable.p_watch_day_bg);
                    addChronometer(dial);
                }
            };
        }
    }

    /** A dial clock that records what its onDraw is given. */
    public static class DialFace extends ClockWatchFace {
        final List<String> draws = new ArrayList<>();

        @Override
        public Engine onCreateEngine() {
            return new Engine() {
                @Override
                protected void onEngineCreated() {
                    // Interactive and ambient dial images. The test reads BACKGROUND near the top
                    // edge while interactive and 0xFF404040 at the centre in ambient.
                    setDialDrawable(R.drawable.p_watch_bg);
                    setAmbientDialDrawable(R.drawable.p_watch_month_bg_amb);
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    // Records entries such as "320 1:37:22", so the tests compare plain strings.
                    draws.add(canvas.getClipBounds().width() + " " + getHour() + ":" + getMinute() + ":" + getSecond());
                }
            };
        }
    }

    /**
     * 160 × 160, half of the 320 px clip that DialFace's onDraw is expected to get while
     * interactive.
     */
    private final BitmapSurfaceHolder screen = new BitmapSurfaceHolder(160, 160);

    @Before
    public void setClock() {
        // A whole second, so the hour hand stands at (1 + 37/60 + 22/3600) × 30 ≈ 48.68° and the
        // second hand at 22 × 6 = 132°.
        SystemClock.setCurrentTimeMillis(Pixels.todayAt(TimeZone.getDefault(), 1, 37, 22, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void analogFaceDrawsComputedShadowHandsTheIconOnlyInteractiveAndFlagsClockDials() {
        HandsFace face = Robolectric.setupService(HandsFace.class);
        AnalogWatchFace.Engine engine = face.onCreateEngine();
        BitmapSurfaceHolder large = new BitmapSurfaceHolder(320, 320);
        engine.onCreate(large);
        engine.dispatchVisibilityChanged(true);

        assertColor(VenusWatchfaceTest.HOUR, polar(large.getBitmap(), 160, 160, 45, 48.68f));
        assertColor(VenusWatchfaceTest.SECOND, polar(large.getBitmap(), 160, 160, 120, 132));
        // Exactly one icon draw after the first visible frame.
        assertEquals(1, face.iconDraws.size());

        // Bounds that a caller changed stay until setChangedDrawableFlag has the dial re-centre them.
        face.dial.getBackground().setBounds(0, 0, 1, 1);
        // A plain tick redraws but keeps the 1 × 1 bounds.
        engine.onTimeTick();
        assertEquals(new Rect(0, 0, 1, 1), face.dial.getBackground().getBounds());
        engine.setChangedDrawableFlag();
        engine.onTimeTick();
        // After the flag, the next tick centres the dial's 80 × 80 background on the 320 px
        // screen: 160 ± 40 gives 120..200.
        assertEquals(new Rect(120, 120, 200, 200), face.dial.getBackground().getBounds());

        int iconDraws = face.iconDraws.size();
        // Entering ambient redraws, but the icon count must not grow, since the icon draws only in
        // interactive frames.
        engine.dispatchAmbientModeChanged(true);
        assertEquals(iconDraws, face.iconDraws.size());
    }

    @Test
    public void clockFaceDrawsItsDialShrunkToFitAndRedrawsOnTicksAmbientAndMute() {
        DialFace face = Robolectric.setupService(DialFace.class);
        ClockWatchFace.Engine engine = face.onCreateEngine();
        engine.onCreate(screen);
        engine.dispatchVisibilityChanged(true);
        assertColor(VenusWatchfaceTest.BACKGROUND, screen.getBitmap().getPixel(80, 2));
        // The first frame shows 1:37:22, and onDraw's clip is 320 px wide although the screen is
        // 160.
        assertEquals("320 1:37:22", face.draws.get(face.draws.size() - 1));

        int frames = screen.getPostedFrames();
        // Two seconds of idling post two frames, one per second on this engine, and the time
        // reaches 1:37:24.
        idle(2000);
        assertEquals(frames + 2, screen.getPostedFrames());
        assertEquals("320 1:37:24", face.draws.get(face.draws.size() - 1));

        // In ambient onDraw gets a 160 px clip and the top-edge pixel is transparent (0); two more
        // seconds of idling record no new draw.
        engine.dispatchAmbientModeChanged(true);
        assertColor(0xFF404040, screen.getBitmap().getPixel(80, 80));
        assertEquals(0, screen.getBitmap().getPixel(80, 2));
        assertEquals("160 1:37:24", face.draws.get(face.draws.size() - 1));
        idle(2000);
        assertEquals("160 1:37:24", face.draws.get(face.draws.size() - 1));

        frames = screen.getPostedFrames();
        // Setting INTERRUPTION_FILTER_NONE twice posts one frame, because only a change redraws.
        // That frame shows 1:37:26 because the two ambient seconds passed without a redraw.
        engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertEquals(frames + 1, screen.getPostedFrames());
        assertEquals("160 1:37:26", face.draws.get(face.draws.size() - 1));
        // Going back to INTERRUPTION_FILTER_ALL is a change again, so it posts a second frame.
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertEquals(frames + 2, screen.getPostedFrames());
    }

    @Test
    public void clockFaceFollowsTheTimeZoneOnlyWhileVisible() {
        DialFace face = Robolectric.setupService(DialFace.class);
        ClockWatchFace.Engine engine = face.onCreateEngine();
        engine.onCreate(screen);
        // While hidden, no time-zone receiver is registered.
        engine.dispatchVisibilityChanged(false);
        assertEquals(0, VenusWatchfaceTest.receivers(Intent.ACTION_TIMEZONE_CHANGED));

        engine.dispatchVisibilityChanged(true);
        assertEquals(1, VenusWatchfaceTest.receivers(Intent.ACTION_TIMEZONE_CHANGED));
        // The broadcast names the zone in its "time-zone" extra. Idling the main looper delivers
        // it, after which hour and minute must match a Time set to now in that zone.
        face.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Kathmandu"));
        shadowOf(Looper.getMainLooper()).idle();
        Time kathmandu = new Time("Asia/Kathmandu");
        kathmandu.setToNow();
        assertEquals(kathmandu.hour, engine.getHour());
        assertEquals(kathmandu.minute, engine.getMinute());

        // Hiding unregisters the receiver again.
        engine.dispatchVisibilityChanged(false);
        assertEquals(0, VenusWatchfaceTest.receivers(Intent.ACTION_TIMEZONE_CHANGED));
    }
}
