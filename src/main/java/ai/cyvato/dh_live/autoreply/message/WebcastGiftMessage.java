/*
 * A gift event: the sender, the gift id, and the gift's name, which MessageSerializer takes from
 * the nested gift object.
 */
package ai.cyvato.dh_live.autoreply.message;

public class WebcastGiftMessage extends Message {

    private User user;
    private long giftId;
    /**
     * toString prints this value under the label interactGiftInfo.
     */
    private String name;

    public WebcastGiftMessage(User user, long giftId, String name) {
        super("WebcastGiftMessage");
        this.user = user;
        this.giftId = giftId;
        this.name = name;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "WebcastGiftMessage{" +
                "user=" + user +
                ", giftId=" + giftId +
                ", interactGiftInfo='" + name + '\'' +
                '}';
    }

}
