/*
 * Declares the callbacks a playback consumer implements to hear about errors, messages, the item
 * now playing, playlist and queue changes, stops, and the start and progress of tasks.
 */
package app.playback;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;

import java.util.ArrayList;

public interface PlaybackListener {
    void onErrorReported(String message);

    void onMessageReceived(String message);

    void onNowPlaying(AILivePlayInfo livePlayInfo, ArrayList<AILivePlayInfo> playList);

    void onPlaylistUpdated(ArrayList<AILivePlayInfo> playList, int currentIndex);

    void onQueueReplaced(ArrayList<AILivePlayInfo> playList);

    void onPlayStopped();

    void onTaskProgress(String taskId, int progress);

    void onTtsStarted(String taskId);
}
