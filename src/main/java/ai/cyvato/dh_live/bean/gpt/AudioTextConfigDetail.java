/*
 * Describes a live room's script config: text lines, a play order and an optional dubbing voice,
 * on top of the shared base fields. fromJSON reads the server form, where display, play order and
 * voice sit inside a nested jsonContent string while the text lines come from a separate top-level
 * materials array. Three serializers write back the same nested shape and key names; they differ
 * only in where the display settings and the voice come from. None of them writes the text lines.
 */
package ai.cyvato.dh_live.bean.gpt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.json.helper.JsonUtils;

public class AudioTextConfigDetail extends BaseAudioConfigInfo implements Serializable {

    public int textPlayOrder = 0; // 话术播放顺序
    public List<String> textList = new ArrayList<>();
    public List<List<String>> groups = new ArrayList<>();
    public AnchorDubBean anchorDub;


    /**
     * A missing id gives 0, as fastjson's getIntValue does for absent keys.
     */
    public static AudioTextConfigDetail fromJSON(JSONObject jsonObject) {
        AudioTextConfigDetail audioTextConfigDetail = new AudioTextConfigDetail();
        audioTextConfigDetail.id = jsonObject.getIntValue("id");
        // When jsonContent is missing or not parsable as an object, display, order and voice keep
        // their defaults, but materials are still read below.
        JSONObject obj = JsonUtils.parseJsonObject(jsonObject.getString("jsonContent"));
        if (obj != null) {
            audioTextConfigDetail.displayInfo.displayMode = obj.getIntValue("camType");
            // displayRtmp is read only for mode 1, so rtmpUrl stays null otherwise; the
            // serializers likewise write it only for mode 1.
            if (audioTextConfigDetail.displayInfo.displayMode == 1) {
                audioTextConfigDetail.displayInfo.rtmpUrl = obj.getString("displayRtmp");
            }
            // A missing order reads as 0, the same as the field default.
            audioTextConfigDetail.textPlayOrder = obj.getIntValue("textPlayOrder");

            // Keys are renamed on the way in, ttsName filling name and anchorF0upKey filling
            // emotion; the serializers use the same names, so both sides must change together.
            JSONObject anchorDubObject = obj.getJSONObject("anchorDub");
            if (anchorDubObject != null) {
                audioTextConfigDetail.anchorDub = new AnchorDubBean();
                audioTextConfigDetail.anchorDub.id = anchorDubObject.getIntValue("id");
                audioTextConfigDetail.anchorDub.ttsSpeaker = anchorDubObject.getString("ttsSpeaker");
                audioTextConfigDetail.anchorDub.ttsIntroduction = anchorDubObject.getString("ttsIntroduction");
                audioTextConfigDetail.anchorDub.ttsSource = anchorDubObject.getIntValue("ttsSource");
                audioTextConfigDetail.anchorDub.userCategory = anchorDubObject.getString("userCategory");
                audioTextConfigDetail.anchorDub.name = anchorDubObject.getString("ttsName");
                audioTextConfigDetail.anchorDub.ttsCover = anchorDubObject.getString("ttsCover");
                audioTextConfigDetail.anchorDub.ttsAudition = anchorDubObject.getString("ttsAudition");
                audioTextConfigDetail.anchorDub.volume = anchorDubObject.getIntValue("volume");
                audioTextConfigDetail.anchorDub.speed = anchorDubObject.getIntValue("speed");
                audioTextConfigDetail.anchorDub.intonation = anchorDubObject.getIntValue("intonation");
                audioTextConfigDetail.anchorDub.emotion = anchorDubObject.getIntValue("anchorF0upKey");
                audioTextConfigDetail.anchorDub.f0upKeyFlag = anchorDubObject.getBooleanValue("f0upKeyFlag");
            }
        }
        // Each material's content becomes one text line in array order; null or empty strings are
        // skipped, so textList can be shorter than the array.
        JSONArray contentList = jsonObject.getJSONArray("materials");
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                JSONObject content = contentList.getJSONObject(i);
                String replyWord = content.getString("content");
                if (!TextUtils.isEmpty(replyWord)) {
                    audioTextConfigDetail.textList.add(replyWord);
                }
            }
        }
        return audioTextConfigDetail;
    }

    /**
     * Display settings come from the argument, while play order and voice come from this object.
     */
    public String changeDisplayContentResult(AudioLiveDisplayInfo displayInfo) {
        JSONObject object = new JSONObject();
        object.put("camType", displayInfo.displayMode);
        if (displayInfo.displayMode == 1) {
            object.put("displayRtmp", displayInfo.rtmpUrl);
        }
        object.put("textPlayOrder", textPlayOrder);
        if (anchorDub != null) {
            JSONObject anchorDubObject = new JSONObject();
            anchorDubObject.put("id", anchorDub.id);
            anchorDubObject.put("ttsSpeaker", anchorDub.ttsSpeaker);
            anchorDubObject.put("ttsIntroduction", anchorDub.ttsIntroduction);
            anchorDubObject.put("ttsSource", anchorDub.ttsSource);
            anchorDubObject.put("userCategory", anchorDub.userCategory);
            anchorDubObject.put("ttsName", anchorDub.name);
            anchorDubObject.put("ttsCover", anchorDub.ttsCover);
            anchorDubObject.put("ttsAudition", anchorDub.ttsAudition);
            anchorDubObject.put("volume", anchorDub.volume);
            anchorDubObject.put("speed", anchorDub.speed);
            anchorDubObject.put("intonation", anchorDub.intonation);
            anchorDubObject.put("anchorF0upKey", anchorDub.emotion);
            anchorDubObject.put("f0upKeyFlag", anchorDub.f0upKeyFlag);
            object.put("anchorDub", anchorDubObject);
        }

        return object.toJSONString();
    }

    /**
     * Display settings come from this object and the voice from the argument; a null argument
     * writes no anchorDub key even when this object has one.
     */
    public String changeDubContentResult(AnchorDubBean anchorDub) {
        JSONObject object = new JSONObject();
        object.put("camType", displayInfo.displayMode);
        if (displayInfo.displayMode == 1) {
            object.put("displayRtmp", displayInfo.rtmpUrl);
        }
        object.put("textPlayOrder", textPlayOrder);
        if (anchorDub != null) {
            JSONObject anchorDubObject = new JSONObject();
            anchorDubObject.put("id", anchorDub.id);
            anchorDubObject.put("ttsSpeaker", anchorDub.ttsSpeaker);
            anchorDubObject.put("ttsIntroduction", anchorDub.ttsIntroduction);
            anchorDubObject.put("ttsSource", anchorDub.ttsSource);
            anchorDubObject.put("userCategory", anchorDub.userCategory);
            anchorDubObject.put("ttsName", anchorDub.name);
            anchorDubObject.put("ttsCover", anchorDub.ttsCover);
            anchorDubObject.put("ttsAudition", anchorDub.ttsAudition);
            anchorDubObject.put("volume", anchorDub.volume);
            anchorDubObject.put("speed", anchorDub.speed);
            anchorDubObject.put("intonation", anchorDub.intonation);
            anchorDubObject.put("anchorF0upKey", anchorDub.emotion);
            anchorDubObject.put("f0upKeyFlag", anchorDub.f0upKeyFlag);
            object.put("anchorDub", anchorDubObject);
        }

        return object.toJSONString();
    }

    /**
     * Display settings and voice both come from this object.
     */
    public String contentResult() {
        JSONObject object = new JSONObject();
        object.put("camType", displayInfo.displayMode);
        if (displayInfo.displayMode == 1) {
            object.put("displayRtmp", displayInfo.rtmpUrl);
        }
        object.put("textPlayOrder", textPlayOrder);
        if (anchorDub != null) {
            JSONObject anchorDubObject = new JSONObject();
            anchorDubObject.put("id", anchorDub.id);
            anchorDubObject.put("ttsSpeaker", anchorDub.ttsSpeaker);
            anchorDubObject.put("ttsIntroduction", anchorDub.ttsIntroduction);
            anchorDubObject.put("ttsSource", anchorDub.ttsSource);
            anchorDubObject.put("userCategory", anchorDub.userCategory);
            anchorDubObject.put("ttsName", anchorDub.name);
            anchorDubObject.put("ttsCover", anchorDub.ttsCover);
            anchorDubObject.put("ttsAudition", anchorDub.ttsAudition);
            anchorDubObject.put("volume", anchorDub.volume);
            anchorDubObject.put("speed", anchorDub.speed);
            anchorDubObject.put("intonation", anchorDub.intonation);
            anchorDubObject.put("anchorF0upKey", anchorDub.emotion);
            anchorDubObject.put("f0upKeyFlag", anchorDub.f0upKeyFlag);
            object.put("anchorDub", anchorDubObject);
        }

        return object.toJSONString();
    }

    /**
     * textList and autoReplyList are new lists with the same elements, while anchorDub and
     * displayInfo are shared with the original, so editing them changes both.
     */
    public AudioTextConfigDetail copy() {
        AudioTextConfigDetail obj = new AudioTextConfigDetail();
        obj.id = id;
        obj.liveId = liveId;
        obj.liveName = liveName;
        obj.textPlayOrder = textPlayOrder;
        obj.textList.addAll(textList);
        obj.anchorDub = anchorDub;
        obj.displayInfo = displayInfo;
        obj.autoReplyList.addAll(autoReplyList);
        return obj;
    }

    @Override
    public String toString() {
        return "AudioTextConfigDetail{" +
                "id=" + id +
                ", liveId=" + liveId +
                ", liveName='" + liveName + '\'' +
                ", textPlayOrder=" + textPlayOrder +
                ", textList=" + textList +
                ", anchorDub=" + anchorDub +
                ", autoReplyList=" + autoReplyList +
                '}';
    }
}
