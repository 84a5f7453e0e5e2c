/*
 * Battery gauge built on SinglePinChronometer: the pin angle comes from the battery level, and a
 * level-dependent icon is drawn at an adjustable offset from the center. The receiver is created
 * in the constructor and released in onDestroy. The icon is drawn first and the superclass hook
 * afterwards, so whatever the superclass paints covers the icon.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.wearable.support.util.BatteryBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoCircularChronometer extends SinglePinChronometer {
    private List<Integer> mLevelResourceList = new ArrayList<Integer>();
    private List<Integer> mLevelResourceListInAmbientMode = new ArrayList<Integer>();

    private BatteryBroadcastReceiver mBatteryBroadcastReceiver;

    private int mBatteryImagePositionX = 0;
    /**
     * By default the icon sits 33 px below center. Each offset is added to both matching edges, so
     * only the position changes, never the size.
     */
    private int mBatteryImagePositionY = 33;

    public BatteryInfoCircularChronometer(Context context) {
        super(context);
        mBatteryBroadcastReceiver = new BatteryBroadcastReceiver(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBatteryBroadcastReceiver.destroy();
    }

    /**
     * Appends to the existing list, so repeated calls accumulate entries.
     */
    public void setBatteryLevelResources(int[] levelResources) {
        for (int resource : levelResources) {
            mLevelResourceList.add(resource);
        }
    }

    public void setBatteryLevelResourcesInAmbientMode(int[] levelResources) {
        for (int resource : levelResources) {
            mLevelResourceListInAmbientMode.add(resource);
        }
    }

    private Drawable getBatteryDrawable(int batteryLevel) {
        if (batteryLevel < 0) {
            batteryLevel = 0;
        }

        if (batteryLevel > 100) {
            batteryLevel = 100;
        }

        List<Integer> levelResources;
        if (isInAmbientMode()) {
            levelResources = mLevelResourceListInAmbientMode;
        } else {
            levelResources = mLevelResourceList;
        }

        Drawable drawable = null;

        // The index is level/5 after clamping to 0..100, so 73 gives 14. If the list is too short
        // for that index, the result stays null and the draw simply skips the icon.
        try {
            int levelResource = levelResources.get(batteryLevel / 5);
            drawable = getResources().getDrawable(levelResource);
        } catch (IndexOutOfBoundsException e) {
            // if the level has no resource in the list, drawable stays null.
        }

        return drawable;
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        Drawable drawable = getBatteryDrawable(mBatteryBroadcastReceiver.getBatteryLevel());

        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            drawable.setBounds(
                    bounds.centerX() - drawableWidth / 2 + mBatteryImagePositionX,
                    bounds.centerY() - drawableHeight / 2 + mBatteryImagePositionY,
                    bounds.centerX() + drawableWidth / 2 + mBatteryImagePositionX,
                    bounds.centerY() + drawableHeight / 2 + mBatteryImagePositionY
            );
            drawable.draw(canvas);
        }

        super.onDrawInTranslate(canvas, bounds);
    }

    @Override
    protected float getRotationAngle() {
        // Maps 0..100 onto a 120-degree span starting at 300: level 0 gives 300, 50 gives 360, and
        // 100 gives 420, which is 60 past a full turn.
        return 300 + mBatteryBroadcastReceiver.getBatteryLevel() * 1.2f;
    }

    public void setBatteryImagePositionX(int positionX) {
        this.mBatteryImagePositionX = positionX;
    }

    public void setBatteryImagePositionY(int positionY) {
        this.mBatteryImagePositionY = positionY;
    }
}
