package ai.cyvato.dh_live.autoreply;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The Douyin live-room WebSocket (Java-WebSocket client): binary frames in, ack frames out. Every
 * event goes to the callback; a close, whether asked for or not, reports onClose.
 */
public class DWebSocket {

    public interface WebSocketCallback {
        void onConnected();

        void onMessage(ByteBuffer bytes);

        void onClose(int code, String reason);
    }

    private WebSocketClient client;

    public DWebSocket(String url, HashMap<String, String> headers, WebSocketCallback callback) {
        client = new WebSocketClient(URI.create(url), headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                callback.onConnected();
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                callback.onMessage(bytes);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                callback.onClose(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("123", "DWebSocket onError: " + ex);
            }
        };
    }

    public void connect() {
        if (client != null) {
            client.connect();
        }
    }

    public boolean isOpen() {
        return client != null && client.isOpen();
    }

    public void close() {
        if (client != null) {
            client.close();
        }
    }

    /** Closes the socket and drops the client; later calls do nothing. */
    public void destroy() {
        close();
        client = null;
    }

    public void sendMsg(byte[] bytes) {
        if (isOpen()) {
            client.send(bytes);
        }
    }
}
