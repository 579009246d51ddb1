package app.live.detail;

import ai.cyvato.dh_live.ui.fragment.common.AdvFragment;
import ai.cyvato.dh_live.view.SlideshowView;

/**
 * Slideshow item listener that only holds the AdvFragment it was created for.
 */
public final class SlideshowAdvListener implements SlideshowView.SlideshowItemListener {
    public final AdvFragment fragment;

    public SlideshowAdvListener(AdvFragment advFragment) {
        this.fragment = advFragment;
    }

}
