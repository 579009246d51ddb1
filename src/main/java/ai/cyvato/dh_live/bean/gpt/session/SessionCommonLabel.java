/*
 * Holds one general label text. The constructor fixes the type to COMMON_LABEL, and since there is
 * no setter, content is set only in the constructor.
 */
package ai.cyvato.dh_live.bean.gpt.session;

/**
 * @Description 通用的标签
 */
public class SessionCommonLabel extends BaseSession{

    private String content;

    public SessionCommonLabel(String content) {
        super(SessionType.COMMON_LABEL);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
