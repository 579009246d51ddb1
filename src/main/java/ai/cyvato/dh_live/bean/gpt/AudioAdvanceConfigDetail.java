/*
 * Holds an audio live configuration: display mode, master volume, play orders, an optional dubbing
 * voice, and materials split into text lines and audio files. fromJSON reads a server record whose
 * jsonContent field is itself a JSON string of settings and whose materials array supplies the
 * lists. contentResult and its two variants write the settings back in that same string format,
 * without the materials. id, liveId, liveName, displayInfo and autoReplyList come from
 * BaseAudioConfigInfo, and copy duplicates the lists while sharing nested objects.
 */
package ai.cyvato.dh_live.bean.gpt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.json.helper.JsonUtils;

public class AudioAdvanceConfigDetail extends BaseAudioConfigInfo implements Serializable {

    /**
     * Null when the settings carry no anchorDub object; contentResult and
     * changeDisplayContentResult then omit the key.
     */
    public AnchorDubBean anchorDub;



    /**
     * Text materials in the order of the materials array; filled by fromJSON.
     */
    public List<String> textList=new ArrayList<>();
    /**
     * Audio materials with URL, name and duration, also in array order.
     */
    public List<AudioNetworkInfo> audioList = new ArrayList<>();

    /**
     * Defaults to 50, but fromJSON overwrites it with 0 when the settings exist and lack volume,
     * because fastjson getIntValue returns 0 for a missing key.
     */
    public int volume = 50;
    public int audioPlayOrder = 0;

    public int textPlayOrder=0;

    /**
     * The order and type codes pass unchanged between fromJSON and the writers; this class gives
     * them no meaning.
     */
    public int advanceType=0;

