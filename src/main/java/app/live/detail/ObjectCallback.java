/*
 * Receives the permission-to-granted map from the multiple-permission request that each
 * BaseFragment registers in its initializer, and keeps a reference to that fragment.
 */
package app.live.detail;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class ObjectCallback implements ActivityResultCallback<Map<String, Boolean>> {

    public final BaseFragment baseFragment;

    public ObjectCallback(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> permissions) {
        // Always fails with a NullPointerException.
        throw null;
    }

}
