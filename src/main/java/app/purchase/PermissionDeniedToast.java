/*
 * Shows the permission_deny string resource as a toast through ToastUtil, using the context of the
 * activity passed to the constructor.
 */
package app.purchase;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import app.cache.ToastUtil;

public final class PermissionDeniedToast implements Runnable {
    public final BaseActivity activity;

    @Override
    public final void run() {
        ToastUtil.showResource(this.activity.mContext, R.string.permission_deny);
    }

    public PermissionDeniedToast(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
