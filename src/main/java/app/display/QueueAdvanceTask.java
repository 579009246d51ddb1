package app.display;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

/**
 * Starts the next waiting item of a LivePlayControl.
 */
public final class QueueAdvanceTask implements Runnable {
    public final QueueAdvanceHolder liveDetail;

    public QueueAdvanceTask(QueueAdvanceHolder queueAdvanceHolder) {
        this.liveDetail = queueAdvanceHolder;
    }

    public final void run() {
        LivePlayControl control = this.liveDetail.control;
        LiveMediaPlaybackService service = ((LiveMediaPlaybackService.LivePlayListener) control.playbackListener).service;
        // The service gets the queue before its head is removed, so it still sees that item. On an
        // empty queue only this update happens.
        service.updateQueue(null, service.livePlayControl.waitingQueue);
        if (control.waitingQueue.size() > 0) {
            control.currentTask = control.waitingQueue.remove(0);
            control.playItem(control.currentTask);
        }
    }
}
