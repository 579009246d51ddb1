package app.display;

/**
 * A task that DelayedCallback runs when posted: the callback holds the control as service and
 * calls performTask. Nothing in the app implements it yet.
 */
public interface ServiceTaskControl {
    void performTask();

    /** What DelayedCallback is given: the control whose task it runs. */
    class ServiceTaskCallback {
        public ServiceTaskControl service;
    }
}
