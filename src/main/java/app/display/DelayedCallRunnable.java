package app.display;

/**
 * Defers addGenerateTtsTask with the text and flag fixed at construction.
 */
public final class DelayedCallRunnable implements Runnable {
    public final GptPlayControl.ResultListener owner;
    public final String text;
    public final boolean force;

    public DelayedCallRunnable(GptPlayControl.ResultListener resultListener, String text, boolean force) {
        this.owner = resultListener;
        this.text = text;
        this.force = force;
    }

    @Override
    public final void run() {
        owner.control.addGenerateTtsTask(this.text, this.force);
    }
}
