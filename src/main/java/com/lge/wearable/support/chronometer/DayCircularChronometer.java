/*
 * Pin angle from the day of the month, as DATE/31 of a turn: day 15 gives about 174 degrees and
 * day 31 gives 360.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

import java.util.Calendar;

public class DayCircularChronometer extends SinglePinChronometer {

    public DayCircularChronometer(Context context) {
        super(context);
    }

    @Override
    protected float getRotationAngle() {
        return Calendar.getInstance().get(Calendar.DATE) / 31f * 360f;
    }
}
