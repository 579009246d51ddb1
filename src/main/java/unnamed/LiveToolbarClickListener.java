/*
 * Click handler for LiveActivity. Kind 0 delegates to checkContinuousClick. Kind 1 uses a 500 ms
 * double-tap window on lastRefreshTime either to toggle the stop button or to flip the click flag
 * and refresh the UI.
 */
package unnamed;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;

import android.view.View;
import android.widget.TextView;

public final class LiveToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LiveToolbarClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            ((LiveActivity) this.owner).checkContinuousClick();
        } else if (i == 1) {
            LiveActivity.UiStatus uiStatus = LiveActivity.UiStatus.LIVE;
            // A second tap within 500 ms toggles the stop button while live or preparing
            if (System.currentTimeMillis() - ((LiveActivity) this.owner).lastRefreshTime < 500) {
                // The fast branch does not update lastRefreshTime, so the window counts from the
                // last slow tap: after a slow tap at t=0, taps at 200 and 400 ms both toggle, and
                // a tap at 600 ms starts a new window. In statuses other than LIVE and
                // PREPARE_LIVE a fast tap changes nothing.
                if (uiStatus != ((LiveActivity) this.owner).uiStatus
                        && LiveActivity.UiStatus.PREPARE_LIVE != ((LiveActivity) this.owner).uiStatus) {
                    LiveActivity.UiStatus uiStatus2 = ((LiveActivity) this.owner).uiStatus;
                } else {
                    TextView stopLive = ((LiveActivity) this.owner).findViewById(R.id.tv_stop_live);
                    // Each qualifying tap flips the stop button.
                    if (stopLive.getVisibility() == View.VISIBLE) {
                        stopLive.setVisibility(View.GONE);
                    } else {
                        stopLive.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((LiveActivity) this.owner).lastRefreshTime = System.currentTimeMillis();
                // Only a slow tap in LIVE status flips the click flag and redraws; in other
                // statuses it just restarts the window.
                if (((LiveActivity) this.owner).uiStatus == uiStatus) {
                    LiveActivity liveActivity2 = (LiveActivity) this.owner;
                    liveActivity2.setClickFlag(!liveActivity2.getClickFlag());
                    LiveActivity liveActivity3 = (LiveActivity) this.owner;
                    liveActivity3.refreshUi(liveActivity3.uiStatus);
                }
            }
        } else {
            throw null;
        }
    }
}
