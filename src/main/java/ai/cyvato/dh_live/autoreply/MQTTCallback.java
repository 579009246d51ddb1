package ai.cyvato.dh_live.autoreply;

/**
 * Events of an AutoReplyMQTTClient.
 */
public interface MQTTCallback {
    void onConnectComplete();

    /** A message from the backend, as text. */
    void onMessage(String msg);

    void onConnectFail(String msg);
}
