/*
 * Runnable that calls addGenerateTtsTask on the stored GptPlayControl with the string and flag
 * captured at construction, so the call can be posted and run later.
 */
package app.display;

public final /* synthetic */ class DeferredSessionCall implements Runnable {
    public final /* synthetic */ GptPlayControl f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ DeferredSessionCall(GptPlayControl resultListener, String str, boolean z) {
        this.f$0 = resultListener;
        this.f$1 = str;
        this.f$2 = z;
    }

    public final void run() {
        GptPlayControl gptPlayControl = this.f$0;
        gptPlayControl.addGenerateTtsTask(this.f$1, this.f$2);
    }
}
