/*
 * Runnable that PlayerEventListener posts to the image view when background playback ends; on run
 * it reads that listener's green-screen view.
 */
package app.playback.greenscreen;

import ai.cyvato.dh_live.ui.view.greenview.GreenScreenView;

import java.util.Objects;

public final class GreenScreenReadyRunnable implements Runnable {
    public final PlayerEventListener listener;

    public GreenScreenReadyRunnable(PlayerEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        GreenScreenView view = listener.view;
        int state = GreenScreenView.DEFAULT_STATE;
        Objects.requireNonNull(view);
        throw null;
    }
}
