/*
 * Singleton input filter for name fields. It returns null to keep an insertion only when every
 * character is an ASCII letter, a digit, '|' or a CJK ideograph from U+4E00 to U+9FA5. Otherwise
 * it returns an empty string and drops the insertion: 'ab1' is kept, while 'ab-1' inserts nothing.
 */
package app.live.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NameInputFilter implements InputFilter {
    public static final NameInputFilter INSTANCE = new NameInputFilter();

    public NameInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // reading the field makes sure InputDialog is initialized
        int defaultValue = InputDialog.DEFAULT_VALUE;
        String speciStr = "[0-9a-zA-Z|\u4e00-\u9fa5]+";
        Pattern pattern = Pattern.compile(speciStr);
        Matcher matcher = pattern.matcher(source.toString());
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
