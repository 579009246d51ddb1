/*
 * Common base for decoded live-room messages, carrying the method name that selected the subclass
 * and a creation time.
 */
package ai.cyvato.dh_live.autoreply.message;

public abstract class Message {
    private String method;
    public long timestamp;

    public Message(String method) {
        this.method = method;
        // Local clock at object creation, that is, when the frame was parsed, not a time carried
        // in the message.
        timestamp = System.currentTimeMillis();
    }

    public String getMethod() {
        return method;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "Message{" +
                "method='" + method + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
