/*
 * Pin angle for an hour hand: a 12-hour turn that includes minutes and seconds, so 14:30:00 gives
 * 14.5/12*360 = 435 degrees, the same as 75.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;

import java.util.Calendar;

public class HourChronometer extends SinglePinChronometer {

    public HourChronometer(Context context) {
        super(context);
    }

    @Override
    protected float getRotationAngle() {
        Calendar now = Calendar.getInstance();

        float hour = now.get(Calendar.HOUR_OF_DAY);
        float minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        return (hour + (minute + (second / 60f)) / 60f) / 12f * 360 ;
    }
}
