/*
 * InputFilter that strips every character listed in blockedChars from text being inserted. A quick
 * scan decides whether anything must change; if nothing does, null keeps the input as typed.
 * Otherwise the runs between blocked characters are copied into a new builder, so the result is
 * source[start, end) minus the blocked characters.
 */
package app.input.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class CharBlacklistFilter implements InputFilter {

    public final char[] blockedChars;

    public CharBlacklistFilter(final char[] blockedChars)
    {
        this.blockedChars = blockedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        final boolean hasBlockedChars;
        {
            // Scans all of source, not just start to end; a hit outside that range only makes the
            // slower path rebuild the same text.
            String sourceStr = source.toString();
            boolean hasChars = false;
            for (char c : blockedChars) {
                if (sourceStr.indexOf(c) >= 0) {
                    hasChars = true;
                    break;
                }
            }
            hasBlockedChars = hasChars;
        }

        if (hasBlockedChars) {
            SpannableStringBuilder filtered = new SpannableStringBuilder();
            // Example: with '-' blocked, source "a-b" keeps the runs "a" and "b" and returns "ab".
            int curStart = start;
            for (int i = start; i < end; i++) {
                final char curChar = source.charAt(i);
                final boolean isBlocked;
                {
                    boolean blocked = false;
                    for (char c : blockedChars) {
                        if (c == curChar) {
                            blocked = true;
                            break;
                        }
                    }
                    isBlocked = blocked;
                }
                if (isBlocked) {
                    if (i != curStart)
                        filtered.append(source.subSequence(curStart, i));
                    curStart = i + 1;
                }
            }
            if (curStart < end)
                filtered.append(source.subSequence(curStart, end));

            return filtered;
        }
        else {
            // null tells the framework to accept the source unchanged.
            return null;
        }
    }
}
