/*
 * Runnable that, when run, asks the callback's GptPlayControl to queue a text-generation task for
 * its current live detail and goods id, passing the resume flag given at construction.
 */
package app.display;

public final class LiveRefreshRunnable implements Runnable {
    public final CheckGptTaskCallback controller;
    public final boolean resume;

    @Override
    public final void run() {
        CheckGptTaskCallback checkGptTaskCallback = this.controller;
        boolean resume = this.resume;
        GptPlayControl gptPlayControl = checkGptTaskCallback.control;
        gptPlayControl.addGenerateTextTask(gptPlayControl.liveDetail, gptPlayControl.goodsId, resume);
    }

    public LiveRefreshRunnable(CheckGptTaskCallback controller, boolean resume) {
        this.controller = controller;
        this.resume = resume;
    }
}
