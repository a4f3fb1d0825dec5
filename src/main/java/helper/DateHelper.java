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

    public DateHelper(Context context) {
    }

    /** Returns the date as yyyy-MM-dd, for example 2024-03-07. */
    public String getDateInString(Date date) {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(date);
    }
}
