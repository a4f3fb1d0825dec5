package network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST to a server URL; the API classes call it off the UI thread and parse its JSON.
 */
public class ApiReaderWithPost {

    /**
     * Sends params as application/x-www-form-urlencoded and returns the body of the answer, or null
     * when the server can't be reached or answers an error.
     */
    public String hitWebservice(String url, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(ApiReader.TIMEOUT_MS);
            connection.setReadTimeout(ApiReader.TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return ApiReader.readBody(connection);
        } catch (IOException e) {
            Log.e("ApiReaderWithPost", "POST failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
