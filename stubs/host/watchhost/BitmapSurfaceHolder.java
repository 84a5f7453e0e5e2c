/*
 * Part of the watch stand-in (see WatchHost): the watch's screen as a surface backed by a bitmap.
 * Each locked canvas starts from a cleared (transparent) frame, so a frame shows only what was drawn.
 */
package watchhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class BitmapSurfaceHolder implements SurfaceHolder {
    private final Bitmap mBitmap;
    private int mPostedFrames;

    public BitmapSurfaceHolder(int width, int height) {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The last frame drawn on the surface. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getPostedFrames() {
        return mPostedFrames;
    }

    @Override
    public Canvas lockCanvas() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        return new Canvas(mBitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        mPostedFrames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
