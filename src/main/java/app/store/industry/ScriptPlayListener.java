/*
 * Turns player commands into the script list's playing marks. Play promotes the pending script to
 * the selected one and marks it, and stop unmarks the selected script.
 */
package app.store.industry;

import app.display.ExoPlayerWrapper;

import ai.cyvato.dh_live.bean.store.ScriptItem;

public final class ScriptPlayListener implements ExoPlayerWrapper.PlaybackCommandSink {
    public final IndustryListFragment scriptFragment;

    public ScriptPlayListener(IndustryListFragment scriptFragment) {
        this.scriptFragment = scriptFragment;
    }

    @Override
    public final void sendCommand(String command) {
        IndustryListFragment listFragment = this.scriptFragment;
        if ("stop".equals(command)) {
            ScriptItem scriptItem = listFragment.selectedScript;
            // The selected script stays set after stop; only its flag and the list redraw change.
            if (scriptItem != null && scriptItem.ui_playing) {
                scriptItem.ui_playing = false;
                listFragment.scriptAdapter.notifyDataSetChanged();
            }
        } else if ("play".equals(command)) {
            listFragment.selectedScript = listFragment.pendingScript;
            // A second play before another load sets the selected script to null and marks
            // nothing.
            listFragment.pendingScript = null;
            ScriptItem scriptItem2 = listFragment.selectedScript;
            if (scriptItem2 != null) {
                scriptItem2.ui_playing = true;
                listFragment.scriptAdapter.notifyDataSetChanged();
            }
        }

    }
}
