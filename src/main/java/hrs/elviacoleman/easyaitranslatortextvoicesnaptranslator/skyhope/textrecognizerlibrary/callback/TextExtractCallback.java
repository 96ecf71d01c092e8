/*
 * Callback interface that hands extracted text back as a list of strings.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary.callback;

import java.util.List;

public interface TextExtractCallback {
    void onGetExtractText(List<String> resultList);
}
