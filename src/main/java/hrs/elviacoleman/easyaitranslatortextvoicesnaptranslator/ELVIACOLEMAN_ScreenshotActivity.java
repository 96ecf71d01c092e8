/*
 * Captures one frame of the screen through a MediaProjection and hands it on to the crop screen.
 * onCreate requests capture permission. After approval, onActivityResult records the display size
 * and density and, one second later, takeScreenShot renders the screen into an ImageReader.
 * onImageAvailable turns the first frame into a bitmap, stores it as Base64 PNG under "bmp" in
 * shared preferences, starts the crop activity and then finishes, releasing the display and the
 * projection. saveScreenShot separately writes a bitmap as a JPEG file to external storage.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ELVIACOLEMAN_ScreenshotActivity extends Activity implements ImageReader.OnImageAvailableListener {
    /**
     * Request code passed with the capture intent and matched in onActivityResult.
     */
    private final int REQUEST_SCREENSHOT = 59706;
    private int mWidth;
    private int mHeight;
    private int mDensity;
    private MediaProjectionManager mMediaProjectManager;
    private ImageReader mImageReader;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private Handler imageCaptureHandler;
    private DisplayMetrics metrics;
    private MediaProjectionManager mgr;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elviacoleman_activity_screenshot);
        Log.e("ScreenshotActivity", "ScreenshotActivity");
        prefs = getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE);
        editor = prefs.edit();
        mgr = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The system shows a consent screen, and its answer arrives in onActivityResult.
        startActivityForResult(mgr.createScreenCaptureIntent(), REQUEST_SCREENSHOT);
    }

    public ELVIACOLEMAN_ScreenshotActivity() {
        super();
    }

    public void takeScreenShot() {
        try {
            // RGBA_8888 frames match the ARGB_8888 bitmap built in onImageAvailable, whose
            // copyPixelsFromBuffer needs the same 4 bytes per pixel.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            imageCaptureHandler = new Handler();
            // The virtual display has the screen's size and density and draws into the reader's
            // surface, so each frame lands in mImageReader.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screenshot",
                    mWidth,
                    mHeight,
                    mDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    mImageReader.getSurface(),
                    null,
                    null);
            // The Handler is created on the thread that runs takeScreenShot, so frames are
            // delivered on that thread's looper.
            mImageReader.setOnImageAvailableListener(ELVIACOLEMAN_ScreenshotActivity.this, imageCaptureHandler);
        } catch (Exception e) {
            Toast.makeText(this, "Screen capture failed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request is handled; a declined request leaves the activity open without
        // capturing.
        if (requestCode == REQUEST_SCREENSHOT) {
            if (resultCode == RESULT_OK) {
                Display mDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                metrics = new DisplayMetrics();
                mDisplay.getMetrics(metrics);

                Point mPoint = new Point();
                mDisplay.getSize(mPoint);
                mWidth = mPoint.x;
                mHeight = mPoint.y;
                mDensity = metrics.densityDpi;

                mMediaProjectManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                mMediaProjection = mMediaProjectManager.getMediaProjection(Activity.RESULT_OK, data);
                // The capture starts one second after approval, on the main thread's Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeScreenShot();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Image mImage = imageReader.acquireLatestImage();
        Image.Plane[] planes = mImage.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();

        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may carry padding past the visible pixels. With widthPixels 1080, pixelStride 4 and
        // rowStride 4352, rowPadding = 4352 - 4320 = 32 bytes. That is 8 extra pixels, so the
        // bitmap is 1088 wide and its byte size matches the buffer.
        int rowPadding = rowStride - pixelStride * metrics.widthPixels;
        Bitmap mBitmap = Bitmap.createBitmap(metrics.widthPixels + rowPadding / pixelStride, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(buffer);

        // Closing the image and the reader stops further frames, so only this first frame is used.
        mImage.close();
        imageReader.close();

        // Cuts the padding columns off, keeping widthPixels of the 1088 in the example above.
        Bitmap cropped1 = Bitmap.createBitmap(mBitmap, 0, 0, metrics.widthPixels, mBitmap.getHeight());
        mBitmap.recycle();

        editor.putString("bmp", encodeTobase64(cropped1));
        // commit writes synchronously, so "bmp" is stored before the crop screen starts and reads
        // it.
        editor.commit();
        Intent intent = new Intent(ELVIACOLEMAN_ScreenshotActivity.this, ELVIACOLEMAN_CropScreenShotActivity.class);
        startActivity(intent);
        finish();
        // finish does not end this method, so the display and projection are still released after
        // it.
        mVirtualDisplay.release();
        mMediaProjection.stop();
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. DEFAULT flags produce
     * line-wrapped Base64.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Writes the bitmap as a 90-quality JPEG into an app-named ScreenShots folder on external
     * storage. It then asks the media scanner to index the file and finishes the activity.
     */
    public void saveScreenShot(Bitmap imageData) {

        String extr = Environment.getExternalStorageDirectory().toString();
        String app_name = getResources().getString(R.string.app_name);
        File mFolder = new File(extr + "/" + app_name + "/ScreenShots/");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        long n = System.currentTimeMillis();
        // The file name uses the current time in milliseconds, for example
        // "Image-1700000000000.jpg".
        File file = new File(mFolder, "Image-" + n + ".jpg");

        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageData.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent even when the write above failed, since that exception is
        // only printed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        finish();
    }
}
