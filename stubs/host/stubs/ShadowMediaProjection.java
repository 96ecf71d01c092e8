// Stand-in for the screen-capture device under Robolectric: the virtual display puts one frame of
// "the screen", the image file named by the system property "screen.image" drawn at the display's
// size (white without one), into the ImageReader's surface. ShadowImageReader hands that frame on.
package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    static final Map<Surface, Bitmap> FRAMES = new HashMap<>();
    public boolean stopped;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        String path = System.getProperty("screen.image");
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                canvas.drawBitmap(BitmapFactory.decodeStream(in), null, new Rect(0, 0, width, height), null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Like a real display, the frame comes after the call returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            FRAMES.put(surface, screen);
            Canvas surfaceCanvas = surface.lockCanvas(null);
            surfaceCanvas.drawBitmap(screen, 0, 0, null);
            surface.unlockCanvasAndPost(surfaceCanvas);
        });
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags);
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }
}
