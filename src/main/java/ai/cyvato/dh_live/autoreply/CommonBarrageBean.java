package ai.cyvato.dh_live.autoreply;

/**
 * One live comment: who wrote it and what it says.
 */
public class CommonBarrageBean {
    public String nickname;
    public String content;

    public CommonBarrageBean(String nickname, String content) {
        this.nickname = nickname;
        this.content = content;
    }
}
