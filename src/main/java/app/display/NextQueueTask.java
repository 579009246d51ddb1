/*
 * Broadcasts AI status with the service's reply-controller pending items, then removes the first
 * item from the control's pendingItems, stores it as currentItem and starts it. An empty queue
 * only broadcasts. The control's callback must be a PlaybackHolder, or the cast fails.
 */
package app.display;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

public final class NextQueueTask implements Runnable {
    public final SmartPlayControl liveDetail;

    public NextQueueTask(SmartPlayControl control) {
        this.liveDetail = control;
    }

    public final void run() {
        SmartPlayControl control = this.liveDetail;
        LiveMediaPlaybackService service = ((LiveMediaPlaybackService.PlaybackHolder) control.callback).service;
        service.broadcastAiStatus(null, service.replyController.pendingItems);
        if (control.pendingItems.size() > 0) {
            control.currentItem = control.pendingItems.remove(0);
            control.startPlayback(control.currentItem);
        }
    }
}
