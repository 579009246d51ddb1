/*
 * Timer task that sends the wrapper's process command on each run, and ExoPlayerWrapper schedules
 * it every 500 ms.
 */
package app.display;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {

    public final ExoPlayerWrapper exoPlayerWrapper;

    public ProgressTimerTask(ExoPlayerWrapper exoPlayerWrapper){
        this.exoPlayerWrapper=exoPlayerWrapper;
    }

    @Override
    public void run() {
        exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_PROCESS);
    }
}
