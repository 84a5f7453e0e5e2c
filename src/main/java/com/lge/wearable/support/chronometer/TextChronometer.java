/*
 * Draws a caller-set string centered in the bounds, using the ambient paint in ambient mode and
 * the normal paint otherwise; null or empty text draws nothing.
 */
package com.lge.wearable.support.chronometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class TextChronometer extends AbsChronometer {
	
	private String mText;
	
	private Paint mPaint = new Paint();
	private Paint mAmbientPaint = new Paint();

	public TextChronometer(Context context) {
		super(context);
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	public String getText() {
		return mText;
	}

	@Override
	public void onDrawInTranslate(Canvas canvas, Rect bounds) {
		super.onDrawInTranslate(canvas, bounds);
		
		final String text = getText();
		if (!TextUtils.isEmpty(text)) {
			final Paint paint = isInAmbientMode() ? mAmbientPaint : mPaint;
			final Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			// The measured text bounds center it: width 40 and height 20 at center (100,100) give
			// x 80 and baseline y 110, with height / 2 done in integer division.
			canvas.drawText(
					text,
					bounds.centerX() - rect.width() / 2f,
					bounds.centerY() + rect.height() / 2,
					paint);
		}
	}

	@Override
	public void onTimeTick() {}
	
	public void setPaint(Paint paint) {
		mPaint = paint;
	}
	
	public void setAmbientPaint(Paint paint) {
		mAmbientPaint = paint;
	}

}
