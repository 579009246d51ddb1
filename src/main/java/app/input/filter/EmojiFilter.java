/*
 * InputFilter that keeps only chars inside a fixed allow-list of UTF-16 ranges and drops the rest.
 * Each call returns a new text, even when nothing was dropped. For Spanned input, spans from the
 * source range are copied onto the result, and any failure while copying is only logged.
 */
package app.input.filter;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

public class EmojiFilter implements InputFilter
{
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Built fresh on each call, so the replacement is returned even when every char is kept.
        StringBuffer buf = new StringBuffer();
        for (int i = start; i < end; i++)
        {
            // Tests one UTF-16 unit at a time; every surrogate unit falls outside all ranges, so
            // each char above U+FFFF is removed.
            char codePoint = source.charAt(i);
            boolean isNotEmoji = (codePoint == 0x0) ||
                    (codePoint == 0x9) ||
                    (codePoint == 0xA) ||
                    (codePoint == 0xD) ||
                    ((codePoint >= 0x20) && (codePoint <= 0x29)) ||
                    ((codePoint >= 0x2A) && (codePoint <= 0x3A)) ||
                    ((codePoint >= 0x40) && (codePoint <= 0xA8)) ||
                    ((codePoint >= 0xAF) && (codePoint <= 0x203B)) ||
                    ((codePoint >= 0x203D) && (codePoint <= 0x2048)) ||
                    ((codePoint >= 0x2050) && (codePoint <= 0x20E2)) ||
                    ((codePoint >= 0x20E4) && (codePoint <= 0x2100)) ||
                    ((codePoint >= 0x21AF) && (codePoint <= 0x2300)) ||
                    ((codePoint >= 0x23FF) && (codePoint <= 0x24C1)) ||
                    ((codePoint >= 0x24C3) && (codePoint <= 0x2500)) ||
                    ((codePoint >= 0x2800) && (codePoint <= 0x2933)) ||
                    ((codePoint >= 0x2936) && (codePoint <= 0x2AFF)) ||
                    ((codePoint >= 0x2C00) && (codePoint <= 0x3029)) ||
                    ((codePoint >= 0x3031) && (codePoint <= 0x303C)) ||
                    ((codePoint >= 0x303E) && (codePoint <= 0x3296)) ||
                    ((codePoint >= 0x32A0) && (codePoint <= 0xD7FF)) ||
                    ((codePoint >= 0xE000) && (codePoint <= 0xFE0E)) ||
                    ((codePoint >= 0xFE10) && (codePoint <= 0xFFFD)) ||
                    ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
            // A character outside these ranges is dropped; a high surrogate takes its low half with it
            if (!isNotEmoji) {
                if (Character.isHighSurrogate(codePoint) && i + 1 < end
                        && Character.isLowSurrogate(source.charAt(i + 1))) {
                    i++;
                }
                continue;
            }

            buf.append(codePoint);
        }

        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(buf);
            try {
                // Spans keep their source offsets shifted by start, so after drops a span can
                // reach past the shorter text and setSpan throws. Example: "a", a surrogate pair,
                // then "b", with one span over all four units, gives "ab" of length 2, and span
                // end 4 is out of range.
                TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
            }
            catch (Exception e) {
                Log.e("123", "EmojiFilter copySpansFrom error: " + e);
            }
            return sp;
        }
        else
            return buf;
    }
}
