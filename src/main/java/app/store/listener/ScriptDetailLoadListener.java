/*
 * Fills ScriptDetailActivity once StoreDataManager reports the script detail as "ok"; any other
 * result leaves the screen unchanged. It stores the detail as the activity's script, gives its
 * stage list to both stage adapters, and binds the footer, cover, name, industry tag, gender,
 * duration and intro views. A LayoutAdjuster is then posted to the intro view, so it runs after
 * measurement and caps the container height.
 */
package app.store.listener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import ai.cyvato.dh_live.bean.store.ScriptDetail;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import android.app.Activity;
import android.text.TextUtils;

import app.store.StageContentAdapter;
import app.store.StageExpandAdapter;
import app.analytics.AppUtils;
import android.view.View;

public final class ScriptDetailLoadListener implements StoreDataManager.ResultCallback {
    public final ScriptDetailActivity activity;

    public ScriptDetailLoadListener(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(String str, Object obj) {
        ScriptDetailActivity activity = this.activity;
        if ("ok".equals(str)) {
            // activity.script is set here; the purchase click in ScriptDetailClickListener reads
            // its id, so purchasing depends on this load finishing first.
            ScriptDetail detail = activity.script = StoreDataManager.getInstance().detail;
            StageExpandAdapter expandAdapter = activity.audioAdapter;
            // Both adapters take the same stage list; resetExpansion comes before each notify so the
            // redraw sees the new stages.
            expandAdapter.stages = detail.stageList;
            expandAdapter.resetExpansion();
            expandAdapter.notifyDataSetChanged();
            StageContentAdapter contentAdapter = activity.contentAdapter;
            contentAdapter.stages = activity.script.stageList;
            contentAdapter.resetExpansion();
            contentAdapter.notifyDataSetChanged();
            // purchaseStatus 1 hides the footer; any other value, 0 included, shows it.
            if (activity.script.purchaseStatus == 1) {
                activity.footerView.setVisibility(View.GONE);
            } else {
                activity.footerView.setVisibility(View.VISIBLE);
            }
            Activity context = activity.mContext;
            // Glide refuses loads for a destroyed activity, so the cover load is skipped when the
            // activity is gone or finishing, while the text fields below are still set.
            if (context != null && !context.isDestroyed() && !activity.mContext.isFinishing()) {
                RequestManager requestManager = Glide.with(activity.mContext);
                // One drawable serves as both the placeholder during loading and the error image.
                requestManager.applyDefaultRequestOptions(new RequestOptions().error(2131624185).placeholder(2131624185));
                requestManager.load(activity.script.coverUrl).into(activity.coverImage);
            }
            activity.nameText.setText(activity.script.speechName);
            StringBuilder builder = new StringBuilder();
            // Builds the tag as level1/level2: with both names it reads "A/B", with only one name
            // just that name, and with neither an empty tag.
            if (!TextUtils.isEmpty(activity.script.industryLevel1Name)) {
                builder.append(activity.script.industryLevel1Name);
                if (!TextUtils.isEmpty(activity.script.industryLevel2Name)) {
                    builder.append("/");
                    builder.append(activity.script.industryLevel2Name);
                }
            } else if (!TextUtils.isEmpty(activity.script.industryLevel2Name)) {
                builder.append(activity.script.industryLevel2Name);
            }
            activity.tagText.setText(builder);
            // gender 1 picks the first string resource; any other value picks the second.
            activity.genderText.setText(activity.mContext.getString(activity.script.gender == 1 ? 2131755636 : 2131755633));
            // duration is treated as milliseconds and divided into whole seconds; for example,
            // 95000 becomes 95 before formatDuration.
            activity.timeText.setText(AppUtils.formatDuration((int) (activity.script.duration / 1000L)));
            activity.introText.setText(activity.script.introduct);
            activity.introText.post(new LayoutAdjuster(activity));
        }
    }
}
