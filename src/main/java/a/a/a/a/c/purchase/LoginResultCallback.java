package a.a.a.a.c.purchase;

import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import androidx.activity.result.ActivityResult;

import n.a.g.a_2;

/**
 * Clears the login flag on any activity result, whatever that result holds.
 */
public final class LoginResultCallback implements a_2 {
    public final BaseActivity activity;

    @Override
    public final void a(Object obj) {
        BaseActivity baseActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        baseActivity.isLogin = false;
    }

    public LoginResultCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
