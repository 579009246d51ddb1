/*
 * Serializable settings for one anchor role: identity, style, posture, voice name, speed, volume,
 * intonation and related values. copy() builds a field-by-field duplicate, so edits to the copy
 * leave the original alone.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;

public class LiveAnchor implements Serializable {

    /**
     * An id of 0 is the default for an anchor that has not been given an id yet.
     */
    public int id = 0;

    public int liveId;

    /**
     * 主播角色类型
     */
    public int liveRole = 0;

    /**
     * 主播昵称
     */
    public String roleNicename;
    /**
     * 主播类型
     */
    public int roleStyle;
    /**
     * 主播类型名称
     */
    public String roleStyleName;
    /**
     * 主播姿态
     */
    public int rolePoint = 10;
    public String rolePepole;
    public int roleSpeed;
    public int roleVoice;
    public int roleIntonation;
    /**
     * 音色
     */
    public String roleTtsName;
    public int anchorF0upKey;

    /**
     * 性别
     */
    public String roleGender;

    /**
     * 分类
     */
    public String ttsCategory;

    public LiveAnchor() {
    }

    /**
     * Copies all 15 fields one by one. A field added to the class stays at its default in copies
     * unless it is also added here. The strings are immutable, so sharing them is enough.
     */
    public LiveAnchor copy() {
        LiveAnchor old = this;
        LiveAnchor anchor = new LiveAnchor();
        anchor.id = old.id;
        anchor.liveId = old.liveId;
        anchor.liveRole = old.liveRole;
        anchor.roleNicename = old.roleNicename;
        anchor.roleStyle = old.roleStyle;
        anchor.roleStyleName = old.roleStyleName;
        anchor.rolePoint = old.rolePoint;
        anchor.rolePepole = old.rolePepole;
        anchor.roleSpeed = old.roleSpeed;
        anchor.roleVoice = old.roleVoice;
        anchor.roleIntonation = old.roleIntonation;
        anchor.roleTtsName = old.roleTtsName;
        anchor.anchorF0upKey = old.anchorF0upKey;
        anchor.roleGender = old.roleGender;
        anchor.ttsCategory = old.ttsCategory;

        return anchor;
    }


    public void toAnchorDub() {
    }


    /**
     * Prints all 15 fields, in the same order as copy().
     */
    @Override
    public String toString() {
        return "LiveAnchor{" +
                "id=" + id +
                ", liveId=" + liveId +
                ", liveRole=" + liveRole +
                ", roleNicename='" + roleNicename + '\'' +
                ", roleStyle=" + roleStyle +
                ", roleStyleName='" + roleStyleName + '\'' +
                ", rolePoint='" + rolePoint + '\'' +
                ", rolePepole='" + rolePepole + '\'' +
                ", roleSpeed='" + roleSpeed + '\'' +
                ", roleVoice='" + roleVoice + '\'' +
                ", roleIntonation='" + roleIntonation + '\'' +
                ", roleTtsName='" + roleTtsName + '\'' +
                ", anchorF0upKey='" + anchorF0upKey + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", ttsCategory='" + ttsCategory + '\'' +
                '}';
    }
}
