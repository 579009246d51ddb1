/*
 * Shows script stages as a two-level list of headers and their detail rows, built on
 * ExpandableAdapter. The caller supplies the stages list, and getGroups returns it. findPosition
 * maps each flat adapter position to a group index, a child index and a type: 0 for a header and 1
 * for a detail. onCreateViewHolder inflates the layout for each type, and onBindViewHolder fills
 * it from the stage at that group index. Header clicks go to a toggle listener that receives the
 * group index, the holder and the stage.
 */
package app.store;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.ScriptStage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StageContentAdapter extends ExpandableAdapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<ScriptStage> stages = new ArrayList<>();

    public StageContentAdapter(Context context) {
        this.context = context;
    }

    public static class StageHeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView stageName;

        public StageHeaderViewHolder(View itemView) {
            super(itemView);
            this.stageName = (TextView) itemView.findViewById(R.id.title);
            this.expandIcon = (ImageView) itemView.findViewById(R.id.expandIcon);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView detailName;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.detailName = (TextView) itemView.findViewById(R.id.detailName);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }

    @Override
    public List<ScriptStage> getGroups() {
        return this.stages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The group and child indices come from this lookup; childIndex is read only for detail
        // rows.
        FlatPosition pos = findPosition(position);
        ScriptStage stage = this.stages.get(pos.groupIndex);
        int i = pos.type;
        if (i == 0) {
            StageHeaderViewHolder stageHolder = (StageHeaderViewHolder) holder;
            stageHolder.stageName.setText(stage.stageName);
            int expandGroupIndex = pos.groupIndex;
            // The arrow points down for an expanded group and right for a collapsed one.
            stageHolder.expandIcon.setImageResource(isExpanded(expandGroupIndex) ? R.mipmap.icon_triangle_down : R.mipmap.icon_triangle_right);
            stageHolder.itemView.setOnClickListener(new StageToggleListener(this, expandGroupIndex, stageHolder, stage));
        } else if (i == 1) {
            ContentViewHolder detailHolder = (ContentViewHolder) holder;
            detailHolder.detailName.setText(stage.detailList.get(pos.childIndex).detailName);
            String content = stage.detailList.get(pos.childIndex).content;
            detailHolder.contentView.setText(content);
            // Null or empty content hides its text view, so the row shows only the detail name.
            // Visibility is set in both cases because holders are reused.
            detailHolder.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            // The click listener receives the whole FlatPosition rather than the detail object.
            detailHolder.itemView.setOnClickListener(new DetailNameClick(this, pos));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types 0 and 1 match the header and detail cases in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_stage_header, parent, false);
            holder = new StageHeaderViewHolder(view);
        } else if (viewType == 1) {
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.item_stage_content, parent, false);
            holder = new ContentViewHolder(view2);
        }
        return holder;
    }
}
