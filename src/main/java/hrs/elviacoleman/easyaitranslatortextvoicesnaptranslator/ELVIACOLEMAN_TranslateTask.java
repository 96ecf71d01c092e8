package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates text with the translation web service off the main thread and hands the result to
 * AsyncResponse.processFinish on the main thread: "" on any failure. The service's address is the
 * system property "translate.url".
 */
public class ELVIACOLEMAN_TranslateTask extends AsyncTask<Void, Void, String> {

    public interface AsyncResponse {
        void processFinish(String output);
    }

    private final String text;
    private final String from;
    private final String to;
    private final AsyncResponse response;

    public ELVIACOLEMAN_TranslateTask(Context context, String text, String from, String to, AsyncResponse response) {
        this.text = text;
        this.from = from;
        this.to = to;
        this.response = response;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String url = System.getProperty("translate.url", "https://translate.googleapis.com/translate_a/single")
                    + "?client=gtx&sl=" + from + "&tl=" + to + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The answer's first element lists the segments, each starting with its translation.
            JSONArray segments = new JSONArray(body.toString("UTF-8")).getJSONArray(0);
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < segments.length(); i++) {
                output.append(segments.getJSONArray(i).getString(0));
            }
            return output.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String output) {
        response.processFinish(output);
    }
}
