/*
 * Wraps an AdvFragment as a banner click callback; it overrides none of the callback's methods
 * itself.
 */
package app.live.detail;

import ai.cyvato.dh_live.ui.fragment.common.AdvFragment;

import app.banner.BannerAdapter;

public final class AdvFragmentRef implements BannerAdapter.BannerClickCallback {
    public final AdvFragment fragment;

    public AdvFragmentRef(AdvFragment fragment) {
        this.fragment = fragment;
    }
}
