package utils;

import android.content.Context;

/**
 * Small text helpers.
 */
public class MyUtils {

    Context mContext;

    public MyUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns the text after the first occurrence of start and before the next occurrence of end,
     * trimmed. For "Village : Puri Post : Satya District : ..." with "Village :" and "Post" it
     * returns "Puri". When end does not follow, the rest of the text is returned; when start is
     * missing (or text is null), an empty string.
     */
    public String getBetweenStrings(String text, String start, String end) {
        if (text == null || start == null) {
            return "";
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = (end == null || end.isEmpty()) ? -1 : text.indexOf(end, from);
        if (to < 0) {
            to = text.length();
        }
        return text.substring(from, to).trim();
    }
}
