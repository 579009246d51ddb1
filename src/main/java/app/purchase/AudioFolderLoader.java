/*
 * Builds the audio folder list for the audio selection screen from the device's media store, then
 * hands it to the UI thread. run queries every external audio row, newest modification first. Each
 * row with a positive size becomes a MediaInfo, which goes into a combined "all audio" folder and
 * into a folder for its album. The finished list is wrapped in an AudioListUpdater and posted
 * through the activity's backButton, so the adapter is set on the UI thread.
 */
package app.purchase;

import ai.cyvato.dh_live.bean.audio.AudioFolderInfo;
import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioFolderLoader implements Runnable {
    public final AudioSelectActivity activity;

    @Override
    public final void run() {
        AudioSelectActivity selectActivity = this.activity;

        List<AudioFolderInfo> folders = new ArrayList();
        // Maps album_id to its folder so that rows from one album share one entry. The combined
        // folder is kept out of this map, so an album whose id is 0 still gets a separate folder.
        Map<Long, AudioFolderInfo> dict = new HashMap();
        AudioFolderInfo allFolder = new AudioFolderInfo();
        allFolder.setFolderId(0L);
        allFolder.setFolderName("all audio");
        allFolder.setAudioList(new ArrayList());
        // The combined folder always sits at index 0, ahead of every album folder, even when the
        // query returns nothing or fails.
        folders.add(0, allFolder);
        // the cursor is closed when the block ends; errors of the query are only logged
        try (Cursor cur = selectActivity.mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified DESC")) {
            if (cur != null) {
                int albumColumn = cur.getColumnIndex("album");
                int albumIdColumn = cur.getColumnIndex("album_id");
                int audioPathColumn = cur.getColumnIndex("_data");
                int audioIdColumn = cur.getColumnIndex("_id");
                int durationColumn = cur.getColumnIndex("duration");
                int sizeColumn = cur.getColumnIndex("_size");
                int nameColumn = cur.getColumnIndex("_display_name");
                int formatColumn = cur.getColumnIndex("mime_type");
                int dataColumn = cur.getColumnIndex("date_added");
                // Album folders are appended in the order their album first appears, so with the
                // newest-first sort the album of the most recently modified file comes first; rows
                // in albums 5, 7, 5 give [all audio (3), 5 (2), 7 (1)].
                while (cur.moveToNext()) {
                    long albumId = cur.getLong(albumIdColumn);
                    String albumName = cur.getString(albumColumn);
                    long audioId = cur.getLong(audioIdColumn);
                    String audioPath = cur.getString(audioPathColumn);
                    long audioDuration = cur.getLong(durationColumn);
                    long audioSize = cur.getLong(sizeColumn);
                    String audioName = cur.getString(nameColumn);
                    cur.getString(formatColumn);
                    long audioDate = cur.getLong(dataColumn);
                    // Rows with a size of zero or less go into no folder, and an album made only
                    // of such rows gets no folder.
                    if (audioSize > 0) {
                        MediaInfo audio = new MediaInfo(MediaInfo.MediaType.AUDIO, audioId, audioName, audioPath, 0, 0, audioSize, audioDate);
                        audio.setDuration(audioDuration);
                        allFolder.getAudioList().add(audio);
                        AudioFolderInfo album = (AudioFolderInfo) dict.get(albumId);
                        if (album == null) {
                            album = new AudioFolderInfo();
                            album.setAudioList(new ArrayList());
                            album.setFolderId(albumId);
                            album.setFolderName(albumName);
                            dict.put(albumId, album);
                            folders.add(album);
                        }
                        album.getAudioList().add(audio);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("123", "audio query error: " + e.getMessage());
        }
        // A failed or partial query still posts whatever was collected, at least the combined
        // folder. If backButton is null, the list is dropped and the adapter is never set.
        AudioListUpdater updater = new AudioListUpdater(selectActivity, folders);
        View view = selectActivity.backButton;
        if (view != null) {
            view.post(updater);
        }
    }

    public AudioFolderLoader(AudioSelectActivity selectActivity) {
        this.activity = selectActivity;
    }
}
