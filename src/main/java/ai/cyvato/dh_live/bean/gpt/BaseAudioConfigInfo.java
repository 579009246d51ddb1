/*
 * Fields shared by the live and text config classes: config and room ids, room name, link, reply
 * interval, display settings and auto-reply rules. Display info and the rule list are created with
 * each instance, so they start non-null, and the subclasses' copy methods reuse the same
 * displayInfo object.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseAudioConfigInfo implements Serializable {
    public int id;
    public int liveId;
    public String liveName = "";
    public String linkAddr = "";
    public int replyInterval;//自动回复间隔时间

    public AudioLiveDisplayInfo displayInfo = new AudioLiveDisplayInfo();

    // 自动回复规则
    public ArrayList<AutoReplyInfo> autoReplyList = new ArrayList<>();

    @Override
    public String toString() {
        return "BaseAudioConfigInfo{" +
                "id=" + id +
                ", liveId=" + liveId +
                ", liveName='" + liveName + '\'' +
                ", linkAddr='" + linkAddr + '\'' +
                ", replyInterval='" + replyInterval + '\'' +
                ", displayInfo=" + displayInfo +
                ", autoReplyList=" + autoReplyList +
                '}';
    }
}
