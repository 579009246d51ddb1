/*
 * Runnable for ManualGenerateEditDialog, chosen by kind. Kinds 0 and 2 both call progressFun with
 * the dialog's current progress, 1 copies that progress onto the generate progress bar, and any
 * other kind throws a NullPointerException.
 */
package unnamed;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.view.photoview.ColorGradientProgressBar;

import app.live.dialog.ManualGenerateEditDialog;

public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ProgressRunnable(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        // Progress is read when the task runs, not when it is posted.
        if (i == 0) {
            ((ManualGenerateEditDialog) this.owner).progressFun(((ManualGenerateEditDialog) this.owner).getProgress());
        } else if (i == 1) {
            ((ColorGradientProgressBar) ((ManualGenerateEditDialog) this.owner).findViewById(R.id.layout_generate_progress)).setProgress(((ManualGenerateEditDialog) this.owner).getProgress());
        } else if (i == 2) {
            ((ManualGenerateEditDialog) this.owner).progressFun(((ManualGenerateEditDialog) this.owner).getProgress());
        } else {
            throw null;
        }
    }
}
