/*
 * Follows the system's battery broadcasts for a dial. It registers itself when created; the sticky
 * broadcast that the registration returns gives the current level at once. The level is kept as a
 * percentage of the broadcast's scale, and destroy unregisters the receiver.
 */
package com.lge.wearable.support.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryBroadcastReceiver extends BroadcastReceiver {
	private final Context mContext;
	private int mBatteryLevel;

	public BatteryBroadcastReceiver(Context context) {
		mContext = context;
		Intent batteryStatus = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryStatus != null) {
			onReceive(context, batteryStatus);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		mBatteryLevel = level * 100 / scale;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public void destroy() {
		mContext.unregisterReceiver(this);
	}
}
