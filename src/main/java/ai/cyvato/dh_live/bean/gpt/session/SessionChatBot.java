/*
 * Holds one piece of bot-spoken text. The constructor fixes the type to CHAT_BOT, and since there
 * is no setter, content is set only there.
 */
package ai.cyvato.dh_live.bean.gpt.session;

/**
 * @Description 机器人说话的内容
 */
public class SessionChatBot extends BaseSession{

    private String content;

    public SessionChatBot(String content) {
        super(SessionType.CHAT_BOT);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
