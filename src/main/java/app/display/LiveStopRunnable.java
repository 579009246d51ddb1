/*
 * Runnable that, when run, makes the callback's GptPlayControl add a text-generation task from its
 * live detail and goods id, with the resume flag fixed at construction.
 */
package app.display;

public final class LiveStopRunnable implements Runnable {
    public final CheckGptTaskCallback controller;
    public final boolean resume;

    @Override
    public final void run() {
        CheckGptTaskCallback checkGptTaskCallback = this.controller;
        boolean resume = this.resume;
        GptPlayControl gptPlayControl = checkGptTaskCallback.control;
        gptPlayControl.addGenerateTextTask(gptPlayControl.liveDetail, gptPlayControl.goodsId, resume);
    }

    public LiveStopRunnable(CheckGptTaskCallback controller, boolean resume) {
        this.controller = controller;
        this.resume = resume;
    }
}
