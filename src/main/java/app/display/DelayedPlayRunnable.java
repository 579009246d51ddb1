/*
 * Deferred retry that restarts text generation. When run, it calls addGenerateTextTask with the
 * control's liveDetail and goodsId as they are at run time, not when it was scheduled, and with
 * the stored mode.
 */
package app.display;

public final class DelayedPlayRunnable implements java.lang.Runnable {
    public final CheckTtsTaskCallback task;
    public final boolean autoMode;

    public DelayedPlayRunnable(CheckTtsTaskCallback check_t_t_c,boolean b){
        this.task = check_t_t_c;
        this.autoMode = b;
    }

    @Override
    public final void run(){
        GptPlayControl gpc2 = this.task.control;
        gpc2.addGenerateTextTask(gpc2.liveDetail, gpc2.goodsId, this.autoMode);
    }
}
