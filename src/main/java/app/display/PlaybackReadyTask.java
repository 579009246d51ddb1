/*
 * Defers a call to GptPlayControl.fetchTaskResult on the callback's control, using the stored
 * index and true.
 */
package app.display;

public final class PlaybackReadyTask implements Runnable {
    public final CheckTtsTaskCallback callback;
    public final int index;

    public PlaybackReadyTask(CheckTtsTaskCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GptPlayControl.fetchTaskResult(this.callback.control, this.index, true);
    }
}
