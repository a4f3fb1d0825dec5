package helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates the way the server expects them.
 */
public class DateHelper {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    Context mContext;

    public DateHelper(Context context) {
        mContext = context;
    }

    /** Returns the date as yyyy-MM-dd, for example 2024-03-07, or null for a null date. */
    public String getDateInString(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(date);
    }
}
