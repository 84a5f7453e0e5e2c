/*
 * Robolectric unit tests for the support utilities: shadow bitmaps from ShadowRenderScript, text
 * paints from PaintMaker, the round hit test in ViewUtils and the percentage kept by
 * BatteryBroadcastReceiver. Each test builds its objects from the application context held in the
 * field below and shares no other state.
 */
package com.lge.wearable.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shadowBitmapsKeepTheInputsSize() {
        ShadowRenderScript renderScript = new ShadowRenderScript(context);
        ShadowParams params = new ShadowParams(0f, 14f, 5f, 128);
        Bitmap hand = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The shadow comes back at the hand's 30x20 size, and a null hand or null params gives
        // null rather than an exception.
        Bitmap shadow = renderScript.getShadowBitmap(hand, params);
        assertEquals(30, shadow.getWidth());
        assertEquals(20, shadow.getHeight());
        assertNull(renderScript.getShadowBitmap(null, params));
        assertNull(renderScript.getShadowBitmap(hand, null));

        Bitmap out = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // makeShadowBitmap writes into a bitmap the caller supplies. The 40x40 call with a mutable
        // copy shows that an input of another size is accepted too, and out keeps its 30 pixel
        // width.
        renderScript.makeShadowBitmap(hand, out, params);
        Bitmap larger = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        renderScript.makeShadowBitmap(larger, larger.copy(Bitmap.Config.ARGB_8888, true), params);
        assertEquals(30, out.getWidth());
        renderScript.destroy();
    }

    @Test
    public void paintMakerMakesAntiAliasedTextPaints() {
        Paint paint = PaintMaker.newPaint(Color.RED, Typeface.MONOSPACE, 28f);
        assertTrue(paint.isAntiAlias());
        assertEquals(Color.RED, paint.getColor());
        assertEquals(28f, paint.getTextSize(), 0f);
        assertSame(Typeface.MONOSPACE, paint.getTypeface());

        Paint plain = PaintMaker.newPaint(Color.GREEN, 12f);
        assertTrue(plain.isAntiAlias());
        assertEquals(Color.GREEN, plain.getColor());
        assertEquals(12f, plain.getTextSize(), 0f);
        // With no typeface given, the paint keeps the same typeface object that a fresh Paint has.
        assertSame(new Paint().getTypeface(), plain.getTypeface());
    }

    @Test
    public void isInRoundAcceptsPointsWithinHalfTheGivenRadius() {
        // Measured from (100,100), the point (130,140) is sqrt(900+1600)=50 away, exactly half of
        // 100, and passes, so the edge counts as inside; (151,100) is 51 away and fails.
        assertTrue(ViewUtils.isInRound(100f, 100f, 100, 100, 100));
        assertTrue(ViewUtils.isInRound(100f, 100f, 100, 130, 140));
        assertFalse(ViewUtils.isInRound(100f, 100f, 100, 151, 100));
    }

    @Test
    public void batteryReceiverKeepsThePercentageUntilDestroyed() {
        BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver(context);
        // Level 30 on a scale of 60 is read as 50 percent.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        // Idling the main looper delivers the broadcast before the level is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, receiver.getBatteryLevel());

        receiver.destroy();
        // After destroy, a new level of 10 leaves the kept 50 in place.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, receiver.getBatteryLevel());
    }
}
