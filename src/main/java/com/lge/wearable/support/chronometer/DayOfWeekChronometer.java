/*
 * Draws the short English weekday name in upper case, such as "MON", centered on the bounds. It
 * uses the ambient paint when in ambient mode and one is set, otherwise the interactive paint.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

public class DayOfWeekChronometer extends AbsChronometer {
    private Paint mPaint = new Paint();
    private Paint mAmbientPaint = new Paint();

    public DayOfWeekChronometer(Context context) {
        super(context);
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    @Override
    public void onTimeTick() {
        // do nothing
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);

        Paint paint;

        // A null ambient paint falls back to mPaint instead of hiding the text.
        if (mAmbientPaint != null && isInAmbientMode()) {
            paint = mAmbientPaint;
        } else {
            paint = mPaint;
        }

        if (paint != null) {
            // Locale.US fixes the name to English whatever the device locale is.
            String dayOfWeekText = Calendar.getInstance().getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.SHORT,
                    Locale.US
            ).toUpperCase();

            // This applies only when a background is set. Text wider than 90% of the background's
            // intrinsic width, such as 90 px for a 100-px image, is cut with a trailing ellipsis.
            if (getBackgroundWidth() > 0) {
                dayOfWeekText = (String) TextUtils.ellipsize(dayOfWeekText,
                        new TextPaint(paint),
                        getBackgroundWidth() * 0.9f,
                        TextUtils.TruncateAt.END);
            }

            Rect textBounds = new Rect();
            paint.getTextBounds(dayOfWeekText, 0,
                    dayOfWeekText.length(),
                    textBounds);

            // The text is centered horizontally by its measured width, with the baseline half the
            // ink height below center.
            canvas.drawText(dayOfWeekText,
                    bounds.centerX() - paint.measureText(dayOfWeekText) / 2,
                    bounds.centerY() + textBounds.height() / 2,
                    paint
            );
        }
    }

    public void setAmbientPaint(Paint paint) {
        this.mAmbientPaint = paint;
    }
}
