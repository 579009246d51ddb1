/*
 * Sends playback commands from an activity as broadcasts that all use one action. The "type" extra
 * tells the receiver which command it is: "addPlayList" carries a play list and "addTTSTask"
 * carries text content.
 */
package app.playback;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.service.LiveUIReceiver;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PlaybackBroadcaster {
    public Activity activity;
    public LiveUIReceiver receiver;

    public PlaybackBroadcaster(Activity context) {
        activity = context;
    }

    public void sendAddToPlaylist(ArrayList<AILivePlayInfo> arrayList, int i, boolean z) {
        Intent intent = new Intent();
        intent.setAction("ai.cyvato.dh_live_service.live_playback");
        intent.putExtra("type", "addPlayList");
        // ArrayList goes through putExtra's Serializable overload, so each AILivePlayInfo in it is
        // serialized into the intent.
        intent.putExtra("list", arrayList);
        intent.putExtra("taskId", i);
        intent.putExtra("first", z);
        activity.sendBroadcast(intent);
    }

    public void sendTtsTask(String content, boolean z) {
        Intent intent = new Intent();
        intent.setAction("ai.cyvato.dh_live_service.live_playback");
        intent.putExtra("type", "addTTSTask");
        intent.putExtra("content", content);
        intent.putExtra("auto", z);
        activity.sendBroadcast(intent);
    }
}
