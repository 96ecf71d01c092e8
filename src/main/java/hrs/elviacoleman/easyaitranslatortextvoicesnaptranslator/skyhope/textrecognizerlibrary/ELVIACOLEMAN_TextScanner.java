/*
 * Wraps a TextRecognizer in one shared instance that turns a bitmap into a list of non-blank text
 * lines. getInstance keeps the application context, init builds the recognizer and load stores the
 * bitmap, all as state on that single instance. getCallback therefore needs init called first or
 * it fails on a null recognizer, and a later load replaces the bitmap for every holder of the
 * instance.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary.callback.TextExtractCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes the text of a bitmap. Calls chain: getInstance(context).init().load(bitmap)
 * .getCallback(callback), and the callback runs before getCallback returns.
 */
public class ELVIACOLEMAN_TextScanner {
    private static ELVIACOLEMAN_TextScanner instance;
    private final Context context;
    private TextRecognizer recognizer;
    private Bitmap bitmap;

    private ELVIACOLEMAN_TextScanner(Context context) {
        // The application context is kept so that the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ELVIACOLEMAN_TextScanner getInstance(Context context) {
        // Only the first caller's context is ever used; later calls ignore their argument.
        if (instance == null) {
            instance = new ELVIACOLEMAN_TextScanner(context);
        }
        return instance;
    }

    public ELVIACOLEMAN_TextScanner init() {
        recognizer = new TextRecognizer.Builder(context).build();
        return this;
    }

    public ELVIACOLEMAN_TextScanner load(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Hands the recognized lines, in reading order, to the callback; an empty list when the bitmap
     * holds no text.
     */
    public ELVIACOLEMAN_TextScanner getCallback(TextExtractCallback callback) {
        List<String> lines = new ArrayList<>();
        SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
        for (int i = 0; i < blocks.size(); i++) {
            // Each block's value is split at line breaks, and lines that are blank after trimming
            // are dropped, but the kept lines are added untrimmed.
            for (String line : blocks.valueAt(i).getValue().split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        }
        callback.onGetExtractText(lines);
        return this;
    }
}
