/*
 * Holds one language as a display name and a language code, both set once by the constructor and
 * read back by the two getters, with no checks on either value.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter;

/**
 * One line of the "Google Languages List" asset, such as "English_en".
 */
public class ELVIACOLEMAN_Language_Data {
    private final String language_Name;
    private final String language_code;

    public ELVIACOLEMAN_Language_Data(String language_Name, String language_code) {
        this.language_Name = language_Name;
        this.language_code = language_code;
    }

    public String get_Language_Name() {
        return language_Name;
    }

    public String get_Language_code() {
        return language_code;
    }
}
