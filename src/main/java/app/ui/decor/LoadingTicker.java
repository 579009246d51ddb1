/*
 * Advances a DisplayLoadingView by one animation step, redraws it and asks it to schedule the next
 * frame.
 */
package app.ui.decor;

import ai.cyvato.dh_live.ui.view.DisplayLoadingView;

public final class LoadingTicker implements Runnable {
    public final DisplayLoadingView loadingView;

    public LoadingTicker(DisplayLoadingView displayLoadingView) {
        this.loadingView = displayLoadingView;
    }

    @Override
    public final void run() {
        DisplayLoadingView loadingView = this.loadingView;
        int progress = loadingView.progress;
        // Progress wraps only after passing 100: from 0 it goes 5, 10 … 100, 105, then 0.
        if (progress > 100) {
            loadingView.progress = 0;
        } else {
            progress += 5;
            loadingView.progress = progress;
        }
        loadingView.invalidate();
        loadingView.scheduleNextFrame();
    }
}
