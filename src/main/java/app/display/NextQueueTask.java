package app.display;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

/**
 * Starts the next pending item of a SmartPlayControl.
 */
public final class NextQueueTask implements Runnable {
    public final QueueNextHolder liveDetail;

    public NextQueueTask(QueueNextHolder queueNextHolder) {
        this.liveDetail = queueNextHolder;
    }

    public final void run() {
        SmartPlayControl control = this.liveDetail.control;
        LiveMediaPlaybackService service = ((LiveMediaPlaybackService.SmartPlayListener) control.serviceListener).service;
        // The service gets the queue before its head is removed, so it still sees that item. On an
        // empty queue only this update happens.
        service.updateQueue(null, service.smartPlayControl.pendingQueue);
        if (control.pendingQueue.size() > 0) {
            control.currentItem = control.pendingQueue.remove(0);
            control.startItem(control.currentItem);
        }
    }
}
