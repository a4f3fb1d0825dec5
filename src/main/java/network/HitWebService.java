/*
 * Sends POST requests two ways. networkRequest checks connectivity, shows a progress dialog and
 * queues an asynchronous Volley form request whose success callback stores the body in the static
 * apiResponce. It returns apiResponce immediately, so the caller gets a value stored by an earlier
 * completed request, or null if none has completed yet. UploadImages blocks while it sends a
 * multipart body through the Apache client built by getNewHttpClient, and it returns the response
 * text or null.
 */
package network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.io.File;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HitWebService {

    /**
     * Shared by all calls and written only by the Volley success listener, so it keeps the most
     * recent successful body.
     */
    static String apiResponce;

    public static String networkRequest(final Context context,final HashMap<String,String> param, String url)
    {
        ConnectionDetector cd = new ConnectionDetector(context);
        // When offline, no request is made: a toast is shown and the previously stored response is
        // still returned.
        if (cd.isConnectingToInternet())
        {
            final ProgressDialog dialog=new ProgressDialog(context);
            dialog.setMessage("Loading...");
            dialog.show();

            // Both listeners dismiss the dialog, so it closes on success and on error. An error
            // leaves apiResponce unchanged.
            StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    apiResponce = response;
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    System.out.println("<<volleyError"+error);
                }
            }

            ) {

                // Volley reads this map when it builds the request body, so the caller's map
                // supplies the form fields as it is at send time.
                protected Map<String, String> getParams() throws AuthFailureError {
                    return param;
                }

            };

            // The initial timeout is 30000 ms; the retry count and backoff multiplier keep
            // DefaultRetryPolicy's defaults.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            strReq.setRetryPolicy(policy);
            MyApplication.getInstance().addToRequestQueue(strReq);
        }else
        {
            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
        }
        return apiResponce;
    }


    /**
     * Runs synchronously on the calling thread. Any exception, including a null Params map, is
     * caught and turns the result into null.
     */
    public static String UploadImages(String FilePath,Map<String, String>Params,String url) {
        String responce = "";
        try
        {
            HttpClient httpClient = getNewHttpClient();
            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            // With a path, the file goes in a part named image. With a null or empty path, a text
            // part named img with the value Blank is sent instead.
            if (FilePath!=null&&!FilePath.equals("")) {
                File file = new File(FilePath);
                entity.addPart("image", new FileBody(file));
            } else {
                entity.addPart("img", new StringBody("Blank"));
            }

            // Each parameter becomes its own text part under its key.
            for (Map.Entry<String, String> field : Params.entrySet())
            {
                String key = field.getKey();
                String value = field.getValue();
                entity.addPart(key, new StringBody(value));
            }

            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            HttpEntity http = response.getEntity();
            // The body is read before the null check. A null entity makes EntityUtils.toString
            // throw, and the outer catch then returns null.
            responce = EntityUtils.toString(http);

            if (http != null)
            {
                Log.i("RESPONSE", responce);
                try {
                    System.out.println("==response_str==>" + responce);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            responce = null;
            Log.e("Debug", "error: " + e.getMessage(), e);
        }
        return responce;
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and only the plain http scheme
     * registered, on port 80. If any setup step throws, a default client is returned instead.
     */
    public static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // The thread-safe connection manager lets one client serve several threads, but each
            // upload call builds a new client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }



}
