/*
 * Stand-in for the wearable support library's WatchFaceService, the watch's own system API, which
 * no registry here serves. Written from this project's callers: a Service that hands out an
 * Engine. The watch (here the host stand-in) gives the engine its surface through onCreate and
 * drives it through the dispatch methods, which keep the state that the faces read and then call
 * the matching callback.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;

public abstract class WatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private SurfaceHolder mSurfaceHolder;
        private WatchFaceStyle mWatchFaceStyle;
        private boolean mVisible;
        private boolean mInAmbientMode;

        public void onCreate(SurfaceHolder holder) {
            mSurfaceHolder = holder;
        }

        public void onDestroy() {
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        /** The style that the face last set, as the watch applies it. */
        public WatchFaceStyle getAppliedWatchFaceStyle() {
            return mWatchFaceStyle;
        }

        public void onVisibilityChanged(boolean visible) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void dispatchVisibilityChanged(boolean visible) {
            mVisible = visible;
            onVisibilityChanged(visible);
        }

        public void dispatchAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
            onAmbientModeChanged(inAmbientMode);
        }
    }
}
