/*
 * Defers a call to GptPlayControl.fetchAudioList on the callback's control, passing the index and
 * flag captured at construction.
 */
package app.display;

public final class PlaybackUpdateTask implements Runnable {
    public final CheckGptTaskCallback callback;
    public final int index;
    public final boolean flag;

    public PlaybackUpdateTask(CheckGptTaskCallback callback, int index, boolean flag) {
        this.callback = callback;
        this.index = index;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GptPlayControl.fetchAudioList(this.callback.control, this.index, this.flag);
    }
}