    /**
     * Expects data with id, a jsonContent string and a materials array. When jsonContent parses to
     * null, every setting keeps its field default and anchorDub stays null, but the lists are
     * still filled.
     */
    public static AudioAdvanceConfigDetail fromJSON(JSONObject data){

        AudioAdvanceConfigDetail audioAdvanceConfigDetail = new AudioAdvanceConfigDetail();
        audioAdvanceConfigDetail.id = data.getIntValue("id");

        String jsonContent = data.getString("jsonContent");
        JSONObject jsonObject = JsonUtils.parseObject(jsonContent);
        if(jsonObject!=null){
            // displayInfo is written in place, so it must already exist once the object is
            // constructed.
            audioAdvanceConfigDetail.displayInfo.displayMode = jsonObject.getIntValue("camType");
            // Only camType 1 reads displayRtmp; for any other mode rtmpUrl keeps whatever
            // displayInfo already held.
            if(audioAdvanceConfigDetail.displayInfo.displayMode==1){
                audioAdvanceConfigDetail.displayInfo.rtmpUrl = jsonObject.getString("displayRtmp");
            }
            audioAdvanceConfigDetail.volume = jsonObject.getIntValue("volume");
            audioAdvanceConfigDetail.audioPlayOrder =jsonObject.getIntValue("audioPlayOrder");

            audioAdvanceConfigDetail.textPlayOrder=jsonObject.getIntValue("textPlayOrder");

            audioAdvanceConfigDetail.advanceType=jsonObject.getIntValue("advanceType");

            JSONObject anchorDubJson=jsonObject.getJSONObject("anchorDub");
            if(anchorDubJson!=null){
                audioAdvanceConfigDetail.anchorDub=new AnchorDubBean();
                audioAdvanceConfigDetail.anchorDub.id=anchorDubJson.getIntValue("id");
                audioAdvanceConfigDetail.anchorDub.ttsSpeaker = anchorDubJson.getString("ttsSpeaker");
                audioAdvanceConfigDetail.anchorDub.ttsIntroduction = anchorDubJson.getString("ttsIntroduction");
                audioAdvanceConfigDetail.anchorDub.ttsSource = anchorDubJson.getIntValue("ttsSource");
                audioAdvanceConfigDetail.anchorDub.userCategory = anchorDubJson.getString("userCategory");
                // The JSON key ttsName feeds name, and anchorF0upKey below feeds emotion; the
                // writers use the same mapping.
                audioAdvanceConfigDetail.anchorDub.name = anchorDubJson.getString("ttsName");

                audioAdvanceConfigDetail.anchorDub.ttsCover = anchorDubJson.getString("ttsCover");
                audioAdvanceConfigDetail.anchorDub.ttsAudition = anchorDubJson.getString("ttsAudition");

                audioAdvanceConfigDetail.anchorDub.volume = anchorDubJson.getIntValue("volume");
                audioAdvanceConfigDetail.anchorDub.speed = anchorDubJson.getIntValue("speed");
                audioAdvanceConfigDetail.anchorDub.intonation = anchorDubJson.getIntValue("intonation");

                audioAdvanceConfigDetail.anchorDub.emotion = anchorDubJson.getIntValue("anchorF0upKey");
                audioAdvanceConfigDetail.anchorDub.f0upKeyFlag = anchorDubJson.getBooleanValue("f0upKeyFlag");
            }
        }

        // Materials sit beside jsonContent rather than inside it, so they are read even when the
        // settings are missing.
        JSONArray jsonArray = data.getJSONArray("materials");
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.size();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String content=object.getString("content");
                String url = object.getString("fileUrl");
                // Text wins: an entry with both content and fileUrl goes only to textList, and one
                // with neither is dropped. Example:
                // [{content:"hi"},{fileUrl:"a.mp3",duration:3000},{}] gives textList ["hi"] and
                // one audio entry.
                if(!TextUtils.isEmpty(content)){
                    audioAdvanceConfigDetail.textList.add(content);
                }else if(!TextUtils.isEmpty(url)){
                    String name = object.getString("materialName");
                    long duration = object.getLongValue("duration");
                    AudioNetworkInfo audioNetworkInfo = new AudioNetworkInfo();
                    audioNetworkInfo.name = name;
                    audioNetworkInfo.duration = duration;
                    audioNetworkInfo.url = url;
                    audioAdvanceConfigDetail.audioList.add(audioNetworkInfo);
                }
            }
        }
        return audioAdvanceConfigDetail;
    }

    /**
     * The lists are new, but their elements, anchorDub and displayInfo are shared with this
     * object, so editing them through the copy changes the original too.
     */
    public AudioAdvanceConfigDetail copy(){
        AudioAdvanceConfigDetail audioAdvanceConfigDetail = new AudioAdvanceConfigDetail();
        // liveId and liveName are copied here even though fromJSON never sets them.
        audioAdvanceConfigDetail.id = id;
        audioAdvanceConfigDetail.liveId = liveId;
        audioAdvanceConfigDetail.liveName = liveName;
        audioAdvanceConfigDetail.textList.addAll(textList);
        audioAdvanceConfigDetail.audioList.addAll(audioList);
        audioAdvanceConfigDetail.volume = volume;
        audioAdvanceConfigDetail.audioPlayOrder = audioPlayOrder;
        audioAdvanceConfigDetail.textPlayOrder = textPlayOrder;
        audioAdvanceConfigDetail.advanceType=advanceType;

        audioAdvanceConfigDetail.anchorDub=anchorDub;

        audioAdvanceConfigDetail.displayInfo = displayInfo;
        audioAdvanceConfigDetail.autoReplyList.addAll(autoReplyList);
        return audioAdvanceConfigDetail;
    }

    /**
     * @return JSON 字符串形式的配置内容
     */
    public String contentResult(){
        // Writes the keys fromJSON reads from jsonContent, so parsing the result restores the
        // settings. textList, audioList and autoReplyList are not included. AnchorDubBean fields
        // outside this mapping, such as prices, ranges and UI flags, are lost on that round trip.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("camType",displayInfo.displayMode);
        // Mirrors fromJSON: displayRtmp is written only for camType 1.
        if(displayInfo.displayMode==1){
            jsonObject.put("displayRtmp",displayInfo.rtmpUrl);
        }
        jsonObject.put("volume",volume);//主音量

        jsonObject.put("audioPlayOrder",audioPlayOrder);

        jsonObject.put("textPlayOrder",textPlayOrder);

        jsonObject.put("advanceType",advanceType);

        if(anchorDub!=null){
            JSONObject anchorDubJson = new JSONObject();

            anchorDubJson.put("id", anchorDub.id);
            anchorDubJson.put("ttsSpeaker", anchorDub.ttsSpeaker);
            anchorDubJson.put("ttsIntroduction", anchorDub.ttsIntroduction);
            anchorDubJson.put("ttsSource", anchorDub.ttsSource);
            anchorDubJson.put("userCategory", anchorDub.userCategory);
            anchorDubJson.put("ttsName", anchorDub.name);
            anchorDubJson.put("ttsCover", anchorDub.ttsCover);
            anchorDubJson.put("ttsAudition", anchorDub.ttsAudition);
            anchorDubJson.put("volume", anchorDub.volume);
            anchorDubJson.put("speed", anchorDub.speed);
            anchorDubJson.put("intonation", anchorDub.intonation);
            anchorDubJson.put("anchorF0upKey", anchorDub.emotion);

            anchorDubJson.put("f0upKeyFlag", anchorDub.f0upKeyFlag);


            jsonObject.put("anchorDub",anchorDubJson);
        }

        return jsonObject.toJSONString();
    }

    /**
     * Same output as contentResult except that camType and displayRtmp come from d, so a new
     * display mode can be serialised without changing this object's displayInfo.
     */
    public String changeDisplayContentResult(AudioLiveDisplayInfo d){
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("camType",d.displayMode);
        if(d.displayMode==1){
            jsonObject.put("displayRtmp",d.rtmpUrl);
        }
        jsonObject.put("volume",volume);//主音量

        jsonObject.put("audioPlayOrder",audioPlayOrder);

        jsonObject.put("textPlayOrder",textPlayOrder);

        jsonObject.put("advanceType",advanceType);

        if(anchorDub!=null){
            JSONObject anchorDubJson = new JSONObject();

            anchorDubJson.put("id", anchorDub.id);
            anchorDubJson.put("ttsSpeaker", anchorDub.ttsSpeaker);
            anchorDubJson.put("ttsIntroduction", anchorDub.ttsIntroduction);
            anchorDubJson.put("ttsSource", anchorDub.ttsSource);
            anchorDubJson.put("userCategory", anchorDub.userCategory);
            anchorDubJson.put("ttsName", anchorDub.name);
            anchorDubJson.put("ttsCover", anchorDub.ttsCover);
            anchorDubJson.put("ttsAudition", anchorDub.ttsAudition);
            anchorDubJson.put("volume", anchorDub.volume);
            anchorDubJson.put("speed", anchorDub.speed);
            anchorDubJson.put("intonation", anchorDub.intonation);
            anchorDubJson.put("anchorF0upKey", anchorDub.emotion);

            anchorDubJson.put("f0upKeyFlag", anchorDub.f0upKeyFlag);


            jsonObject.put("anchorDub",anchorDubJson);
        }

        return jsonObject.toJSONString();
    }

    /**
     * Same output as contentResult but with dub in place of anchorDub; passing null leaves the
     * anchorDub key out, and this object's anchorDub is not touched.
     */
    public String changeDubContentResult(AnchorDubBean dub){
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("camType",displayInfo.displayMode);
        if(displayInfo.displayMode==1){
            jsonObject.put("displayRtmp",displayInfo.rtmpUrl);
        }
        jsonObject.put("volume",volume);//主音量

        jsonObject.put("audioPlayOrder",audioPlayOrder);

        jsonObject.put("textPlayOrder",textPlayOrder);

        jsonObject.put("advanceType",advanceType);

        if(dub!=null){
            JSONObject anchorDubJson = new JSONObject();

            anchorDubJson.put("id", dub.id);
            anchorDubJson.put("ttsSpeaker", dub.ttsSpeaker);
            anchorDubJson.put("ttsIntroduction", dub.ttsIntroduction);
            anchorDubJson.put("ttsSource", dub.ttsSource);
            anchorDubJson.put("userCategory", dub.userCategory);
            anchorDubJson.put("ttsName", dub.name);
            anchorDubJson.put("ttsCover", dub.ttsCover);
            anchorDubJson.put("ttsAudition", dub.ttsAudition);
            anchorDubJson.put("volume", dub.volume);
            anchorDubJson.put("speed", dub.speed);
            anchorDubJson.put("intonation", dub.intonation);
            anchorDubJson.put("anchorF0upKey", dub.emotion);

            anchorDubJson.put("f0upKeyFlag", dub.f0upKeyFlag);


            jsonObject.put("anchorDub",anchorDubJson);
        }

        return jsonObject.toJSONString();
    }


    /**
     * Leaves out displayInfo and autoReplyList.
     */
    @Override
    public String toString() {
        return "AudioAdvanceConfigDetail{" +
                "id=" + id +
                ", liveId=" + liveId +
                ", liveName='" + liveName + '\'' +
                ", anchorDub=" + anchorDub +
                ", textList=" + textList +
                ", audioList=" + audioList +
                ", volume=" + volume +
                ", audioPlayOrder=" + audioPlayOrder +
                ", textPlayOrder=" + textPlayOrder+
                ", advanceType=" + advanceType+
                '}';
    }
}
