/*
 * Drives the crop screen under Robolectric. Each test stores a capture and a language the way the
 * app does, opens the activity, and checks cropping, recognition, translation and the popup.
 * startTranslationService points translate.url, the property ELVIACOLEMAN_TranslateTask reads its
 * address from, at the address stubs.TranslateServer.start returns. Translation runs on an
 * AsyncTask, so tests that crop wait through finishTranslation before reading any result.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.viewmodel.ELVIACOLEMAN_AppPreferences;
import stubs.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_CropScreenShotActivityTest {

    @Before
    public void startTranslationService() throws Exception {
        // A value already set, such as one passed with -D, is kept, and the server is started only
        // when the property is missing.
        if (System.getProperty("translate.url") == null) {
            System.setProperty("translate.url", TranslateServer.start(0));
        }
    }

    /** A white capture with each line drawn in black, large enough to be read. */
    public static Bitmap capture(String... lines) {
        // The bitmap is 900x400 and baselines fall at y=150, 250 and 350, so three lines at text
        // size 64 fit; capture("") leaves it all white.
        Bitmap bitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 150 + 100 * i, paint);
        }
        return bitmap;
    }

    private ELVIACOLEMAN_CropScreenShotActivity open(Bitmap capture, String language) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the base64 capture under key bmp synchronously, so it is stored before
        // setupActivity creates the activity that shows it.
        app.getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE).edit()
                .putString("bmp", ELVIACOLEMAN_ScreenshotActivity.encodeTobase64(capture)).commit();
        new ELVIACOLEMAN_AppPreferences(app).set_TRANS_LANG(language);
        return Robolectric.setupActivity(ELVIACOLEMAN_CropScreenShotActivity.class);
    }

    private static void finishTranslation(ELVIACOLEMAN_CropScreenShotActivity activity) throws Exception {
        // get blocks until doInBackground has finished; idling the main looper then runs
        // onPostExecute, which shows the popup or the toast.
        activity.task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView popupText(ELVIACOLEMAN_CropScreenShotActivity activity) {
        // Asserting isShowing first turns a popup that is not shown into a clear failure rather
        // than a later error on its view.
        assertTrue(activity.mDialog.isShowing());
        return activity.mDialog.findViewById(R.id.trans_text);
    }

    @Test
    public void showsTheStoredCaptureAndGoesBack() {
        Bitmap capture = capture("Hello world");
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture, "es");

        // The crop window starts as the whole image, so the cropped bitmap equals the capture
        // pixel for pixel, which also checks the base64 round trip.
        assertTrue(activity.cropImageView.getCroppedImage().sameAs(capture));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropRecognizesAndTranslatesIntoTheSavedLanguage() throws Exception {
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture("Hello world"), "es");

        activity.crop.performClick();
        finishTranslation(activity);

        // writen_text holds the recognized line that was sent for translation.
        assertEquals("Hello world", activity.writen_text);
        assertEquals("Hola Mundo", popupText(activity).getText().toString());
        assertFalse(activity.mSpotDialog.isShowing());
    }

    @Test
    public void cropWithoutTextOrNetworkShowsAToast() throws Exception {
        // A blank capture yields no recognized lines, so the activity shows No Text Found and
        // hides the progress dialog.
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture(""), "es");
        activity.crop.performClick();
        finishTranslation(activity);
        assertEquals("No Text Found", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mSpotDialog.isShowing());

        // With no active network the activity stops before starting a task: task stays null, no
        // popup is created and the progress dialog is not left showing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing task first lets the null check below prove that no new task was started.
        activity.task = null;
        activity.crop.performClick();
        assertNull(activity.task);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mSpotDialog.isShowing());
        assertNull(activity.mDialog);
    }

    @Test
    public void popupClosesCopiesAndChangesLanguage() {
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture(""), "es");

        // trans_popup is called directly, without any translation, and it is reopened before each
        // check because close, lay3 and copy each dismiss it.
        activity.trans_popup("Hola Mundo");
        assertEquals("Hola Mundo", popupText(activity).getText().toString());
        activity.mDialog.findViewById(R.id.close).performClick();
        assertFalse(activity.mDialog.isShowing());

        activity.trans_popup("Hola Mundo");
        activity.mDialog.findViewById(R.id.lay3).performClick();
        assertFalse(activity.mDialog.isShowing());

        activity.trans_popup("Hola Mundo");
        activity.mDialog.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hola Mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied to ClipBoard", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mDialog.isShowing());

        activity.trans_popup("Hola Mundo");
        activity.mDialog.findViewById(R.id.change_lang).performClick();
        // The language dialog opened by change_lang is recognized by its list view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.list) instanceof ListView);
    }

    private static ListView languageList(ELVIACOLEMAN_CropScreenShotActivity activity) {
        // Idling runs work queued on the main looper, so the list's scroll position is settled
        // before it is read.
        activity.sel_lang_dialog();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    @Test
    public void languageDialogListsTheAssetScrolledToTheSavedLanguageAndFilters() {
        // With an empty saved language the list of all 45 asset languages stays at the top.
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture(""), "");
        ListView list = languageList(activity);
        assertEquals(45, list.getCount());
        assertEquals(0, list.getFirstVisiblePosition());

        new ELVIACOLEMAN_AppPreferences(activity).set_TRANS_LANG("vi");
        list = languageList(activity);
        assertEquals(45, list.getCount());
        // With vi saved, the list is scrolled far enough that its last row, index 44, is visible.
        assertEquals(44, list.getLastVisiblePosition());

        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.search);
        // SPA in capitals still matches one language, and clearing the search brings back all 45.
        search.setText("SPA");
        assertEquals(1, list.getCount());
        search.setText("");
        assertEquals(45, list.getCount());
    }

    @Test
    public void pickingALanguageSavesItAndTranslatesAgain() throws Exception {
        ELVIACOLEMAN_CropScreenShotActivity activity = open(capture(""), "en");
        // writen_text is set by hand because the blank capture gives no recognized text to
        // translate again.
        activity.writen_text = "Hello world";
        ListView list = languageList(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search)).setText("spanish");

        // After filtering by spanish the only row is at position 0; picking it should save es,
        // close the dialog and translate writen_text.
        list.performItemClick(null, 0, 0);
        finishTranslation(activity);

        assertEquals("es", new ELVIACOLEMAN_AppPreferences(activity).get_TRANS_LANG());
        assertFalse(dialog.isShowing());
        assertEquals("Hola Mundo", popupText(activity).getText().toString());
    }
}
