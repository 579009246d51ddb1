/*
 * Click handler for AutoReplyListFragment buttons, chosen by kind. Kind 0 goes back, 1 reports
 * finish to the callback, 2 validates and submits the interval and reply list, and 3 opens the
 * editor for a new empty AutoReplyInfo.
 */
package unnamed;

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.audio.group.AutoReplyListFragment;
import app.cache.ToastUtil;

public final class AutoReplyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public AutoReplyClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    AutoReplyListFragment autoReplyListFragment = (AutoReplyListFragment) this.owner;
                    // The checks run in order: an interval of 0 is rejected first, then an empty
                    // list, so with both missing only the interval toast appears. Only when both
                    // checks pass are the values given to onResult.
                    if (autoReplyListFragment.getInterval() == 0) {
                        ToastUtil.showText("请选择触发频率");
                        return;
                    } else if (autoReplyListFragment.getItems().size() == 0) {
                        ToastUtil.showText("请添加自动回复话术");
                        return;
                    } else {
                        autoReplyListFragment.getCallback().onResult(autoReplyListFragment.getInterval(), autoReplyListFragment.getItems());
                        return;
                    }
                } else if (i == 3) {
                    AutoReplyInfo autoReplyInfo = new AutoReplyInfo();
                    AutoReplyListFragment.launchEditor((AutoReplyListFragment) this.owner, -1, autoReplyInfo);
                    return;
                } else {
                    // Kinds outside 0 to 3 throw a NullPointerException.
                    throw null;
                }
            }
            ((AutoReplyListFragment) this.owner).getCallback().onFinish();
        } else {
            ComponentActivity c = ((AutoReplyListFragment) this.owner).getActivity();
            if (c != null) {
                c.onBackPressed();
            }
        }
    }
}
