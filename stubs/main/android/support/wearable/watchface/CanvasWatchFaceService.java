/*
 * Stand-in for the wearable support library's CanvasWatchFaceService (see WatchFaceService):
 * its engine draws each frame with a Canvas on the surface that the watch gave it.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {
    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WatchFaceService.Engine {
        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Draws a frame now: locks the surface's canvas, draws into its frame and posts it. */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    onDraw(canvas, holder.getSurfaceFrame());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
