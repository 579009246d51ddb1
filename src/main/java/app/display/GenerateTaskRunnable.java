/*
 * Runnable that, when run, takes the GptPlayControl from the wrapped CheckTtsTaskCallback and
 * calls addGenerateTextTask with that control's stored liveDetail and goodsId and the retry flag
 * captured at construction.
 */
package app.display;

public final class GenerateTaskRunnable implements Runnable {
       public final CheckTtsTaskCallback controller;
       public final boolean retry;

       public GenerateTaskRunnable(CheckTtsTaskCallback controller, boolean retry) {
           this.controller = controller;
           this.retry = retry;
       }

       @Override
       public final void run() {
           CheckTtsTaskCallback controller2 = this.controller;
           boolean retry = this.retry;
           GptPlayControl control = controller2.control;
           control.addGenerateTextTask(control.liveDetail, control.goodsId, retry);
       }
   }
