/*
 * Holds one piece of user-spoken text. The constructor fixes the type to CHAT_USER, and since
 * there is no setter, content is set only in the constructor.
 */
package ai.cyvato.dh_live.bean.gpt.session;

/**
 * @Description 用户说话的内容
 */
public class SessionChatUser extends BaseSession{

    private String content;

    public SessionChatUser(String content) {
        super(SessionType.CHAT_USER);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
