/*
 * Drives a compact language picker list with BaseAdapter, inflating rows from
 * elviacoleman_language_adapter2 and giving them smaller fixed sizes through
 * ELVIACOLEMAN_Help.setSize. The displayed list is the one the caller passed in, while a copy made
 * in the constructor holds the full set for filtering. Each bind compares the item's language code
 * with the translation language in ELVIACOLEMAN_AppPreferences to choose the on or off radio
 * image.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.ELVIACOLEMAN_Help;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.R;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.viewmodel.ELVIACOLEMAN_AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ELVIACOLEMAN_LanguageAdapter2 extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Shares its reference with the caller's list, so the clearing and refilling done by filter
     * also changes what the caller holds.
     */
    private List<ELVIACOLEMAN_Language_Data> title;
    ArrayList<ELVIACOLEMAN_Language_Data> list;
    ELVIACOLEMAN_AppPreferences preferences;
    Typeface font;


    public ELVIACOLEMAN_LanguageAdapter2(Context mContext, List<ELVIACOLEMAN_Language_Data> title) {
        this.mContext = mContext;
        this.title = title;
        this.list = new ArrayList<>();
        // The full set that filter searches; it is fixed at construction, so later additions to
        // the caller's list vanish after the next filter call.
        this.list.addAll(title);
        preferences = new ELVIACOLEMAN_AppPreferences(this.mContext);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled, but all lookups and bindings below run
        // for every row so reused views are fully reset.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.elviacoleman_language_adapter2, null);

        TextView txt_lang = convertView.findViewById(R.id.txt_lang);
        ImageView img_sel = convertView.findViewById(R.id.img_sel);
        ImageView flag = convertView.findViewById(R.id.flag);

        int icon_flag = mContext.getResources().getDisplayMetrics().widthPixels * 50 / 1080;

        RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(icon_flag, icon_flag);
        ll1.addRule(RelativeLayout.CENTER_IN_PARENT);

        txt_lang.setText(title.get(position).get_Language_Name());

        try {
            font = Typeface.createFromAsset(mContext.getAssets(), "RussoOne-Regular.ttf");
            txt_lang.setTypeface(font);
        } catch (Exception ignored) {

        }

        // The match uses equals on the item's code, so an item with a null code throws here; the
        // radio image is assigned on both paths to overwrite a recycled row's state.
        if (title.get(position).get_Language_code().equals(preferences.get_TRANS_LANG())) {
            img_sel.setImageResource(R.drawable.ratio_on);
        } else {
            img_sel.setImageResource(R.drawable.ratio_off);
        }

        ELVIACOLEMAN_Help.setSize(convertView.findViewById(R.id.layout), 695, 87, true);
        ELVIACOLEMAN_Help.setSize(flag, 57, 57, false);
        ELVIACOLEMAN_Help.setSize(img_sel, 44, 44, false);

        return convertView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        title.clear();
        // Example: with French and Greek in the full list, filter("e") matches both; filter("FR")
        // becomes "fr" and keeps only French; an empty query brings back all items.
        if (charText.length() == 0) {
            title.addAll(list);
        } else {
            for (ELVIACOLEMAN_Language_Data wp : list) {
                if (wp.get_Language_Name()
                        .toLowerCase(Locale.getDefault()).contains(charText)) {
                    title.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
