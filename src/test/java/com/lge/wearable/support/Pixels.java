package com.lge.wearable.support;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Calendar;
import java.util.TimeZone;

/** Reads a drawn frame: pixels along a hand's angle, colours within the filtering's tolerance. */
public final class Pixels {
    private Pixels() {
    }

    /** The pixel r px from (cx, cy) at the angle, clockwise from 12 o'clock, in degrees. */
    public static int polar(Bitmap frame, float cx, float cy, float r, float degrees) {
        double a = Math.toRadians(degrees);
        return frame.getPixel((int) Math.floor(cx + r * Math.sin(a)), (int) Math.floor(cy - r * Math.cos(a)));
    }

    public static boolean near(int argb, int pixel) {
        return Math.abs(Color.alpha(argb) - Color.alpha(pixel)) <= 30 && Math.abs(Color.red(argb) - Color.red(pixel)) <= 30
                && Math.abs(Color.green(argb) - Color.green(pixel)) <= 30 && Math.abs(Color.blue(argb) - Color.blue(pixel)) <= 30;
    }

    public static void assertColor(int argb, int pixel) {
        assertTrue(String.format("expected #%08X, drawn #%08X", argb, pixel), near(argb, pixel));
    }

    /** How many pixels of the frame's rectangle are near the colour. */
    public static int count(Bitmap frame, int left, int top, int right, int bottom, int argb) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += near(argb, frame.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** Today's date at the given time in the zone, in milliseconds, for Robolectric's clock. */
    public static long todayAt(TimeZone zone, int hour, int minute, int second, int millis) {
        Calendar time = Calendar.getInstance(zone);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, second);
        time.set(Calendar.MILLISECOND, millis);
        return time.getTimeInMillis();
    }
}
