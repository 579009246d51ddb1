package app.display;

/**
 * Forwards the captured text and flag to addGenerateTtsTask on the control.
 */
public final class StreamSelectTask implements Runnable {
    public final boolean enabled;
    public final String text;
    public final GptPlayControl owner;

    public StreamSelectTask(GptPlayControl control, String str, boolean z) {
        this.owner = control;
        this.text = str;
        this.enabled = z;
    }

    public final void run() {
        this.owner.addGenerateTtsTask(this.text, this.enabled);
    }
}
