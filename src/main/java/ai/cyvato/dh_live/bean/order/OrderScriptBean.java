/*
 * Represents one order that is either a script or a TTS voice, told apart by the type set in the
 * constructor. Script fields and TTS fields sit side by side, and only the group that matches the
 * type is meaningful.
 */
package ai.cyvato.dh_live.bean.order;

import java.io.Serializable;

public class OrderScriptBean implements Serializable {
    public long id;
    public boolean payStatus;
    public String payChannelCode;
    public String expirationTime;
    public int payOrderId;
    public int price;
    public String createTime;
    public String payTime;
    public int refundPrice;

    public int spuId;
    public String spuName;
    public String industryLevel1Name;
    public String industryLevel2Name;
    public int status;
    public int gender;

    public static final int TYPE_SCRIPT = 0;
    public static final int TYPE_TTS = 1;
    public int type;

    public String ttsName;
    public String ttsSpeaker;
    public String ttsUserCategory;

    /**
     * There is no no-arg constructor, so callers must pass a type. Any value other than
     * TYPE_SCRIPT or TYPE_TTS makes both isScript and isTTS false.
     */
    public OrderScriptBean(int type) {
        this.type = type;
    }

    public boolean isScript() {
        return type == TYPE_SCRIPT;
    }

    public boolean isTTS() {
        return type == TYPE_TTS;
    }

}
