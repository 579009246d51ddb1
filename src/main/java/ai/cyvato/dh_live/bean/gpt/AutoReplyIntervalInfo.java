/*
 * One reply-interval setting: an id plus tag, value and unit strings.
 */
package ai.cyvato.dh_live.bean.gpt;

public class AutoReplyIntervalInfo {
    public int id;

    public String replyTag; // 标签
    public String replyValue;
    public String replyUnit;
}
