/*
 * Runnable that calls performTask on the service held by the wrapped ServiceTaskCallback whenever
 * it is run.
 */
package app.display;

public final class DelayedCallback implements Runnable {
       public final ServiceTaskControl.ServiceTaskCallback callback;

       public DelayedCallback(ServiceTaskControl.ServiceTaskCallback callback) {
           this.callback = callback;
       }

       @Override
       public final void run() {
            this.callback.service.performTask();
       }
   }
