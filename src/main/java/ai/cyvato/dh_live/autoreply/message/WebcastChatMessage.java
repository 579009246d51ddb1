/*
 * A chat line sent in the live room: the sender, the text, and the visibleToSender flag as
 * received, with the method fixed to WebcastChatMessage.
 */
package ai.cyvato.dh_live.autoreply.message;

public class WebcastChatMessage extends Message {

    private User user;
    private String content;
    /**
     * Copied straight from the protobuf field; nothing in this class acts on it.
     */
    private boolean visibleToSender;

    public WebcastChatMessage(User user, String content, boolean visibleToSender) {
        super("WebcastChatMessage");
        this.user = user;
        this.content = content;
        this.visibleToSender = visibleToSender;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public boolean isVisibleToSender() {
        return visibleToSender;
    }

    @Override
    public String toString() {
        return "WebcastChatMessage{" +
                "user=" + user +
                ", content='" + content + '\'' +
                ", visibleToSender=" + visibleToSender +
                '}';
    }

}
