/*
 * Holds an AdvFragment and updates its banner adapter whenever a slideshow item is shown.
 */
package app.live.detail;

import ai.cyvato.dh_live.ui.fragment.common.AdvFragment;
import ai.cyvato.dh_live.view.SlideshowView;

/**
 * Slideshow item listener: the fragment's point indicator follows the banner on show.
 */
public final class SlideshowAdvListener implements SlideshowView.SlideshowItemListener {
    public final AdvFragment fragment;

    public SlideshowAdvListener(AdvFragment advFragment) {
        this.fragment = advFragment;
    }

    @Override
    public void onItemShown(int position) {
        // Before the adapter exists the event is ignored; otherwise the whole list is redrawn so
        // both the old and new selected marks update.
        if (fragment.adapter != null) {
            fragment.adapter.selected = position;
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
