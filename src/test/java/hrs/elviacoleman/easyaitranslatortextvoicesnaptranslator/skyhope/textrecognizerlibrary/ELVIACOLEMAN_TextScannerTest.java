package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary;

import static hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.ELVIACOLEMAN_CropScreenShotActivityTest.capture;
import static org.junit.Assert.assertEquals;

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
        List<String> result = new ArrayList<>();
        ELVIACOLEMAN_TextScanner.getInstance(RuntimeEnvironment.getApplication()).init().load(capture(lines))
                .getCallback(result::addAll);
        return result;
    }

    @Test
    public void givesEachLineInReadingOrder() {
        assertEquals(Arrays.asList("Hello world", "Good morning"), scan("Hello world", "Good morning"));
    }

    @Test
    public void givesNothingForABlankBitmap() {
        // With no lines the bitmap is all white and the list stays empty.
        assertEquals(new ArrayList<String>(), scan());
    }
}
