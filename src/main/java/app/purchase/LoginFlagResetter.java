/*
 * A task that, when run, writes false into the inCoolDown field of the one BaseActivity passed to
 * its constructor.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

/**
 * Clears inCoolDown whenever it runs, however it was scheduled.
 */
public final class LoginFlagResetter implements Runnable {
    public final BaseActivity activity;

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        // Running the task twice leaves the same state, since it only writes false.
        baseActivity.inCoolDown = false;
    }

    public LoginFlagResetter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
