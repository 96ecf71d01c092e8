// Stand-in for the screen-capture device under Robolectric: acquireLatestImage returns the frame
// that ShadowMediaProjection put into the reader's surface, as RGBA_8888 in one plane whose rows
// are padded to 64 bytes like a real buffer's. The rest is Robolectric's native ImageReader.
package stubs;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeImageReader;

import java.nio.ByteBuffer;

@Implements(value = ImageReader.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowImageReader extends ShadowNativeImageReader {
    @RealObject
    private ImageReader reader;

    @Implementation
    protected Image acquireLatestImage() {
        Bitmap frame = ShadowMediaProjection.FRAMES.remove(reader.getSurface());
        return frame == null ? null : new FrameImage(frame);
    }

    static class FrameImage extends Image {
        private final Bitmap frame;
        private final Plane plane;

        FrameImage(Bitmap frame) {
            this.frame = frame;
            int rowStride = (frame.getWidth() * 4 + 63) / 64 * 64;
            ByteBuffer pixels = ByteBuffer.allocate(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            int rowBytes = frame.getWidth() * 4;
            final ByteBuffer buffer = ByteBuffer.allocate(rowStride * frame.getHeight());
            for (int y = 0; y < frame.getHeight(); y++) {
                buffer.position(y * rowStride);
                buffer.put(pixels.array(), y * rowBytes, rowBytes);
            }
            buffer.rewind();
            plane = new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return frame.getWidth();
        }

        @Override
        public int getHeight() {
            return frame.getHeight();
        }

        @Override
        public long getTimestamp() {
            // Always 0 here, where a real Image carries its capture time.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{plane};
        }

        /**
         * Does nothing here, so the image stays readable; a real Image frees its buffer and throws
         * IllegalStateException when used after close.
         */
        @Override
        public void close() {
        }
    }
}
