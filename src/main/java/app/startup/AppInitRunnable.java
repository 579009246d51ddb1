/*
 * Runnable that initializes analytics with the LiveApp's application context when run, on
 * whichever thread executes it.
 */
package app.startup;

import app.analytics.AnalyticsInit;

import ai.cyvato.dh_live.LiveApp;

public final class AppInitRunnable implements Runnable {
    public final LiveApp liveApp;

    public AppInitRunnable(LiveApp liveApp) {
        this.liveApp = liveApp;
    }

    @Override
    public final void run() {
        AnalyticsInit.init(this.liveApp.getApplicationContext());
    }
}
