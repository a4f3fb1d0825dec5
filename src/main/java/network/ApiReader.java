package network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a server URL; the API classes call it off the UI thread and parse its JSON.
 */
public class ApiReader {

    static final int TIMEOUT_MS = 30000;

    /**
     * Returns the body of the answer, or null when the server can't be reached or answers an error.
     */
    public String getjsonFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return readBody(connection);
        } catch (IOException e) {
            Log.e("ApiReader", "GET failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String readBody(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() / 100 != 2) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
