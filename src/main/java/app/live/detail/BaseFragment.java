/*
 * Common base for the app's fragments: it logs lifecycle steps, keeps the host BaseActivity in
 * three fields once attached, reports page start and end to the analytics agent on resume and
 * pause, and can show a confirm dialog. Subclasses supply their view by overriding onCreateView,
 * since the base version returns null. A token check runs on resume for MineFragment and
 * LiveListFragment only.
 */
package app.live.detail;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsReserved;
import app.analytics.AppUtils;
import app.cache.ACache;
import app.live.dialog.DetailDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public ACache dataCache;
    public DetailDialog dialog;
    /**
     * Full class name, used as the log tag by this class and its helpers; TAG below holds the
     * simple name instead.
     */
    public String tag = getClass().getName();
    public BaseActivity activity;
    // The same host activity under the names the subclasses and their helpers read.
    public BaseActivity mContext;
    public BaseActivity mActivity;
    public String TAG = getClass().getSimpleName();
    public Object requestTag = this;

    {
        // Runs from the instance initializer, so the permission request is registered before the
        // fragment is created, which the activity result API requires; each instance gets its own
        // ObjectCallback.
        registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ObjectCallback(this)
        );
    }

    @Override
    public void onAttach(Context activity) {
        Log.e(tag, "onAttach");
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is a BaseActivity; all three
        // fields then point at the same object.
        this.activity = this.mContext = this.mActivity = (BaseActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(tag, "onCreateView");
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(tag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e(tag, "onViewCreated");
    }

    @Override
    public void onResume() {
        Log.e(tag, "onResume");
        super.onResume();
        String simpleName = this.getClass().getSimpleName();
        Log.i("AnalysisUtils", "pageStart: id " + simpleName);
        // The analytics holder is created lazily, here or in onPause, whichever runs first.
        if (AppUtils.analytics == null) {
            AppUtils.analytics = new AnalyticsReserved();
        }
        MobclickAgent.onPageStart(simpleName);
        try {
            boolean isMineFragment = this instanceof MineFragment;
            boolean isLiveListFragment = this instanceof LiveListFragment;
            // Only these two pages check the token; a failure there is printed and does not stop
            // the resume.
            if(isMineFragment || isLiveListFragment) {
                activity.checkToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Log.e(tag, "onPause");
        super.onPause();
        String simpleName = this.getClass().getSimpleName();
        Log.i("AnalysisUtils", "pageEnd: id " + simpleName);
        if (AppUtils.analytics == null) {
            AppUtils.analytics = new AnalyticsReserved();
        }
        MobclickAgent.onPageEnd(simpleName);

    }

    @Override
    public void onDestroy() {
        Log.e(tag, "onDestroy");
        super.onDestroy();
    }

    /** A view of this fragment's layout by id, or null before the view exists. */
    public View findCachedView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return (BaseActivity) this.requireActivity();
    }

    public void showConfirmDialog() {
        // Dismisses a dialog still on screen before replacing it, so one instance is shown at a
        // time.
        if (this.dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new DetailDialog(this.activity, new DetailDialog.ConfirmCallback() {
            @Override
            public void onLeftClick(String action, Object[] args) {
                // Both buttons close the dialog; only the settings one also calls onDialogConfirm.
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppUtils.onDialogConfirm(activity);
            }

            @Override
            public void onRightClick(String action, Object[] args) {
                // Reads the field at click time, so it dismisses whichever dialog is current then.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, false);
        this.dialog.setTitleText(this.getString(R.string.dialog_fail_title));
        this.dialog.setContentText(this.getString(R.string.dialog_fail_content));
        this.dialog.setLeftText(this.getString(R.string.dialog_fail_right));
        this.dialog.setRightText(this.getString(R.string.dialog_fail_left));
        this.dialog.setContentGravity(true);
        this.dialog.show();
    }
}
