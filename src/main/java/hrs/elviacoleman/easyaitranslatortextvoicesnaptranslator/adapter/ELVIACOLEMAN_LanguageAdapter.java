/*
 * Backs a language picker list with a BaseAdapter over ELVIACOLEMAN_Language_Data items. The
 * constructor keeps the caller's list as the displayed list and copies it into a second list that
 * serves as the full set. filter rebuilds the displayed list from that copy by a case-insensitive
 * name match. getView marks the row whose language code equals the stored translation language
 * from ELVIACOLEMAN_AppPreferences and passes fixed sizes to ELVIACOLEMAN_Help.setSize.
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

public class ELVIACOLEMAN_LanguageAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater = null;
    /**
     * This is the caller's own list, not a copy: filter clears and refills it, so the caller sees
     * its contents change.
     */
    private List<ELVIACOLEMAN_Language_Data> title;
    ArrayList<ELVIACOLEMAN_Language_Data> list;
    ELVIACOLEMAN_AppPreferences preferences;
    Typeface font;


    public ELVIACOLEMAN_LanguageAdapter(Context mContext, List<ELVIACOLEMAN_Language_Data> title) {
        this.mContext = mContext;
        this.title = title;
        this.list = new ArrayList<>();
        // Snapshot taken at construction; filter always refills from it, so items added to the
        // caller's list afterwards are dropped on the next filter.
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
        // Inflates only when no recycled row is given; every view is still looked up and rebound
        // below, so reused rows don't keep stale text or selection.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.elviacoleman_language_adapter, null);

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

        // Selection is read from preferences on each bind, so a change there shows once the list
        // redraws; the radio image is set in both branches because rows are recycled.
        if (title.get(position).get_Language_code().equals(preferences.get_TRANS_LANG())) {
            img_sel.setImageResource(R.drawable.ratio_on);
        } else {
            img_sel.setImageResource(R.drawable.ratio_off);
        }

        ELVIACOLEMAN_Help.setSize(convertView.findViewById(R.id.layout), 1035, 130, true);
        ELVIACOLEMAN_Help.setSize(flag, 88, 88, false);
        ELVIACOLEMAN_Help.setSize(img_sel, 54, 54, false);

        return convertView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        title.clear();
        // Example: with English and Spanish in the full list, filter("EN") lowercases to "en" and
        // keeps only English; an empty string restores every item in its original order.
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
