/*
 * Deprecated audio live configuration holding an audio mode, an optional RTMP URL, a master
 * volume, a play order and one list of audio materials, plus display settings inherited from
 * BaseAudioConfigInfo. fromJSON reads the same server record shape as AudioAdvanceConfigDetail. It
 * differs in two ways: it reads volume from the settings as a fraction, and it keeps every
 * material entry. copy gives a new list with shared elements and a shared displayInfo.
 */
package ai.cyvato.dh_live.bean.gpt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.json.helper.JsonUtils;
import common.json.helper.convert.ObjectConverter;

/**
 * 废弃类
 */
@Deprecated
public class AudioFileResourceConfigDetail extends BaseAudioConfigInfo implements Serializable {
    /**
     * Mode 1 takes rtmpUrl from audioModeRtmpUrl and leaves volume and audioPlayOrder at their
     * defaults of 50 and 0.
     */
    public int audioModeType=0;
    public String rtmpUrl;
    public List<AudioNetworkInfo> audioList = new ArrayList<>();
    public int volume = 50;
    public int audioPlayOrder = 0;



    public static AudioFileResourceConfigDetail fromJSON(JSONObject data){

        AudioFileResourceConfigDetail audioFileResourceConfigDetail = new AudioFileResourceConfigDetail();
        audioFileResourceConfigDetail.id = data.getIntValue("id");

        String jsonContent = data.getString("jsonContent");
        JSONObject jsonObject = JsonUtils.parseObject(jsonContent);
        if(jsonObject!=null){
            audioFileResourceConfigDetail.audioModeType=jsonObject.getIntValue("audioModeType");
            if(audioFileResourceConfigDetail.audioModeType==1){

                audioFileResourceConfigDetail.rtmpUrl=jsonObject.getString("audioModeRtmpUrl");
            }else{
                // The stored volume is a fraction scaled to 0 to 100 and truncated, so 0.755
                // becomes 75; a null conversion result gives 0.
                Float volume = ObjectConverter.toFloat(jsonObject.get("volume"));
                volume = volume == null ? 0 : volume;
                audioFileResourceConfigDetail.volume = (int) (volume * 100);
                audioFileResourceConfigDetail.audioPlayOrder = jsonObject.getIntValue("audioPlayOrder");
            }
            // Display mode is read whatever audioModeType is, with displayRtmp read only for
            // camType 1.
            audioFileResourceConfigDetail.displayInfo.displayMode = jsonObject.getIntValue("camType");
            if(audioFileResourceConfigDetail.displayInfo.displayMode==1){
                audioFileResourceConfigDetail.displayInfo.rtmpUrl = jsonObject.getString("displayRtmp");
            }
        }

        JSONArray jsonArray = data.getJSONArray("materials");
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.size();i++){
                AudioNetworkInfo audioNetworkInfo = new AudioNetworkInfo();
                JSONObject object = jsonArray.getJSONObject(i);
                audioNetworkInfo.name = object.getString("materialName");
                String url = object.getString("fileUrl");
                // Every entry is kept, and a missing or empty fileUrl becomes "" so url is not
                // null. Example: two materials, one without fileUrl, yield two entries, the second
                // with url "".
                if(!TextUtils.isEmpty(url)){
                    audioNetworkInfo.url = url;
                }else{
                    audioNetworkInfo.url = "";
                }
                audioNetworkInfo.duration = object.getLongValue("duration");
                audioFileResourceConfigDetail.audioList.add(audioNetworkInfo);
            }
        }

        return audioFileResourceConfigDetail;
    }


    /**
     * New audioList with shared elements; displayInfo is the same object, so changing it through
     * the copy changes the original.
     */
    public AudioFileResourceConfigDetail copy(){
        AudioFileResourceConfigDetail audioFileResourceConfigDetail = new AudioFileResourceConfigDetail();
        audioFileResourceConfigDetail.id = id;
        audioFileResourceConfigDetail.liveId = liveId;
        audioFileResourceConfigDetail.liveName = liveName;
        audioFileResourceConfigDetail.audioModeType=audioModeType;
        audioFileResourceConfigDetail.audioList.addAll(audioList);
        audioFileResourceConfigDetail.volume = volume;
        audioFileResourceConfigDetail.audioPlayOrder = audioPlayOrder;
        audioFileResourceConfigDetail.rtmpUrl=rtmpUrl;
        audioFileResourceConfigDetail.displayInfo = displayInfo;
        audioFileResourceConfigDetail.autoReplyList.addAll(autoReplyList);
        return audioFileResourceConfigDetail;
    }



    /**
     * Unlike the toString of AudioAdvanceConfigDetail, this one includes displayInfo and
     * autoReplyList.
     */
    @Override
    public String toString() {
        return "AudioFileResourceConfigDetail{" +
                "id=" + id +
                ", liveId=" + liveId +
                ", liveName='" + liveName + '\'' +
                ", audioModeType=" + audioModeType +
                ", audioList=" + audioList +
                ", volume=" + volume +
                ", audioPlayOrder=" + audioPlayOrder +
                ", rtmpUrl='" + rtmpUrl + '\'' +
                ", displayInfo=" + displayInfo +
                ", autoReplyList=" + autoReplyList +
                '}';
    }


}
