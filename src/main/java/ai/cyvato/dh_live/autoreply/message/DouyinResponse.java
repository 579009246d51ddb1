/*
 * Holds the decoded body of a push frame: an internal extension string, whether an acknowledgement
 * was requested, and the mapped Message list in the same order as the messages in the frame.
 */
package ai.cyvato.dh_live.autoreply.message;

import java.util.List;

public class DouyinResponse {
    private String internalExt;
    private boolean needAck;
    private List<Message> messages;

    public DouyinResponse(String internalExt, boolean needAck, List<Message> messages) {
        this.internalExt = internalExt;
        this.needAck = needAck;
        // The list reference is stored as given, not copied.
        this.messages = messages;
    }

    public String getInternalExt() {
        return internalExt;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public boolean isNeedAck() {
        return needAck;
    }

    @Override
    public String toString() {
        return "DouyinResponse{" +
                "internalExt='" + internalExt + '\'' +
                ", needAck=" + needAck +
                ", messages=" + messages +
                '}';
    }
}
