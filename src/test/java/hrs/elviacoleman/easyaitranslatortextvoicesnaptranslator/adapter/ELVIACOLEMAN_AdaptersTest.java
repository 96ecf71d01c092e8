/*
 * Checks the two language list adapters, the conversation adapter and the preference store under
 * Robolectric. checkLanguageAdapter runs the same checks on either language adapter, taking its
 * filter method as a Consumer so one body serves both classes. The language tests rely on es being
 * saved first, so that Spanish is the marked row.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.R;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.viewmodel.ELVIACOLEMAN_AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Three entries: with es saved, index 1 is the marked one, and only Portuguese matches PORT.
     */
    private static List<ELVIACOLEMAN_Language_Data> languages() {
        List<ELVIACOLEMAN_Language_Data> languages = new ArrayList<>();
        languages.add(new ELVIACOLEMAN_Language_Data("English", "en"));
        languages.add(new ELVIACOLEMAN_Language_Data("Spanish", "es"));
        languages.add(new ELVIACOLEMAN_Language_Data("Portuguese", "pt"));
        return languages;
    }

    private void checkLanguageAdapter(BaseAdapter adapter, Consumer<String> filter) {
        FrameLayout parent = new FrameLayout(context);
        // Row 1 is Spanish, the saved language: its name uses a non-default typeface and its radio
        // image comes from ratio_on, while row 0 comes from ratio_off.
        View row = adapter.getView(1, null, parent);
        TextView name = row.findViewById(R.id.txt_lang);
        assertEquals("Spanish", name.getText().toString());
        assertNotEquals(Typeface.DEFAULT, name.getTypeface());
        assertEquals(R.drawable.ratio_on, shadowOf(((ImageView) row.findViewById(R.id.img_sel)).getDrawable()).getCreatedFromResId());
        row = adapter.getView(0, null, parent);
        assertEquals(R.drawable.ratio_off, shadowOf(((ImageView) row.findViewById(R.id.img_sel)).getDrawable()).getCreatedFromResId());

        // PORT, in capitals, leaves one row, renumbered to position 0, and an empty filter brings
        // back all three.
        filter.accept("PORT");
        assertEquals(1, adapter.getCount());
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.txt_lang);
        assertEquals("Portuguese", first.getText().toString());
        filter.accept("");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void languageAdaptersMarkTheSavedLanguageAndFilter() {
        // es is saved before either adapter is built, so Spanish is the row expected to be marked.
        new ELVIACOLEMAN_AppPreferences(context).set_TRANS_LANG("es");
        ELVIACOLEMAN_LanguageAdapter picker = new ELVIACOLEMAN_LanguageAdapter(context, languages());
        checkLanguageAdapter(picker, picker::filter);
        ELVIACOLEMAN_LanguageAdapter2 dialogList = new ELVIACOLEMAN_LanguageAdapter2(context, languages());
        checkLanguageAdapter(dialogList, dialogList::filter);
    }

    @Test
    public void conversationAdapterShowsEachSideAndGrows() {
        ELVIACOLEMAN_ConversationAdapter adapter = new ELVIACOLEMAN_ConversationAdapter();
        // A model built with text and 0 is expected on the receiver side with its text in text2,
        // and the no-argument model on the sender side.
        adapter.addConversation(new ELVIACOLEMAN_ConversationModel("Hola", 0));
        adapter.addConversation(new ELVIACOLEMAN_ConversationModel());
        assertEquals(2, adapter.getItemCount());

        // One holder is bound twice, so the second bind must also undo the visibility that the
        // first set, or both sides would show.
        ELVIACOLEMAN_ConversationAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.receiver.getVisibility());
        assertEquals("Hola", holder.text2.getText().toString());
        assertEquals(View.GONE, holder.sender.getVisibility());

        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.sender.getVisibility());
        assertEquals(View.GONE, holder.receiver.getVisibility());
    }

    @Test
    public void preferencesKeepTheirValuesAcrossInstances() {
        // A fresh store gives empty strings and false for values never set, and values set through
        // one instance are read back through a new one.
        ELVIACOLEMAN_AppPreferences fresh = new ELVIACOLEMAN_AppPreferences(context);
        assertEquals("", fresh.get_TRANS_LANG());
        assertEquals("", fresh.get_TRANS_LANG_NAME());
        assertFalse(fresh.get_FLOATING_ICON());

        fresh.set_TRANS_LANG("es");
        fresh.set_TRANS_LANG_NAME("Spanish");
        fresh.set_FLOATING_ICON(true);
        ELVIACOLEMAN_AppPreferences again = new ELVIACOLEMAN_AppPreferences(context);
        assertEquals("es", again.get_TRANS_LANG());
        assertEquals("Spanish", again.get_TRANS_LANG_NAME());
        assertTrue(again.get_FLOATING_ICON());
    }
}
