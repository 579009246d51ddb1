/*
 * Click handler shared by three SceneEditFragment buttons, with the kind fixed at construction
 * picking the action. Kind 0 goes back through the host activity, 1 opens a scene-type choice
 * dialog, and 2 hands the scene list to the save callback.
 */
package unnamed;

import app.audio.group.SceneAddTypeListener;
import app.audio.group.SceneEditFragment;
import app.cache.ToastUtil;
import app.live.dialog.ActionChoiceDialog;

import android.app.Dialog;
import android.view.View;

import androidx.activity.ComponentActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                SceneEditFragment fragment = (SceneEditFragment) this.owner;
                Dialog dialog = fragment.getSceneTypeDialog();
                // Any dialog still showing is dismissed before a new one replaces it in the
                // fragment, so repeated taps do not leave the old dialog on screen.
                if (dialog != null && dialog.isShowing()) {
                    Dialog dialog2 = fragment.getSceneTypeDialog();
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
                fragment.setSceneTypeDialog(new ActionChoiceDialog(fragment.getContext(), new SceneAddTypeListener(fragment)));
                Dialog dialog3 = fragment.getSceneTypeDialog();
                if (dialog3 != null) {
                    dialog3.show();
                }
            } else if (i == 2) {
                SceneEditFragment fragment2 = (SceneEditFragment) this.owner;
                // Saving needs at least one scene; with an empty list only a toast is shown and
                // the save callback is not called.
                if (fragment2.getScenes().size() > 0) {
                    fragment2.getSaveCallback().onScenesSaved(fragment2.getScenes());
                } else {
                    ToastUtil.showText("请先添加话术");
                }
            } else {
                // Any other kind throws a NullPointerException.
                throw null;
            }
        } else {
            ComponentActivity c = ((SceneEditFragment) this.owner).getActivity();
            if (c != null) {
                c.onBackPressed();
            }
        }
    }
}
