/*
 * Binds a list of ScriptItem records to rows of a RecyclerView. The caller fills the public items
 * list, and getItemCount reports its size. onBindViewHolder copies one item's text, gender,
 * duration and cover into views that ScriptItemViewHolder looks up once per inflated row. Which
 * optional views appear depends on the dataType field set in the constructor. Each bind attaches
 * new click listeners that carry both the item and this adapter.
 */
package app.store;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;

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

public class ScriptItemAdapter extends RecyclerView.Adapter {
    public final Context context;
    public StoreDataManager.ScriptItemCallback dataListener;
    public StoreDataManager.DataType dataType;
    /**
     * The adapter never changes this list itself, and positions passed to onBindViewHolder index
     * it directly, so any edit must be followed by a RecyclerView notify call.
     */
    public ArrayList<ScriptItem> items = new ArrayList<>();

    public ScriptItemAdapter(Context context, StoreDataManager.DataType dataType, StoreDataManager.ScriptItemCallback listener) {
        this.context = context;
        this.dataType = dataType;
        this.dataListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ScriptItemViewHolder instances.
        ScriptItemViewHolder itemHolder = (ScriptItemViewHolder) holder;
        ArrayList<ScriptItem> arrayList = this.items;
        ScriptItem item = arrayList.get(position);
        itemHolder.speechName.setText(item.speechName);
        itemHolder.introduct.setText(item.introduct);
        // A null or empty nickname is passed as an empty string, so the format resource never
        // receives null.
        itemHolder.nickname.setText(this.context.getString(R.string.app_dub_name, TextUtils.isEmpty(item.nickname) ? "" : item.nickname));
        itemHolder.industryLevel2Name.setText(item.industryLevel2Name);
        // Only gender 1 picks the male label; 0, 2 or any other value shows the female label.
        itemHolder.genderView.setText(this.context.getString(item.gender == 1 ? R.string.app_male_dub : R.string.app_female_dub));
        // The duration is divided by 1000 and cast to int before formatting, e.g. 90500 becomes
        // 90.
        itemHolder.durationView.setText(AppUtils.formatDuration((int) (item.duration / 1000)));
        StoreDataManager.DataType dataType = this.dataType;
        // The industry label shows for every data type except MINE_INDUSTRY and MINE_CHOOSE. Both
        // branches set visibility because a recycled holder keeps whatever state it had last.
        if (dataType != StoreDataManager.DataType.MINE_INDUSTRY && dataType != StoreDataManager.DataType.MINE_CHOOSE) {
            itemHolder.industryView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.industryView.setVisibility(View.GONE);
        }
        // The select button appears only for MINE_CHOOSE.
        if (this.dataType == StoreDataManager.DataType.MINE_CHOOSE) {
            itemHolder.selectButton.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectButton.setVisibility(View.GONE);
        }
        RequestManager requestBuilder = Glide.with(this.context);
        // These options become defaults on the request manager for this context, so they also
        // apply to its later loads. The same image serves as placeholder and error image, so a
        // failed load looks like one still loading.
        requestBuilder.applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.loading_round_rect).placeholder(R.mipmap.loading_round_rect));
        requestBuilder.load(item.coverUrl).into(itemHolder.coverImage);
        // Listeners are recreated on every bind, so a recycled holder never acts on the item it
        // showed before.
        itemHolder.itemView.setOnClickListener(new ScriptDetailClick(this, item));
        itemHolder.selectButton.setOnClickListener(new ScriptLoadClick(this, item));
        // The icon reflects ui_playing only when the row is bound, so a toggled flag shows only
        // after the row is rebound.
        itemHolder.playIcon.setImageResource(item.ui_playing ? R.mipmap.icon_pause : R.mipmap.icon_play);
        itemHolder.playIcon.setOnClickListener(new ScriptAudioClick(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScriptItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_script, parent, false));
    }

    public static class ScriptItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView durationView;
        public TextView genderView;
        public TextView industryLevel2Name;
        public TextView introduct;
        public TextView nickname;
        public ImageView playIcon;
        public TextView selectButton;
        public TextView speechName;
        public TextView industryView;

        /**
         * Each view is looked up once per inflated row; speechName comes from the view with id
         * title.
         */
        public ScriptItemViewHolder(View itemView) {
            super(itemView);
            this.speechName = (TextView) itemView.findViewById(R.id.title);
            this.introduct = (TextView) itemView.findViewById(R.id.introduct);
            this.selectButton = (TextView) itemView.findViewById(R.id.selectButton);
            this.nickname = (TextView) itemView.findViewById(R.id.nickname);
            this.durationView = (TextView) itemView.findViewById(R.id.duration);
            this.industryView = (TextView) itemView.findViewById(R.id.industryName);
            this.industryLevel2Name = (TextView) itemView.findViewById(R.id.industryLevel2Name);
            this.genderView = (TextView) itemView.findViewById(R.id.gender);
            this.playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
            this.coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
        }
    }
}
