/*
 * Draws one hand whose angle follows the current second, refreshing the stored time on every tick
 * and once at construction.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.text.format.Time;

public class SecondChronometer extends SinglePinChronometer {
	
	private Time mTime = new Time();
	
	public SecondChronometer(Context context) {
		super(context);
		onTimeTick();
	}

	@Override
	protected float getRotationAngle() {
		// At 15 seconds this gives 15 / 60 * 360 = 90 degrees.
		return mTime.second / 60f * 360f;
	}

	@Override
	public void onTimeTick() {
		super.onTimeTick();
		mTime.setToNow();
	}
}
