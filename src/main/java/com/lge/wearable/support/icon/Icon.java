/*
 * Contract for something drawn into given bounds that can be shown or hidden.
 */
package com.lge.wearable.support.icon;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Icon {
	
	public void onDraw(Canvas canvas, Rect bounds);
	
	public void setVisibility(boolean visible);

}
