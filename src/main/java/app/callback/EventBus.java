package app.callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one event bus: screens add themselves to listeners and post(key, value) hands the
 * value to every listener's update, on the caller's thread.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public final List<UpdateListener<Object>> listeners = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(String key, Object value) {
        for (UpdateListener<Object> listener : new ArrayList<>(listeners)) {
            listener.update(key, value);
        }
    }
}
