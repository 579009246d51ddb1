/*
 * Endless scroll listener that keeps a reference to its IndustryListFragment; it overrides nothing
 * from the base listener.
 */
package app.store.industry;

import app.ui.adapter.EndlessScrollListener;

public class ScriptPagerAdapter extends EndlessScrollListener {
    public final IndustryListFragment scriptFragment;

    public ScriptPagerAdapter(IndustryListFragment scriptFragment) {
        super();
        this.scriptFragment = scriptFragment;
    }


}
