/*
 * Event carrying only the user of a member message; no other field of the protobuf message is
 * kept.
 */
package ai.cyvato.dh_live.autoreply.message;

public class WebcastMemberMessage extends Message {

    private User user;

    public WebcastMemberMessage(User user) {
        super("WebcastMemberMessage");
        this.user = user;

    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "WebcastMemberMessage{" +
                "user=" + user +
                '}';
    }

}
