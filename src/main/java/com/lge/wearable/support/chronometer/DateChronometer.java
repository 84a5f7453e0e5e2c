/*
 * Shows the day of the month either as formatted text or as one drawable taken from a typed-array
 * resource. onTimeTick reads the day from Calendar and, in drawable mode, loads a new drawable
 * only when the day differs from mDate. onAmbientModeChanged clears mDate so that the list for the
 * new mode loads at once. Setting either typed array clears mDate and ticks too, so the current
 * mode's drawable loads at once.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import java.util.Calendar;

public class DateChronometer extends AbsChronometer {
    public static final String NORMAL_PATTERN = "%d";
    public static final String FIXED_WIDTH_PATTERN = "%02d";

    /**
     * This is never a real day of month, so comparing against it always forces a reload.
     */
    private static final int INVALID_DATE = -1;

    private int mDateDrawableTypedArray;
    private int mDateDrawableTypedArrayInAmbientMode;

    private int mDate = INVALID_DATE;

    private boolean mIsTextUsed = false;

    private Paint mPaint = new Paint();
    private Paint mAmbientPaint = new Paint();

    private String mPattern = NORMAL_PATTERN;

    private Drawable mDateDrawable;

    private Time mTime;

    public DateChronometer(Context context) {
        super(context);
        this.mTime = new Time();
        this.onTimeTick();
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);

        Paint paint = isInAmbientMode() ? mAmbientPaint : mPaint;

        if (mIsTextUsed && paint != null) {
            // With the default pattern, day 7 prints "7"; FIXED_WIDTH_PATTERN prints "07".
            String dateText = String.format(mPattern, mDate);

            Rect textBounds = new Rect();
            paint.getTextBounds(dateText, 0,
                    dateText.length(),
                    textBounds);

            // The text is centered horizontally by its measured width, and the baseline is set
            // half the ink height below center to center the digits vertically.
            canvas.drawText(dateText,
                    bounds.centerX() - paint.measureText(dateText) / 2,
                    bounds.centerY() + textBounds.height() / 2,
                    paint
            );
        } else if (mDateDrawable != null) {
            int dateWidth = mDateDrawable.getIntrinsicWidth();
            int dateHeight = mDateDrawable.getIntrinsicHeight();

            // Bounds are recomputed on every draw, so a newly loaded drawable takes effect
            // immediately.
            mDateDrawable.setBounds(
                    bounds.centerX() - dateWidth / 2,
                    bounds.centerY() - dateHeight / 2,
                    bounds.centerX() + dateWidth / 2,
                    bounds.centerY() + dateHeight / 2
            );
            mDateDrawable.draw(canvas);
        }
    }

    public void setDatePattern(String pattern) {
        this.mPattern = pattern;
    }

    public void setDateDrawableTypedArray(int resId) {
        mDateDrawableTypedArray = resId;
        mDate = INVALID_DATE;
        this.onTimeTick();
    }

    public void setDateDrawableTypedArrayInAmbientMode(int resId) {
        mDateDrawableTypedArrayInAmbientMode = resId;
        mDate = INVALID_DATE;
        this.onTimeTick();
    }

    @Override
    public void onTimeTick() {
        this.mTime.setToNow();

        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        if (!mIsTextUsed) {
            int datePickList;
            if (isInAmbientMode()) {
                datePickList = mDateDrawableTypedArrayInAmbientMode;
            } else {
                datePickList = mDateDrawableTypedArray;
            }

            // A resource id of 0 means no list is configured for the current mode, and the
            // drawable stays as it was.
            if (mDate != date && datePickList != 0) {
                TypedArray typedArray = getResources().obtainTypedArray(datePickList);

                if (typedArray != null) {
                    // Day 1 maps to index 0, so the array needs 31 entries. getResourceId falls
                    // back to 0 for a slot without a resource.
                    mDateDrawable = getResources().getDrawable(
                            typedArray.getResourceId(date - 1, 0)
                    );
                    typedArray.recycle();
                }
            }
        }

        // This is recorded even in text mode, since the text branch draws this value.
        mDate = date;
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        mDate = INVALID_DATE;
        this.onTimeTick();
    }

    public void setUseText(boolean isTextUsed) {
        this.mIsTextUsed = isTextUsed;
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public void setAmbientPaint(Paint paint) {
        this.mAmbientPaint = paint;
    }
}
