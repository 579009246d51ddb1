/*
 * Handles the result of a multiple-permission request by checking each permission in the
 * activity's requestedPermissions again, rather than reading the flags in the result map. It then
 * calls the activity's permissionsGet once, with true or false and the stored
 * permissionRequestCode.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import java.util.Map;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final BaseActivity activity;

    @Override
    public final void onActivityResult(Map<String, Boolean> obj) {
        final BaseActivity baseActivity = this.activity;
        Map result = (Map) obj;
        boolean isDenied = false;
        // One non-null permission whose check does not return 0 is enough for false. Null entries
        // are skipped, and an empty array yields true.
        for (Object next : (String[]) baseActivity.requestedPermissions) {
            String permission = (String) next;
            if (permission != null && androidx.core.content.ContextCompat.checkSelfPermission(baseActivity.mContext, permission) != 0) {
                isDenied = true;
            }
        }
        if (isDenied) {
            baseActivity.permissionsGet(false, baseActivity.permissionRequestCode);
            return;
        }
        baseActivity.permissionsGet(true, baseActivity.permissionRequestCode);
    }

    public PermissionResultCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
