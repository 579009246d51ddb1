package app.store.listener;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.store.IndustryScriptActivity;

import android.app.Activity;
import android.view.View;

public final class IndustryScriptCloseListener implements View.OnClickListener {
    public final IndustryScriptActivity activity;

    public IndustryScriptCloseListener(IndustryScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // Only the view with this id finishes the activity; clicks on any other view do nothing.
        if (view.getId() == R.id.script_back) {
            activity.finish();
        }
    }
}
