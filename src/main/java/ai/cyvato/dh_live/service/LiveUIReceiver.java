/*
 * Forwards UI status broadcasts to a PlaybackListener, choosing the callback by the "type" extra
 * and passing the matching extras unchanged. A missing or unknown type triggers no callback. Each
 * type goes to the listener method shown here, for example "ttsManualError" to onMessageReceived,
 * "barrageDebug" to onErrorReported and "replyDebug" to onTtsStarted.
 */
package ai.cyvato.dh_live.service;

import app.playback.PlaybackListener;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class LiveUIReceiver extends BroadcastReceiver {

    public PlaybackListener uiCallback;

    public LiveUIReceiver(PlaybackListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // The current item comes under "AILivePlayInfo" and the pending list under "readyList";
        // either is null if the sender left it out.
        if ("refreshAIStatus".equals(type)) {
            AILivePlayInfo currentPlayInfo = (AILivePlayInfo) intent.getSerializableExtra("AILivePlayInfo");
            ArrayList pendingPlayInfos = (ArrayList) intent.getSerializableExtra("readyList");

            uiCallback.onNowPlaying(currentPlayInfo, pendingPlayInfos);
        } else if ("manualContentResult".equals(type)) {
            String content = intent.getStringExtra("content");
            // taskId falls back to -1 when absent, here and for aiSmartFirstOk.
            int taskId = intent.getIntExtra("taskId", -1);

            uiCallback.onTaskProgress(content, taskId);
        } else if ("manualTTSResult".equals(type)) {
            ArrayList queueItems = (ArrayList) intent.getSerializableExtra("list");

            uiCallback.onQueueReplaced(queueItems);
        }
        else if ("ttsManualError".equals(type)) {
            String msg = intent.getStringExtra("msg");
            uiCallback.onMessageReceived(msg);
        }
        else if ("logout".equals(type)) {
            uiCallback.onPlayStopped();
        }
        else if ("barrageDebug".equals(type)) {
            String msg = intent.getStringExtra("msg");
            uiCallback.onErrorReported(msg);
        } else if ("replyDebug".equals(type)) {
            String msg = intent.getStringExtra("msg");
            uiCallback.onTtsStarted(msg);
        } else if ("aiSmartFirstOk".equals(type)) {
            int taskId = intent.getIntExtra("taskId", -1);
            ArrayList queueItems = (ArrayList) intent.getSerializableExtra("list");
            uiCallback.onPlaylistUpdated(queueItems, taskId);
        }
    }
}
