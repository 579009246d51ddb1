/*
 * Lists script stages with expandable audio detail rows. getItemCount counts one header per stage
 * plus the details of each expanded stage. getItemViewType and onBindViewHolder both use
 * findPosition to turn a flat position into a group, a child and a type, and onCreateViewHolder
 * inflates one layout per type. Detail rows show play or pause from each AudioDetail's ui_playing
 * flag, and the playing row shows elapsed time from the shared playbackPosition field. Clicks go
 * to small listener objects that hold this adapter or the detail.
 */
package app.store;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.AudioDetail;
import ai.cyvato.dh_live.bean.store.ScriptStage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StageExpandAdapter extends ExpandableAdapter<RecyclerView.ViewHolder> {
    public Context context;
    public StageListener listener;
    /**
     * One position is shared by all rows. It is shown only beside details whose ui_playing is set,
     * so a new value appears after those rows are rebound.
     */
    public long playbackPosition;
    public List<ScriptStage> stages = new ArrayList<>();

    public interface StageListener {
    }

    public StageExpandAdapter(Context context, StageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public List<? extends ExpandableAdapter.ExpandableGroup> getGroups() {
        return this.stages;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while expanded is empty, whatever stages holds.
        if (this.expanded.size() == 0) {
            return 0;
        }
        int count = 0;
        // Each stage adds one header row, plus one row per detail when it is expanded. For
        // example, three stages with only the second expanded and holding 4 details give 3 + 4 =
        // 7.
        for (int i = 0; i < this.stages.size(); i++) {
            count++;
            if (isExpanded(i)) {
                count += this.stages.get(i).detailList.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from findPosition, so it agrees with the row that onBindViewHolder later
        // fills at the same position.
        return findPosition(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlatPosition tmpPos = findPosition(position);
        ScriptStage stage = this.stages.get(tmpPos.groupIndex);
        int i = tmpPos.type;
        if (i == 0) {
            StageViewHolder stageHolder = (StageViewHolder) holder;
            stageHolder.stageName.setText(stage.stageName);
            int expandGroupIndex = tmpPos.groupIndex;
            // A down arrow marks an expanded stage and a right arrow a collapsed one.
            stageHolder.expandIcon.setImageResource(isExpanded(expandGroupIndex) ? R.mipmap.icon_triangle_down : R.mipmap.icon_triangle_right);
            stageHolder.itemView.setOnClickListener(new StageToggleClick(this, expandGroupIndex, stageHolder, stage));
        } else if (i == 1) {
            AudioDetail detail = stage.detailList.get(tmpPos.childIndex);
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            detailHolder.detailName.setText(detail.detailName);
            // A detail with no url gets a disabled icon and the shared AudioLockClick instance
            // instead of a play listener.
            if (TextUtils.isEmpty(detail.url)) {
                detailHolder.playButton.setImageResource(R.mipmap.icon_play_disable);
                detailHolder.playButton.setOnClickListener(AudioLockClick.INSTANCE);
            } else {
                detailHolder.playButton.setImageResource(detail.ui_playing ? R.mipmap.icon_pause : R.mipmap.icon_play);
                detailHolder.playButton.setOnClickListener(new AudioPlayClick(this, detail));
            }
            // The time label follows ui_playing even when the url is empty. It is set INVISIBLE
            // rather than GONE, so the row keeps its layout space.
            if (detail.ui_playing) {
                detailHolder.timeView.setVisibility(View.VISIBLE);
                TextView textView = detailHolder.timeView;
                StringBuilder sb = new StringBuilder();
                // Both values are divided by 1000 before formatting. For example, a position of
                // 65000 and a duration of 180000 give 65 and 180 on either side of the slash.
                sb.append(AppUtils.formatProgress((int) (this.playbackPosition / 1000)));
                sb.append("/");
                sb.append(AppUtils.formatProgress((int) (detail.duration / 1000)));
                textView.setText(sb.toString());
            } else {
                detailHolder.timeView.setVisibility(View.INVISIBLE);
            }
            // Row clicks go to an AudioNameClick that holds only the detail, not this adapter.
            detailHolder.itemView.setOnClickListener(new AudioNameClick(detail));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 1 match the type values handled in onBindViewHolder().
        if (viewType == 0) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_stage, parent, false);
            holder = new StageViewHolder(view);
        } else if (viewType == 1) {
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.item_stage_detail, parent, false);
            holder = new DetailViewHolder(view2);
        }
        return holder;
    }

    public static class StageViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView stageName;

        public StageViewHolder(View itemView) {
            super(itemView);
            this.stageName = (TextView) itemView.findViewById(R.id.title);
            this.expandIcon = (ImageView) itemView.findViewById(R.id.expandIcon);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView detailName;
        public ImageView playButton;
        public TextView timeView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.detailName = (TextView) itemView.findViewById(R.id.detailName);
            this.timeView = (TextView) itemView.findViewById(R.id.duration);
            this.playButton = (ImageView) itemView.findViewById(R.id.playButton);
        }
    }
}
