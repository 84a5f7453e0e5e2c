/*
 * Checks whether a point lies inside a circle.
 */
package com.lge.wearable.support.util;

public class ViewUtils {
	
	public static boolean isInRound(float circleX, float circleY, int radius, int targetX, int targetY) {
		boolean isInRound = true;
		final double pow = Math.pow(targetX - circleX, 2) + Math.pow(targetY - circleY, 2);
        // radius >> 1 halves the given value, so radius 100 accepts points within 50 of the
        // center, boundary included.
        final double radiusRound = Math.pow(radius >> 1, 2);
        if(!(pow <= radiusRound)){		// target point is not in this clockdial
        	isInRound = false;
        }
        return isInRound;
	}

}
