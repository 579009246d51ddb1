/*
 * Defers a call until a handler runs it. When run, it passes the stored text and force flag to the
 * owner's addGenerateTtsTask.
 */
package app.display;

public final class DelayedCallRunnable implements Runnable {
    public final GptPlayControl owner;
    public final String text;
    public final boolean force;

    public DelayedCallRunnable(GptPlayControl control, String text, boolean force) {
        this.owner = control;
        this.text = text;
        this.force = force;
    }

    @Override
    public final void run() {
        owner.addGenerateTtsTask(this.text, this.force);
    }
}
