/*
 * Static text helpers for Android views and logging: joining strings, formatting minutes and
 * seconds, reading an EditText while logging it, setting a colour resource on a TextView, and
 * tagged error and warning logs. textOf and setTextColorRes delegate to readText and setTextColor,
 * so each pair gives the same result.
 */
package app.common.base.text.util;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Small text helpers: joining, time text, reading fields, colouring text and tagged logging.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) sb.append(part);
        return sb.toString();
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /** Seconds as "mm:ss" (minutes are not capped at 60). */
    public static String secondsToMS(int seconds) {
        // For example, 3725 gives 62:05. Negative input carries a minus sign in both parts, so -65
        // gives -1:-5.
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The field's text; the name only labels the log line. */
    public static String readText(EditText editText, String name) {
        String text = editText.getText().toString();
        Log.d("StringUtils", name + ": " + text);
        return text;
    }

    public static String textOf(EditText editText, String name) {
        return readText(editText, name);
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextColorRes(Context context, int colorRes, TextView textView) {
        setTextColor(context, colorRes, textView);
    }

    public static void logError(String message, Throwable e, String tag) {
        // The throwable's text is appended right after message with no separator, and its stack
        // trace is logged too.
        Log.e(tag, message + e, e);
    }

    public static void logWarning(String message, String detail, String tag) {
        Log.w(tag, message + detail);
    }
}
