/*
 * Lists media items as rows showing name, formatted duration, readable file size and selection
 * state. The constructor does not set items; AudioFolderClickListener assigns the list when a
 * folder is opened. Each row gets a MediaSelectClickListener that toggles that item's selection.
 * Two private helpers turn a byte count and a millisecond duration into text.
 */
package app.list.picker;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.text.util.StringUtils;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter {

   public List<MediaInfo> items;
   public MediaListListener listener;
   public Context context;

   public MediaListAdapter(Context context, MediaListListener listener) {
      this.context = context;
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      // items stays null until a folder is opened, which shows as an empty list.
      return items == null ? 0 : items.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      MediaListViewHolder holder = new MediaListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false));
      return holder;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      MediaListViewHolder mediaHolder = (MediaListViewHolder) holder;
      final MediaInfo item = items.get(position);

      mediaHolder.nameView.setText(item.getName());

      // setting duration
      mediaHolder.durationView.setText(getDuration(item.getDuration()));

      // setting size
      mediaHolder.sizeView.setText(getSize(item.getSize()));

      // if it's selected or not
      mediaHolder.selectionView.setSelected(item.isSelect());

      // If click action occurred
      mediaHolder.itemView.setOnClickListener(new MediaSelectClickListener(this, item));
   }

   /**
    * Divides by 1024 until the next step would reach 0, then prints the last non-zero value with
    * its unit and no decimals. For example 5,000,000 gives 4882, then 4, then 0, so the result is
    * "4mb". A value of 500 gives "500byte", and 0 gives "0byte". After the fourth division the
    * loop stops at "g" whatever the size, so 5×1024^4 prints "5120g".
    */
   private String getSize(long size) {
      String fileSize = "";
      String[] units = {"byte", "kb", "mb", "g"};
      long lastSize = size;

      for (int i = 0; i < 4; i++) {
         size = size / (long) 1024;
         if (0 == size) {
            fileSize = lastSize + units[i];
            break;
         } else if (i == 3) {
            fileSize = lastSize + units[i];
         } else {
            lastSize = size;
         }
      }

      return fileSize;
   }

   /**
    * Takes milliseconds, drops the fraction of a second and pads each field to two digits; hours
    * appear only when non-zero. For example 3,725,400 is 3725 seconds, which is 1 hour, 2 minutes
    * and 5 seconds, giving "01:02:05". 65,000 gives "01:05".
    */
   private String getDuration(long duration) {
      String result = "";
      double dDuration=(double) duration/1000;
      long l = (long)Math.floor(dDuration);
      long hour = l / 3600;
      long mint = l % 3600 / 60;
      long sec = l % 60;

      // Padding applies only below 10, so 100 or more hours print all their digits.
      String hourStr = hour < 10 ? "0" + hour : hour + "";
      String mintStr = mint < 10 ? "0" + mint : mint + "";
      String secStr = sec < 10 ? "0" + sec : sec + "";

      if (hour>0) {
         result = hourStr+":" + mintStr+":"+ secStr;
      } else {
         result = StringUtils.concat(mintStr, ":", secStr);
      }
      return result;
   }

   public static class MediaListViewHolder extends RecyclerView.ViewHolder {

      public TextView nameView;
      public TextView durationView;
      public TextView sizeView;
      public View selectionView;

      public MediaListViewHolder(View itemView) {
         super(itemView);
         ImageView cover = itemView.findViewById(R.id.image_audio_cover);
         nameView = itemView.findViewById(R.id.text_folder_name);
         durationView = itemView.findViewById(R.id.text_duration);
         sizeView = itemView.findViewById(R.id.text_size);
         selectionView = itemView.findViewById(R.id.image_check);
      }
   }

   /**
    * Declares no methods; MediaSelectClickListener casts this object to AudioSelectCallback.
    */
   public interface MediaListListener {
   }

}
