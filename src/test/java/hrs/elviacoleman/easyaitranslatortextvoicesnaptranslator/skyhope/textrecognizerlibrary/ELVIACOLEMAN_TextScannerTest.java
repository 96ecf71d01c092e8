package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_TextScannerTest {

    private static List<String> scan(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 150 + 100 * i, paint);
        }
        List<String> result = new ArrayList<>();
        ELVIACOLEMAN_TextScanner.getInstance(RuntimeEnvironment.getApplication()).init().load(bitmap)
                .getCallback(result::addAll);
        return result;
    }

    @Test
    public void givesEachLineInReadingOrder() {
        assertEquals(Arrays.asList("Hello world", "Good morning"), scan("Hello world", "Good morning"));
    }

    @Test
    public void givesNothingForABlankBitmap() {
        assertEquals(new ArrayList<String>(), scan());
    }
}
