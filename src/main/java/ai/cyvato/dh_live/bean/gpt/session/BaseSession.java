/*
 * Abstract base for conversation entries. Each subclass passes a fixed SessionType to this
 * constructor, so callers can branch on getType() before casting to read the subclass content.
 */
package ai.cyvato.dh_live.bean.gpt.session;

public abstract class   BaseSession {

    private final SessionType type;

    public BaseSession(SessionType type) {
        this.type = type;
    }

    public SessionType getType() {
        return type;
    }

    //会话的类型
    public enum SessionType {
        COMMON_LABEL("通用标签"),
        CHAT_BOT("机器人说话的内容"),
        CHAT_USER("用户说话的内容");

        /**
         * Holds the readable text given to each constant's constructor.
         */
        public String describe;

        SessionType(String describe) {
            this.describe = describe;
        }
    }
}
