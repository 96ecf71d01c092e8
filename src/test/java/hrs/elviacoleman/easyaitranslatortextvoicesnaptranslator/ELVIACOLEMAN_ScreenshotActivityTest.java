package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.ShadowMediaProjection;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_ScreenshotActivityTest {

    private ELVIACOLEMAN_ScreenshotActivity answerConsent(int resultCode) {
        ELVIACOLEMAN_ScreenshotActivity activity = Robolectric.setupActivity(ELVIACOLEMAN_ScreenshotActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(59706, shadow.getNextStartedActivityForResult().requestCode);
        shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void consentGivenStoresTheScreenAndOpensTheCropScreen() throws Exception {
        // A red 1080x1920 screen with one blue pixel at the top-right corner, so a flipped or
        // shifted copy fails sameAs.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        new Canvas(screen).drawColor(Color.rgb(200, 30, 60));
        screen.setPixel(1079, 0, Color.BLUE);
        File file = File.createTempFile("screen", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("screen.image", file.getPath());

        ELVIACOLEMAN_ScreenshotActivity activity = answerConsent(Activity.RESULT_OK);

        String stored = activity.getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE).getString("bmp", null);
        assertTrue(ELVIACOLEMAN_CropScreenShotActivity.decodeBase64(stored).sameAs(screen));
        assertEquals(ELVIACOLEMAN_CropScreenShotActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MediaProjection projection = ReflectionHelpers.getField(activity, "mMediaProjection");
        // The projection is read through its field mMediaProjection, and its shadow's stopped flag
        // shows the activity stopped it.
        assertTrue(((ShadowMediaProjection) Shadow.extract(projection)).stopped);
    }

    @Test
    public void consentRefusedStoresNothingAndStays() {
        ELVIACOLEMAN_ScreenshotActivity activity = answerConsent(Activity.RESULT_CANCELED);

        // A refused consent leaves no bmp, starts no further activity and keeps this one open.
        assertNull(activity.getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE).getString("bmp", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveScreenShotWritesAJpegAndAsksForAMediaScan() throws Exception {
        ELVIACOLEMAN_ScreenshotActivity activity = Robolectric.setupActivity(ELVIACOLEMAN_ScreenshotActivity.class);
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        activity.saveScreenShot(image);

        // Exactly one file is expected in this folder, named Image-, digits and .jpg, and decoding
        // it gives back the 40-pixel width.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Screen Translator/ScreenShots").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
        // The first broadcast asks the media scanner to scan the saved file's Uri.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(activity.isFinishing());
    }
}
