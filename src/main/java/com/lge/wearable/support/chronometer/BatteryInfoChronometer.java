/*
 * Draws a battery icon chosen by level from a list of drawable resources, with the numeric level
 * beside it, both around the center of the bounds. The level comes from a BatteryBroadcastReceiver
 * created in the constructor and released in onDestroy. Each draw reads the current level and
 * loads the matching drawable afresh. It places the icon 20 px left of center and the text 10.5 px
 * right of it.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.wearable.support.util.BatteryBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoChronometer extends AbsChronometer {
    private List<Integer> mLevelResourceList = new ArrayList<Integer>();
    private List<Integer> mLevelResourceListInAmbientMode = new ArrayList<Integer>();

    private BatteryBroadcastReceiver mBatteryBroadcastReceiver;

    private Paint mPaint = new Paint();
    private Paint mAmbientPaint = new Paint();

    public BatteryInfoChronometer(Context context) {
        super(context);
        mBatteryBroadcastReceiver = new BatteryBroadcastReceiver(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBatteryBroadcastReceiver.destroy();
    }

    /**
     * Appends rather than replaces, so calling twice concatenates both arrays.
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
        // Clamping to 0..100 keeps the index below in 0..20: level 47 gives 47/5 = 9, and level
        // 100 gives 20, which needs a 21-entry list. A list too short for the index gives no icon.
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

        if (batteryLevel / 5 >= levelResources.size()) {
            return null;
        }

        int levelResource = levelResources.get(batteryLevel / 5);
        return getResources().getDrawable(levelResource);
    }

    @Override
    public void onTimeTick() {
        // do nothing
    }

    @Override
    public void onDrawInTranslate(Canvas canvas, Rect bounds) {
        super.onDrawInTranslate(canvas, bounds);

        int batteryLevel = mBatteryBroadcastReceiver.getBatteryLevel();
        Drawable drawable = getBatteryDrawable(batteryLevel);
        Paint paint = isInAmbientMode() ? mAmbientPaint : mPaint;

        if (drawable != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            // Subtracting 20 from both horizontal edges moves the icon left without changing its
            // size.
            drawable.setBounds(
                    bounds.centerX() - w / 2 - 20,
                    bounds.centerY() - h / 2,
                    bounds.centerX() + w / 2 - 20,
                    bounds.centerY() + h / 2
            );
            drawable.draw(canvas);
        }

        // Shows the raw receiver value, not the clamped one used to pick the icon.
        String batteryLevelText = String.format("%d", batteryLevel);

        Rect textBounds = new Rect();
        paint.getTextBounds(batteryLevelText, 0,
                batteryLevelText.length(),
                textBounds);

        // Draw battery level
        float positionX = bounds.centerX() - paint.measureText(batteryLevelText) / 2 + 10.5f;

        // The baseline sits half the text's ink height below center, using integer division, so
        // the digits appear vertically centered. Both coordinates are truncated to int.
        canvas.drawText(batteryLevelText, (int) positionX,
                (int) (bounds.centerY() + textBounds.height() / 2), paint);
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public void setAmbientPaint(Paint paint) {
        this.mAmbientPaint = paint;
    }
}
