/*
 * Turns a bitmap into a blurred silhouette for use as a drop shadow, using RenderScript's
 * color-matrix and blur intrinsics created once in the constructor. Both entry points run the same
 * two passes: a color matrix that zeroes RGB and lowers alpha, then a Gaussian blur into the
 * output. makeShadowBitmap writes into a caller-given bitmap and reuses a cached intermediate
 * bitmap, while getShadowBitmap allocates and frees its own buffers and returns a new bitmap.
 * destroy releases the context and scripts, after which neither method can be used.
 */
package com.lge.wearable.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;

public class ShadowRenderScript {
	
	ScriptIntrinsicBlur mScriptIntrinsicBlur = null;
	ScriptIntrinsicColorMatrix mScriptIntrinsicColorMatrix = null;
	RenderScript mRS;
	
	/**
	 * Intermediate bitmap for makeShadowBitmap, kept across calls; mWidth and mHeight record its
	 * size so it is rebuilt only when the input size changes.
	 */
	Bitmap mInternalBitmap;
	int mWidth;
	int mHeight;
	
	public ShadowRenderScript(Context context) {
		mRS = RenderScript.create(context);
		mScriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(mRS);
		mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(mRS, Element.U8_4(mRS));
	}
	
	private void createInternalBitmap(int width, int height, Bitmap.Config config) {
		if (mInternalBitmap != null) {
			mInternalBitmap.recycle();
		}
		mWidth = width;
		mHeight = height;
		mInternalBitmap = Bitmap.createBitmap(mWidth, mHeight, config);
	}
	
	public void makeShadowBitmap(Bitmap in, Bitmap out, ShadowParams style) {
		final int width = in.getWidth();
		final int height = in.getHeight();
		
		if (mInternalBitmap == null || (mWidth != width || mHeight != height)) {
			createInternalBitmap(width, height, in.getConfig());
		}
		
		Allocation inPixelsAllocation		= Allocation.createFromBitmap(mRS, in, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
		
		Allocation tempAllocation			= Allocation.createFromBitmap(mRS, mInternalBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
		
		Allocation outPixelsAllocation		= Allocation.createFromBitmap(mRS, out, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
		
		// Create Color filter
		{
			// Zeroes RGB and keeps alpha, turning every pixel black with the source alpha.
			mScriptIntrinsicColorMatrix.setColorMatrix(new Matrix4f(new float[] {
				0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0, 1}));
			
			// Alpha 255 gives an offset of 0, while alpha 128 gives about -0.498, so a fully
			// opaque pixel ends near half alpha.
			final float offset = -(1f - style.mAlpha / 255f);
			mScriptIntrinsicColorMatrix.setAdd(0f, 0f, 0f, offset);
			
			// Refer ScriptIntrinsic3DLUT sample if you want to use 3d LUT;
			mScriptIntrinsicColorMatrix.forEach(inPixelsAllocation, tempAllocation);
		}
		
		// Create Blur Effect
		{
			// The radius comes straight from ShadowParams, whose doc requires 0 < r <= 25.
			mScriptIntrinsicBlur.setRadius(style.mRadius);
			mScriptIntrinsicBlur.setInput(tempAllocation);
			mScriptIntrinsicBlur.forEach(outPixelsAllocation);
			// The blur writes into the allocation, and copyTo moves the pixels back into the
			// caller's bitmap.
			outPixelsAllocation.copyTo(out);
		}
		
		// Allocations are made per call and destroyed here; only the intermediate bitmap survives.
		inPixelsAllocation.destroy();
		outPixelsAllocation.destroy();
		tempAllocation.destroy();
	}
	
	public Bitmap getShadowBitmap(Bitmap in, ShadowParams style) {
		// Returns null when either argument is missing, doing no RenderScript work.
		if (in == null || style == null) {
			return null;
		}
		
		final Bitmap out;
		Allocation inPixelsAllocation		= Allocation.createFromBitmap(mRS, in, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
		{
			// Unlike makeShadowBitmap, every buffer here is allocated fresh on each call, sized to
			// the input.
			Bitmap tempInInternalBitmap = Bitmap.createBitmap(in.getWidth(), in.getHeight(), in.getConfig());
			Allocation tempAllocation			= Allocation.createFromBitmap(mRS, tempInInternalBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
			
			mScriptIntrinsicColorMatrix.setColorMatrix(new Matrix4f(new float[] {
							0, 0, 0, 0,
							0, 0, 0, 0,
							0, 0, 0, 0,
							0, 0, 0, 1}));
			
			final float offset = -(1f - style.mAlpha / 255f);
			mScriptIntrinsicColorMatrix.setAdd(0f, 0f, 0f, offset);
			
			// Refer ScriptIntrinsic3DLUT sample if you want to use 3d LUT;
			mScriptIntrinsicColorMatrix.forEach(inPixelsAllocation, tempAllocation);
			
			Bitmap outInternalBitmap = Bitmap.createBitmap(in.getWidth(), in.getHeight(), in.getConfig());
			Allocation outPixelsAllocation		= Allocation.createFromBitmap(mRS, outInternalBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
			
			mScriptIntrinsicBlur.setRadius(style.mRadius);
			mScriptIntrinsicBlur.setInput(tempAllocation);
			mScriptIntrinsicBlur.forEach(outPixelsAllocation);
			outPixelsAllocation.copyTo(outInternalBitmap);
			
			inPixelsAllocation.destroy();
			outPixelsAllocation.destroy();
			tempInInternalBitmap.recycle();
			tempAllocation.destroy();
			
			// The result is built from outInternalBitmap before that working buffer is recycled.
			out = Bitmap.createBitmap(outInternalBitmap);
			
			outInternalBitmap.recycle();
		}
		
		return out;
	}
	
	public void destroy() {
		// mRS is swapped to null under the lock, and each script is cleared once destroyed, so a
		// second call destroys nothing again.
		synchronized (this) {
			if (mRS != null) {
				RenderScript tmpRS = mRS;
				mRS = null;
				tmpRS.destroy();
			}
		}
		
		if (mScriptIntrinsicColorMatrix != null)
			mScriptIntrinsicColorMatrix.destroy();
		mScriptIntrinsicColorMatrix = null;
		
		if (mScriptIntrinsicBlur != null)
			mScriptIntrinsicBlur.destroy();
		mScriptIntrinsicBlur = null;
	}
	
}
