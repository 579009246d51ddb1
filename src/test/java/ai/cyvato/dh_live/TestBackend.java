package ai.cyvato.dh_live;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.moquette.broker.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one per sandbox, which the app reaches through its setting;
 * with it an MQTT broker (moquette), which the app's MQTT clients reach through "dh_live.mqtt_url".
 */
public final class TestBackend {
    private static BackendServer server;
    private static Server broker;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("dh_live.api_base", server.baseUrl());
        }
        mqtt();
        return server;
    }

    /** The MQTT broker, started once: in memory, WebSocket transport only, on loopback. */
    public static synchronized Server mqtt() {
        if (broker == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", "disabled");
            config.setProperty("websocket_port", String.valueOf(port));
            config.setProperty("websocket_path", "/mqtt");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            broker = new Server();
            try {
                broker.startServer(config);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("dh_live.mqtt_url", "ws://127.0.0.1:" + port + "/mqtt");
        }
        return broker;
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
