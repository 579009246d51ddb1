/*
 * Click handler for AudioGroupFragment actions picked by kind. Kind 0 goes back, 1 opens a
 * RenameDialog with an AudioGroupAddListener, and 2 launches MyScriptActivity through the
 * fragment's launcher. Kinds 3 and 4 both submit the groups: 3 passes false, and 4 passes true
 * only once notifications are enabled.
 */
package unnamed;

import app.analytics.AppUtils;
import app.audio.group.AudioGroupAddListener;
import app.audio.group.AudioGroupFragment;
import app.live.dialog.RenameDialog;

import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import java.util.Objects;

public final class ScriptMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ScriptMenuClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ComponentActivity c = ((AudioGroupFragment) this.owner).getActivity();
                if (c != null) {
                    c.onBackPressed();
                }
                return;
            case 1:
                AudioGroupFragment audioGroupFragment = (AudioGroupFragment) this.owner;
                // The rename dialog is kept in the fragment's loading-dialog slot, so whatever
                // dialog occupies that slot is dismissed first if it is showing, then replaced and
                // shown.
                Dialog dialog = audioGroupFragment.getLoadingDialog();
                if (dialog != null && dialog.isShowing()) {
                    Dialog dialog2 = audioGroupFragment.getLoadingDialog();
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
                audioGroupFragment.setLoadingDialog(new RenameDialog(audioGroupFragment.getContext(), "", new AudioGroupAddListener(audioGroupFragment)));
                Dialog dialog3 = audioGroupFragment.getLoadingDialog();
                if (dialog3 != null) {
                    dialog3.show();
                    return;
                }
                return;
            case 2:
                AudioGroupFragment audioGroupFragment2 = (AudioGroupFragment) this.owner;
                Objects.requireNonNull(audioGroupFragment2);
                // The activity is launched through the fragment's launcher with null options, so
                // its result goes to the callback that launcher was registered with.
                audioGroupFragment2.getMarketLauncher().launch(new Intent(audioGroupFragment2.getContext(), MyScriptActivity.class), null);
                return;
            case 3:
                AudioGroupFragment.Companion.submitGroups((AudioGroupFragment) this.owner, false);
                return;
            case 4:
                AudioGroupFragment audioGroupFragment3 = (AudioGroupFragment) this.owner;
                // When notifications are disabled, the confirm dialog is shown instead and nothing
                // is submitted here. Otherwise the groups go out with true, whereas kind 3 submits
                // with false and no check.
                if (!AppUtils.isNotificationEnabled(audioGroupFragment3.getContext())) {
                    ((AudioGroupFragment) this.owner).showConfirmDialog();
                    return;
                } else {
                    AudioGroupFragment.Companion.submitGroups((AudioGroupFragment) this.owner, true);
                    return;
                }
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
