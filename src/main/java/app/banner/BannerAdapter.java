package app.banner;

/**
 * Holder of the banner click callback type that the home banner hands to SlideshowView.
 */
public final class BannerAdapter {
    private BannerAdapter() {
    }

    /** Told about banner clicks; the app's implementations react to nothing yet. */
    public interface BannerClickCallback {
    }
}
