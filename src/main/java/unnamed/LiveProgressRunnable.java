/*
 * Runnable for LiveActivity whose behaviour is chosen by a kind fixed at construction; unknown
 * kinds throw a NullPointerException.
 */
package unnamed;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.ui.view.photoview.ColorGradientProgressBar;

/**
 * Tasks posted for LiveActivity. Kinds 0 and 2 both run aiFirstProgress, and kind 1 copies
 * getVirtuallyProgress onto the bar.
 */
public final class LiveProgressRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public LiveProgressRunnable(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 1 reads getVirtuallyProgress when the task runs, not when it is posted, so the bar
        // shows the value current at run time.
        int i = this.kind;
        if (i == 0) {
            ((LiveActivity) this.owner).aiFirstProgress();
        } else if (i == 1) {
            ((ColorGradientProgressBar) ((LiveActivity) this.owner).findViewById(R.id.layout_generate_progress)).setProgress(((LiveActivity) this.owner).getVirtuallyProgress());
        } else if (i == 2) {
            ((LiveActivity) this.owner).aiFirstProgress();
        } else {
            throw null;
        }
    }
}
