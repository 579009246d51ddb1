/*
 * One auto-reply rule: its content, expression fields and talking type, the audio items to play,
 * and a flag marking a rule currently being edited.
 */
package ai.cyvato.dh_live.bean.gpt;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoReplyInfo implements Serializable {

    public int id;
    public String content;
    public String expression;
    public String expressionValue;
    public int ruleTalkingType;
    public List<AudioNetworkInfo> audioList = new ArrayList<>();

    //是否为操作中的数据
    public boolean operating;

    /**
     * A rule counts as usable only when content is neither null nor empty and at least one audio
     * item is attached.
     */
    public boolean contentCheck() {
        // 排除空数据
        // 音频不能为空
        return !TextUtils.isEmpty(content) && audioList.size() > 0;
    }

    /**
     * The copy has its own audioList holding the same items, and its operating flag starts false
     * because it is not copied.
     */
    public AutoReplyInfo copy() {
        AutoReplyInfo obj = new AutoReplyInfo();
        obj.id = id;
        obj.content = content;
        obj.expression = expression;
        obj.expressionValue = expressionValue;
        obj.ruleTalkingType = ruleTalkingType;
        obj.audioList.addAll(audioList);
        return obj;
    }

    @Override
    public String toString() {
        return "AutoReplyInfo{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", expression='" + expression + '\'' +
                ", expressionValue='" + expressionValue + '\'' +
                ", audioList=" + audioList +
                ", operating=" + operating +
                '}';
    }


}
