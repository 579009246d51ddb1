package app.analytics;

/**
 * The analytics holder kept in AppUtils.analytics; BaseFragment creates it before the first page
 * event. It carries no state.
 */
public final class AnalyticsReserved {
    public AnalyticsReserved() {
    }
}
