package utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image helpers for picking, capturing, showing and downloading pictures.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    private static final int TIMEOUT_MS = 15000;

    Activity mActivity;

    public ImageUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns a file:// Uri for a new, not yet existing jpg in the app's own pictures folder (its
     * cache folder when no external storage is mounted). The camera or the cropper writes to it;
     * callers read the file back through getPath().
     */
    public Uri getOutputMediaFileUri() {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(mActivity.getCacheDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "could not create " + dir);
        }

        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + stamp + "_" + i + ".jpg");
        }
        return Uri.fromFile(file);
    }

    /**
     * Returns the file path of a picture picked from the gallery (the DATA column of its content
     * Uri, as the uploads build a File from it), or null when the pick gives no path.
     */
    public String getPickedImagePath(Uri pickedUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(pickedUri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            // Only the first row is read; a single picked image gives one row.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (columnIndex >= 0)
                    path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Shows the picture at path, a local file (as getOutputMediaFileUri or the gallery give), in
     * imageView. The memory cache is skipped, so a re-taken picture is not shown stale.
     */
    public void setImage(ImageView imageView, String path) {
        if (imageView == null || path == null || path.isEmpty()) {
            return;
        }
        int maxSide = Math.max(mActivity.getResources().getDisplayMetrics().widthPixels,
                mActivity.getResources().getDisplayMetrics().heightPixels);
        Picasso.with(mActivity)
                .load(new File(path))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(maxSide, maxSide)
                .centerInside()
                .onlyScaleDown()
                .into(imageView);
    }

    /**
     * Downloads and decodes the image at url. Blocks, so call it off the main thread. Returns null
     * when the address is empty, the server does not answer 200 or the body is not an image.
     */
    public Bitmap getBitmapFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "image " + url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "image " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
