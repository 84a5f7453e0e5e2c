/*
 * Pin angle from the weekday, a seventh of a turn per day: Sunday (1) gives 0 degrees and Saturday
 * (7) about 309.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

import java.util.Calendar;

public class DayOfWeekCircularChronometer extends SinglePinChronometer {

    public DayOfWeekCircularChronometer(Context context) {
        super(context);
    }

    @Override
    protected float getRotationAngle() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) / 7f * 360f;
    }
}
