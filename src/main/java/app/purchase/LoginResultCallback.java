/*
 * Callback for a launcher whose result is an ActivityResult; when it fires, it sets isLogin to
 * false on the one BaseActivity passed to its constructor.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;

/**
 * Clears the login flag on any activity result, whatever that result holds.
 */
public final class LoginResultCallback implements ActivityResultCallback<ActivityResult> {
    public final BaseActivity activity;

    @Override
    public final void onActivityResult(ActivityResult obj) {
        BaseActivity baseActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        // If the constructor was given null, this field write throws a NullPointerException.
        baseActivity.isLogin = false;
    }

    public LoginResultCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
