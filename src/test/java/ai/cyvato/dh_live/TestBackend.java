package ai.cyvato.dh_live;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for the tests: one per sandbox, which the app reaches through its setting. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("dh_live.api_base", server.baseUrl());
        }
        return server;
    }

    /** The stand-in back at its seed state, for a test that must not see an earlier test's calls. */
    public static BackendServer fresh() {
        BackendServer backend = get();
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds (the app's http answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
