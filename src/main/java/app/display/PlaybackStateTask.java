package app.display;

/**
 * Restarts the control's task. It reads liveDetail and goodsId when it runs, not when it is
 * created.
 */
public final class PlaybackStateTask implements Runnable {
    public final CheckGptTaskCallback callback;
    public final boolean flag;

    public PlaybackStateTask(CheckGptTaskCallback callback, boolean flag) {
        this.callback = callback;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GptPlayControl control = this.callback.control;
        control.addGenerateTextTask(control.liveDetail, control.goodsId, this.flag);
    }
}
