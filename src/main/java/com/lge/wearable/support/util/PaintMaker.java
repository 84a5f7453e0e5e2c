/*
 * Factory for anti-aliased paints set up for text with a color and size, optionally with a
 * typeface; every call builds and returns a new Paint.
 */
package com.lge.wearable.support.util;

import android.graphics.Paint;
import android.graphics.Typeface;

public class PaintMaker {
	
	/**
	 * Create an anti-aliased {@link Paint} with given parameters.
	 * 
	 * @param color a color of {@link Paint}
	 * @param typeface a {@link Typeface}.
	 * 		  This will be passed to {@link Paint#setTypeface(Typeface) Paint.setTypeface()}
	 * @param textSize a text size of {@link Paint}.
	 * 		 This will be passed to {@link Paint#setTextSize(float) Paint.setTextSize()}.
	 * @return the new {@link Paint}
	 */
	public static Paint newPaint(int color, Typeface typeface, float textSize) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		return paint;
	}
	
	/**
	 * Same as the three-argument version but never sets a typeface, so the Paint keeps its
	 * default.
	 */
	public static Paint newPaint(int color, float textSize) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(textSize);
		return paint;
	}
}
