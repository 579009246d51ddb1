/*
 * Keeps the shared state for one upload run: the media list, the listener, and byte counters that
 * FileUploadBody updates while streaming. upload starts an UploadWavTask on a new thread.
 */
package app.display;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    public Context context;
    public UploadListener listener;
    public List<MediaInfo> mediaList = new ArrayList<>();
    //总大小
    public long totalBytes = 0;
    //已上传大小
    public long uploadedBytes = 0;
    public interface UploadListener{
        void onSuccess(List<MediaInfo> mediaList);
        void onFailure(String msg);
        void onProgress(int percent);
    }
    public void upload(Context context,List<MediaInfo> mediaList, UploadListener listener){
        this.listener = listener;
        this.context = context;
        this.mediaList.clear();
        // Clearing before adding replaces any list from an earlier call, and later changes to the
        // caller's list do not reach this one.
        this.mediaList.addAll(mediaList);
        new Thread(new UploadWavTask(this,listener)).start();
    }
}
