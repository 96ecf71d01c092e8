package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views that are laid out for a 1080x1920 screen to the real screen, whose size the crop
 * activity stores in width and height.
 */
public class ELVIACOLEMAN_Help {
    public static int width;
    public static int height;

    /**
     * Scales w by the screen width. h follows the screen height when byHeight is true, or the
     * screen width when it is false, which keeps square views square. For example, 900x450 on
     * 720x1280 gives 600x300.
     */
    public static void setSize(View view, int w, int h, boolean byHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w * width / 1080;
        params.height = byHeight ? h * height / 1920 : h * width / 1080;
        view.setLayoutParams(params);
    }
}
