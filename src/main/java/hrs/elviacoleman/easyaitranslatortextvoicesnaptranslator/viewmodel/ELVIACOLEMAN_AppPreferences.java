/*
 * Stores and reads a translation language code, its display name and a floating-icon flag in a
 * private SharedPreferences file named after the app name string. Each setter writes one key and
 * commits it synchronously.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.R;

public class ELVIACOLEMAN_AppPreferences {
    private static String PREFS_NAME;
    private static final String TRANS_LANG = "TRANS_LANG";
    private static final String TRANS_LANG_NAME = "TRANS_LANG_NAME";
    private static final String FLOATING_ICON = "FLOATING_ICON";
    final SharedPreferences.Editor editor;
    final SharedPreferences preferences;

    public ELVIACOLEMAN_AppPreferences(Context context) {
        // PREFS_NAME is static, so each new instance overwrites it for every instance.
        PREFS_NAME = context.getResources().getString(R.string.app_name);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is created here and shared by all the setters.
        editor = preferences.edit();
    }

    public void set_TRANS_LANG(String transLang) {
        editor.putString(TRANS_LANG, transLang);
        editor.commit();
    }
    public void set_TRANS_LANG_NAME(String transLangName) {
        editor.putString(TRANS_LANG_NAME, transLangName);
        editor.commit();
    }
    public void set_FLOATING_ICON(boolean floatingIcon) {
        editor.putBoolean(FLOATING_ICON, floatingIcon);
        editor.commit();
    }

    /**
     * Returns an empty string when no language has been saved yet.
     */
    public String get_TRANS_LANG() {
        return preferences.getString(TRANS_LANG, "");
    }
    public String get_TRANS_LANG_NAME() {
        return preferences.getString(TRANS_LANG_NAME, "");
    }
    /**
     * Defaults to false until it is first set.
     */
    public boolean get_FLOATING_ICON() {
        return preferences.getBoolean(FLOATING_ICON, false);
    }

}
