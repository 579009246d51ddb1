/*
 * Runnable that calls the static GptPlayControl.fetchAudioList with the control of the stored
 * CheckGptTaskCallback, plus the int and flag captured at construction, so the fetch can be posted
 * and run later.
 */
package app.display;

public final /* synthetic */ class DelayedCall implements Runnable {
    public final /* synthetic */ CheckGptTaskCallback f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ DelayedCall(CheckGptTaskCallback checkGptTaskCallback, int i, boolean z) {
        this.f$0 = checkGptTaskCallback;
        this.f$1 = i;
        this.f$2 = z;
    }

    public final void run() {
        CheckGptTaskCallback checkGptTaskCallback = this.f$0;
        int i = this.f$1;
        boolean z = this.f$2;
        GptPlayControl.fetchAudioList(checkGptTaskCallback.control, i, z);
    }
}
