/*
 * Holds a single integer resource identifier constant in a class that cannot be instantiated.
 */
package androidx.fragment.ktx;

public final class R$integer {
    public static final int status_bar_notification_info_maxnum = 2131427358;

    private R$integer() {
    }
}
