/*
 * Lifecycle contract for a watch-face layer: create, per-frame draw, time ticks, ambient switches,
 * destroy.
 */
package com.lge.wearable.support.chronometer;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Chronometer {
    void onCreate();

    void onDraw(Canvas canvas, Rect bounds);

    void onTimeTick();

    void onAmbientModeChanged(boolean inAmbientMode);

    void onDestroy();
}
