/*
 * Shows a list of audio folders, one row per AudioFolderInfo, with the folder name and the number
 * of audio files it holds. Each bound row gets an AudioFolderClickListener that holds this adapter
 * and that row's folder. The listener later reads this adapter's listener field to reach the
 * screen that lists the folder's files, so the listener passed in must be of the type it casts to.
 */
package app.list.picker;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.audio.AudioFolderInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AudioFolderAdapter extends RecyclerView.Adapter {

   public List<AudioFolderInfo> folders;
   /**
    * The interface declares no methods; the click listener casts this object to reach the hosting
    * screen.
    */
   public AudioFolderListener listener;
   public Context context;

   public AudioFolderAdapter(Context context, List<AudioFolderInfo> folders, AudioFolderListener listener) {
      this.context = context;
      this.folders = folders;
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      // A null folder list counts as empty, so RecyclerView asks for no rows and onBindViewHolder
      // never reads the null list.
      return folders == null ? 0 : folders.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      AudioFolderViewHolder holder = new AudioFolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_folder, parent, false));
      return holder;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      AudioFolderViewHolder folderHolder = (AudioFolderViewHolder) holder;
      // RecyclerView only binds positions below getItemCount, so the folder list is non-null
      // whenever this runs.
      final AudioFolderInfo folder = folders.get(position);
      // setting folder name
      folderHolder.nameView.setText(folder.getFolderName());

      // setting audio number
      folderHolder.countView.setText(context.getString(R.string.n_audios, folder.getAudioList() == null ? 0 : folder.getAudioList().size()));
      // If a user click the folder, setting the audio files
      folderHolder.itemView.setOnClickListener(new AudioFolderClickListener(this, folder));
   }

   public static class AudioFolderViewHolder extends RecyclerView.ViewHolder {

      public TextView nameView;
      public TextView countView;

      public AudioFolderViewHolder(View itemView) {
         super(itemView);
         ImageView cover = itemView.findViewById(R.id.image_cover);
         nameView = itemView.findViewById(R.id.text_folder_name);
         countView = itemView.findViewById(R.id.text_file_count);
      }
   }

   public interface AudioFolderListener {
   }

}
