/*
 * Singleton input filter for EditNameDialog's name field. An inserted chunk is kept (null) only if
 * every character is an ASCII letter, a digit, '|' or a CJK ideograph from U+4E00 to U+9FA5.
 * Otherwise the whole chunk is replaced with nothing.
 */
package app.live.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class EditNameInputFilter implements InputFilter {
    public static final EditNameInputFilter INSTANCE = new EditNameInputFilter();

    public EditNameInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // reading the field makes sure EditNameDialog is initialized
        int defaultValue = EditNameDialog.DEFAULT_VALUE;
        if (Pattern.compile("[0-9a-zA-Z|一-龥]+").matcher(charSequence.toString()).matches()) {
            return null;
        }
        return "";
    }
}
