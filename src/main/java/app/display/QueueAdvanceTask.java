/*
 * Broadcasts AI status with the service's TTS-controller pending play infos, then moves the head
 * of pendingPlayInfos into currentPlayInfo and starts it. An empty queue only broadcasts.
 */
package app.display;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

/**
 * Starts the next waiting item of a GptPlayControl.
 */
public final class QueueAdvanceTask implements Runnable {
    public final GptPlayControl liveDetail;

    public QueueAdvanceTask(GptPlayControl control) {
        this.liveDetail = control;
    }

    public final void run() {
        GptPlayControl control = this.liveDetail;
        // The host must be a PlaybackQueueHolder, and any other host type throws
        // ClassCastException here.
        LiveMediaPlaybackService service = ((LiveMediaPlaybackService.PlaybackQueueHolder) control.host).service;
        service.broadcastAiStatus(null, service.ttsController.pendingPlayInfos);
        if (control.pendingPlayInfos.size() > 0) {
            control.currentPlayInfo = control.pendingPlayInfos.remove(0);
            control.startPlayback(control.currentPlayInfo);
        }
    }
}
