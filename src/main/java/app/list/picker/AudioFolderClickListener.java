/*
 * Opens one audio folder when its row is tapped: the select screen switches from the folder list
 * to that folder's audio list. It reaches AudioSelectActivity by casting the folder adapter's
 * listener to AudioItemSelectCallback, so the adapter must have been built with that callback.
 */
package app.list.picker;

import ai.cyvato.dh_live.bean.audio.AudioFolderInfo;
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import android.view.View;
import android.widget.TextView;

import app.purchase.AudioItemSelectCallback;

public final class AudioFolderClickListener implements View.OnClickListener {
      public final AudioFolderAdapter adapter;
      public final AudioFolderInfo folder;

      public AudioFolderClickListener(AudioFolderAdapter adapter, AudioFolderInfo folder) {
         this.adapter = adapter;
         this.folder = folder;
      }

      public final void onClick(View it) {
         AudioFolderAdapter.AudioFolderListener listener = this.adapter.listener;
         AudioFolderInfo folder = this.folder;
         AudioSelectActivity activity = ((AudioItemSelectCallback) listener).activity;
         activity.audios = folder.getAudioList();
         // Applico il cambiamento alla lista
         MediaListAdapter audioAdapter = activity.audioAdapter;
         // The activity field and the adapter's items now point at the same list, so selection
         // flags set through either are seen by both.
         audioAdapter.items = activity.audios;
         // The whole item list was replaced rather than one row, so a full refresh is needed.
         audioAdapter.notifyDataSetChanged();
         // Rendo visibile il nome cartella corrente in cui mi trovo
         TextView titleText = activity.titleText;
         String folderName = folder.getFolderName();
         titleText.setText(folderName);
         // rendo visibile la lista audio, rendo invisibile la lista delle cartelle
         activity.audioList.setVisibility(View.VISIBLE);
         // Only one of the two lists stays visible, and select-all is offered only inside a
         // folder.
         activity.folderList.setVisibility(View.GONE);
         activity.selectAllButton.setVisibility(View.VISIBLE);
         // Runs last, so the select icon reflects the audio list just shown.
         activity.updateSelectIcon();
      }
   }
