/*
 * Click handler shared by the industry page's two all-industries views; either one opens
 * IndustryAllActivity from the fragment's activity.
 */
package app.store.industry;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;

import android.content.Intent;
import android.view.View;

public final class IndustryClickListener implements View.OnClickListener {
    public final IndustryFragment industryFragment;

    public IndustryClickListener(IndustryFragment industryFragment) {
        this.industryFragment = industryFragment;
    }


    @Override
    public final void onClick(View v) {
        IndustryFragment industryFragment = this.industryFragment;
        int id = v.getId();
        // Both ids lead to the same screen; clicks from any other view id do nothing.
        if (id == R.id.txt_industry_btn || id == R.id.txt_all_industry) {
            industryFragment.startActivity(new Intent(industryFragment.activity, IndustryAllActivity.class));
        } else {
            int id2 = v.getId();
        }

    }
}
