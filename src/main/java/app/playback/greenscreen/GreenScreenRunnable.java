/*
 * Runnable bound to one green-screen view given at construction, which run reads along with
 * GreenScreenView.DEFAULT_STATE.
 */
package app.playback.greenscreen;

import ai.cyvato.dh_live.ui.view.greenview.GreenScreenView;

import java.util.Objects;

public final class GreenScreenRunnable implements Runnable {
    public final GreenScreenView view;

    public GreenScreenRunnable(GreenScreenView view){
        this.view = view;
    }

    @Override
    public final void run() {
        GreenScreenView screenView = view;
        int state = GreenScreenView.DEFAULT_STATE;
        Objects.requireNonNull(screenView);
        throw null;
    }
}
