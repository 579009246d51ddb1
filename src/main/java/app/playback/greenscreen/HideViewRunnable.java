/*
 * Hides the listener's image view with GONE; PlayerEventListener posts it 300 ms after playback is
 * ready.
 */
package app.playback.greenscreen;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final PlayerEventListener listener;

    public HideViewRunnable(PlayerEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.view.imageView.setVisibility(View.GONE);
    }
}
