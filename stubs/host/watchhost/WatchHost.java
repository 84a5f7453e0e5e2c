/*
 * Stand-in for the watch that hosts the face, run under Robolectric (README: start the face). It
 * binds the service, asks it for its engine, gives the engine a 320x320 surface and drives it the
 * way a watch does: battery broadcast, visibility, the face's own ticks, ambient mode, destroy.
 * The interactive and ambient frames are saved as PNG files. The battery level is -Dlevel=N.
 */
package watchhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;

import com.lge.wearable.clock.venus.VenusWatchface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHost {
    public static final int SCREEN_SIZE = 320;

    /** The sticky broadcast that the system sends for a new battery level, in percent. */
    public static void sendBatteryLevel(android.content.Context context, int level) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws IOException {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        File frames = new File("target/watch-frames");
        frames.mkdirs();

        VenusWatchface service = Robolectric.setupService(VenusWatchface.class);
        sendBatteryLevel(service, Integer.getInteger("level", 73));
        WatchFaceService.Engine engine = service.onCreateEngine();
        BitmapSurfaceHolder screen = new BitmapSurfaceHolder(SCREEN_SIZE, SCREEN_SIZE);
        engine.onCreate(screen);
        System.out.println("Watch face style: " + engine.getAppliedWatchFaceStyle());

        engine.dispatchVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(screen.getBitmap(), new File(frames, "interactive.png"));

        engine.dispatchAmbientModeChanged(true);
        engine.onTimeTick();
        save(screen.getBitmap(), new File(frames, "ambient.png"));

        engine.dispatchAmbientModeChanged(false);
        engine.dispatchVisibilityChanged(false);
        engine.onDestroy();
        System.out.println("Frames: " + frames.getAbsolutePath() + "/{interactive,ambient}.png");
    }

    private static void save(Bitmap frame, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
