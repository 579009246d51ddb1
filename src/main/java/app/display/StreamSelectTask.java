package app.display;

/**
 * Forwards the captured text and flag to selectAudioStream on the listener's control.
 */
public final class StreamSelectTask implements Runnable {
    public final boolean enabled;
    public final String text;
    public final ResultListener owner;

    public StreamSelectTask(ResultListener resultListener, String str, boolean z) {
        this.owner = resultListener;
        this.text = str;
        this.enabled = z;
    }

    public final void run() {
        this.owner.control.selectAudioStream(this.text, this.enabled);
    }
}
