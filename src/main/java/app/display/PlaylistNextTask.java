package app.display;

/**
 * Moves an AudioLivePlayControl past a failed or empty item: the next queued item plays, or a new
 * round starts when the queue is empty (as when an item ends).
 */
public final class PlaylistNextTask implements Runnable {
    public final AudioLivePlayControl control;

    public PlaylistNextTask(AudioLivePlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        if (control.playQueue.size() > 0) {
            control.currentPlayInfo = control.playQueue.remove(0);
            control.playItem(control.currentPlayInfo);
        } else {
            control.startNewRound();
        }
    }
}
