/*
 * Shows a screenshot bitmap in a crop view, reads the text in the cropped part and sends that text
 * for translation. The capture screen stores the bitmap as a Base64 PNG under the "bmp" key in
 * shared preferences, and onCreate decodes it from there. A tap on the crop button shows the
 * loading dialog, crops the image and passes it to getTextFromBitmap. That method joins the
 * recognised lines into writen_text and, when a network is available, starts a translate task from
 * "auto" to the saved target language. Each non-empty result opens the trans_popup dialog, which
 * can open sel_lang_dialog. Choosing a language there saves it and translates the same writen_text
 * again.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter.ELVIACOLEMAN_LanguageAdapter2;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter.ELVIACOLEMAN_Language_Data;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary.ELVIACOLEMAN_TextScanner;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.skyhope.textrecognizerlibrary.callback.TextExtractCallback;
import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.viewmodel.ELVIACOLEMAN_AppPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ELVIACOLEMAN_CropScreenShotActivity extends AppCompatActivity {

    CropImageView cropImageView;
    FloatingActionButton crop;
    int height;
    int width;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Bitmap cropped;
    String writen_text;
    Dialog mDialog, mSpotDialog;
    ELVIACOLEMAN_AppPreferences preferences;
    ArrayList<ELVIACOLEMAN_Language_Data> lang_list = new ArrayList<>();
    ELVIACOLEMAN_TranslateTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which comes later in this method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The screen size goes into the Help class's static fields before the layout is inflated
        // and before any setSize call.
        ELVIACOLEMAN_Help.width = getResources().getDisplayMetrics().widthPixels;
        ELVIACOLEMAN_Help.height = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.elviacoleman_activity_crop_screen_shot);

        prefs = getSharedPreferences("SHARED_PREFS_FILE", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Reads the PNG that the capture screen stored. Per decodeBase64, the result is null if
        // the stored bytes are not a decodable image.
        Bitmap bitmap = decodeBase64(prefs.getString("bmp", ""));

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        preferences = new ELVIACOLEMAN_AppPreferences(ELVIACOLEMAN_CropScreenShotActivity.this);
        // Loading dialog shared by the crop tap and the language picker. Every translate path
        // dismisses it on both success and failure.
        mSpotDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mSpotDialog.setContentView(R.layout.elviacoleman_dialog_gif);

        LinearLayout lay = mSpotDialog.findViewById(R.id.layout);
        // Scales a 900x450 panel from a 1080x1920 design to the real screen by multiplying before
        // dividing. On a 720x1280 screen this gives 900*720/1080 = 600 wide and 450*1280/1920 =
        // 300 high.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(900 * getResources().getDisplayMetrics().widthPixels / 1080, 450 * getResources().getDisplayMetrics().heightPixels / 1920);
        params1.gravity = Gravity.CENTER;
        lay.setLayoutParams(params1);

        ImageView gif = mSpotDialog.findViewById(R.id.gif);
        Glide.with(ELVIACOLEMAN_CropScreenShotActivity.this)
                .asGif()
                .load(R.drawable.gif)
                .into(gif);

        cropImageView = findViewById(R.id.cropImageView);
        crop = findViewById(R.id.crop);

        cropImageView.setImageBitmap(bitmap);

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown first. getTextFromBitmap or the translate callback
                // later dismisses it.
                mSpotDialog.show();
                // getCroppedImage returns a new bitmap of the area inside the crop window. It is
                // kept in the cropped field and recycled at the end of getTextFromBitmap.
                cropped = cropImageView.getCroppedImage();
                getTextFromBitmap(cropped);
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ELVIACOLEMAN_Help.setSize(back, 90, 90, true);
    }

    /**
     * Uses Base64.DEFAULT, the same flag encodeTobase64 uses. decodeByteArray returns null when the
     * bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public void getTextFromBitmap(Bitmap imm) {
        // Resets the text so that lines from an earlier crop are not prepended to this one.
        writen_text = "";
        ELVIACOLEMAN_TextScanner.getInstance(ELVIACOLEMAN_CropScreenShotActivity.this).init().load(imm).getCallback(new TextExtractCallback() {
            @Override
            public void onGetExtractText(List<String> list) {
                // Joins the lines with a newline between them and none after the last one. For
                // ["Hi", "there", "you"] the result is "Hi\nthere\nyou".
                for (int i = 0; i < list.size(); i++) {
                    if (i >= list.size() - 1) {
                        writen_text = writen_text + list.get(i);
                        Log.e("CropImageActIF", writen_text);
                    } else {
                        writen_text = writen_text + list.get(i) + "\n";
                        Log.e("CropImageActELSE", writen_text);
                    }
                }
            }
        });
        // Scan once more if the first pass produced no text
        if (writen_text.equals("")) {
            // The second pass appends its lines with the same joining rule but does not log them.
            ELVIACOLEMAN_TextScanner.getInstance(ELVIACOLEMAN_CropScreenShotActivity.this).init().load(imm).getCallback(new TextExtractCallback() {
                @Override
                public void onGetExtractText(List<String> list) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i >= list.size() - 1) {
                            writen_text = writen_text + list.get(i);
                        } else {
                            writen_text = writen_text + list.get(i) + "\n";
                        }
                    }
                }
            });
        }

        // With no network, no task starts: the loading dialog is closed and a toast is shown
        // instead.
        if (isNetworkAvailable()) {
            // The task receives whatever writen_text holds at this point. "auto" is passed as the
            // source and the saved preference as the target.
            task = new ELVIACOLEMAN_TranslateTask(ELVIACOLEMAN_CropScreenShotActivity.this, writen_text, "auto", preferences.get_TRANS_LANG(), new ELVIACOLEMAN_TranslateTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    // Dismissed before the branch so the loading dialog closes on every outcome.
                    mSpotDialog.dismiss();
                    // An exception thrown while comparing or showing the output, for example when
                    // output is null, ends in the "No text found!" toast.
                    try {
                        if (!output.equals("")) {
                            Log.e("CropImagActSTR", output);
                            trans_popup(output);
                        } else {
                            Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "No Text Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "No text found!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            task.execute();

        } else {
            mSpotDialog.dismiss();
            Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Recycles the cropped bitmap, which the cropped field also refers to, so neither
        // reference may be drawn or scanned after this call.
        imm.recycle();
    }

    /**
     * Returns true only when a default network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no default network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a new result dialog on each call and stores it in mDialog, which sel_lang_dialog
     * cancels before showing the next result. lay3 and closeButton both close it, lay2 and
     * copyButton both copy, and lay1 and changeLanguageButton both open the language picker.
     */
    public void trans_popup(final String newtext) {
        mDialog = new Dialog(ELVIACOLEMAN_CropScreenShotActivity.this, R.style.MaterialDialogSheet);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.elviacoleman_show_popup);
        LinearLayout mainlay = mDialog.findViewById(R.id.mainlay);
        // The empty listener makes the panel clickable, so a tap on it is consumed and does
        // nothing.
        mainlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Same scaling rule as the loading dialog, with a 751x850 design size. On a 1440x2560
        // screen: 751*1440/1080 = 1001 (integer division), 850*2560/1920 = 1133.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(751 * getResources().getDisplayMetrics().widthPixels / 1080, 850 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.gravity = Gravity.CENTER;
        mainlay.setLayoutParams(layoutParams);

        TextView textView = mDialog.findViewById(R.id.trans_text);
        textView.setText(newtext);

        ImageView closeButton = mDialog.findViewById(R.id.close);
        ImageView copyButton = mDialog.findViewById(R.id.copy);
        ImageView changeLanguageButton = mDialog.findViewById(R.id.change_lang);

        ELVIACOLEMAN_Help.setSize(closeButton, 158, 109, true);
        ELVIACOLEMAN_Help.setSize(copyButton, 158, 109, true);
        ELVIACOLEMAN_Help.setSize(changeLanguageButton, 158, 109, true);

        LinearLayout lay1 = mDialog.findViewById(R.id.lay1);
        RelativeLayout lay2 = mDialog.findViewById(R.id.lay2);
        RelativeLayout lay3 = mDialog.findViewById(R.id.lay3);

        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "CopyLink" is only the clip's label; the copied content is the translated text.
                ClipData clipData = ClipData.newPlainText("CopyLink", newtext);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "Text Copied to ClipBoard", Toast.LENGTH_SHORT).show();
                mDialog.cancel();
            }
        });
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sel_lang_dialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("CopyLink", newtext);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "Text Copied to ClipBoard", Toast.LENGTH_SHORT).show();
                mDialog.cancel();
            }
        });
        changeLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sel_lang_dialog();
            }
        });
        mDialog.show();
        // Any cancel, whether from the close or copy controls or from the back key, calls onResume
        // directly.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onResume();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the language list from the asset, opens a searchable picker scrolled to the saved
     * language, and on selection translates writen_text again.
     */
    public void sel_lang_dialog() {
        int i;

        try {
            // Cleared first so that repeated opens do not append duplicate languages.
            lang_list.clear();
            InputStream is = getAssets().open("Google Languages List");
            // The buffer is sized by available() and filled by a single read call.
            int sizein = is.available();
            byte[] buferin = new byte[sizein];
            is.read(buferin);
            is.close();
            String[] lines = new String(buferin).split("\n");
            for (String line : lines) {
                // Each line is split on "_", and its first two parts become the language entry. A
                // line without "_" throws when words[1] is read, which is caught below, so
                // lang_list keeps only the lines parsed before it.
                String[] words = line.split("_");
                lang_list.add(new ELVIACOLEMAN_Language_Data(words[0], words[1]));
            }
        } catch (Exception e) {
            e.toString();
        }
        // Linear search: i stops at the index of the saved code, or equals the list size if the
        // code is absent. For a 120-entry list with no match, i ends at 120.
        for (i = 0; i < lang_list.size(); i++) {
            if (lang_list.get(i).get_Language_code().equals(preferences.get_TRANS_LANG())) {
                break;
            }
        }
        // Fall back to the first entry when the saved language isn't listed
        if (i >= lang_list.size()) {
            i = 0;
        }

        final Dialog dialog = new Dialog(ELVIACOLEMAN_CropScreenShotActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.elviacoleman_select_language_popup);
        LinearLayout mainlay = dialog.findViewById(R.id.mainlay);
        // Same screen scaling as the result popup, with a 750-pixel design width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(750 * getResources().getDisplayMetrics().widthPixels / 1080, 850 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.gravity = Gravity.CENTER;
        mainlay.setLayoutParams(layoutParams);

        ListView list = dialog.findViewById(R.id.list);
        final EditText searchbox = dialog.findViewById(R.id.search);
        final ELVIACOLEMAN_LanguageAdapter2 adapter = new ELVIACOLEMAN_LanguageAdapter2(ELVIACOLEMAN_CropScreenShotActivity.this, lang_list);
        list.setAdapter(adapter);

        ELVIACOLEMAN_Help.setSize(searchbox, 707, 98, true);

        searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cases the query with the default locale before the adapter filters with
                // it.
                String text = searchbox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the previous result popup first, so only the new result dialog remains.
                if (mDialog != null) {
                    mDialog.cancel();
                }
                // Saves the choice so that this translation and later ones from the crop button
                // use it.
                preferences.set_TRANS_LANG(lang_list.get(i).get_Language_code());

                dialog.cancel();
                // Shown before the network check, so the offline branch dismisses it again.
                mSpotDialog.show();
                if (isNetworkAvailable()) {
                    // Translates the stored writen_text again; no new scan is run.
                    task = new ELVIACOLEMAN_TranslateTask(ELVIACOLEMAN_CropScreenShotActivity.this, writen_text, "auto", preferences.get_TRANS_LANG(), new ELVIACOLEMAN_TranslateTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            mSpotDialog.dismiss();
                            if (!output.equals("")) {
                                trans_popup(output);
                            } else {
                                Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "No Text Found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute();
                } else {
                    mSpotDialog.dismiss();
                    Toast.makeText(ELVIACOLEMAN_CropScreenShotActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Scrolls the list so the saved language, or the first entry, is visible.
        list.setSelection(i);

        dialog.show();
        // As with the result popup, a cancel calls onResume directly.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onResume();
            }
        });
    }
}
