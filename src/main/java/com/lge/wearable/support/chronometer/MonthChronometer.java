/*
 * Pin angle from the month: Calendar.MONTH runs 0..11, so January gives 30 degrees and December a
 * full 360.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

import java.util.Calendar;

public class MonthChronometer extends SinglePinChronometer {
    public MonthChronometer(Context context) {
        super(context);
    }

    @Override
    protected float getRotationAngle() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) / 12f * 360f;
    }
}
