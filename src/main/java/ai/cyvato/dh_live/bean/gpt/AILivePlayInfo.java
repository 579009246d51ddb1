/*
 * Carries one item queued for playback in a live session: its text, audio URL, source type and
 * play timestamps. The two constructors build script and reply items; the other type codes are set
 * by assigning type after construction. A random nonce makes each constructed item distinct under
 * equals and hashCode, even when content and audio repeat.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.io.Serializable;
import java.util.Objects;

public class AILivePlayInfo  implements Serializable {
    public long nonce;

    public String content;
    public String subscribe;
    public boolean goodsFirst;
    public long sceneId;
    public String goodsName;
    public int taskId;
    public int relateId;
    public String predefineCategoryName;
    public String customTitle;
    public String audioUrl;
    public int type;

    /**
     * Type codes stored in type; only TYPE_SCRIPT and TYPE_REPLY are set by the constructors here.
     */
    public static int TYPE_SCRIPT =0;
    public static int TYPE_REPLY = 1;
    public static int TYPE_GOODS = 2;
    public static int TYPE_PREPARE=3;
    public static int TYPE_CUSTOM=4;

    public long startPlayTime=0;
    public long endPlayTime=0;

    public AILivePlayInfo(int taskId,String content,String audioUrl){
        this.taskId=taskId;
        // Math.random is in [0, 1), so the nonce lies in [0, Long.MAX_VALUE) and is never
        // negative.
        this.nonce = (long) (Math.random()*Long.MAX_VALUE);
        this.goodsFirst = false;
        this.content=content;
        this.audioUrl=audioUrl;
        this.type=TYPE_SCRIPT;
    }

    //reply
    public AILivePlayInfo(String content,String subscribe,String audioUrl){
        // Reply items have taskId 0, and subscribe is set only by this constructor.
        this.taskId=0;
        this.nonce = (long) (Math.random()*Long.MAX_VALUE);
        this.goodsFirst = false;
        this.content=content;
        this.subscribe=subscribe;
        this.audioUrl=audioUrl;
        this.type=TYPE_REPLY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AILivePlayInfo that = (AILivePlayInfo) o;
        // Compares type, content, audioUrl and nonce; subscribe, taskId and play times are
        // ignored, and differing nonces keep repeated lines apart.
        return type == that.type && Objects.equals(content, that.content)
                && Objects.equals(audioUrl, that.audioUrl) &&
                nonce == that.nonce;
    }

    @Override
    public int hashCode() {
        return Objects.hash(content,audioUrl,type,nonce);
    }

    @Override
    public String toString() {
        return "AILivePlayInfo{" +
                "nonce=" + nonce +
                ", content='" + content + '\'' +
                ", subscribe='" + subscribe + '\'' +
                ", goodsFirst='" + goodsFirst + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", predefineCategoryName='" + predefineCategoryName + '\'' +
                ", type=" + type +
                '}';
    }
}
