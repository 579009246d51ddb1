/*
 * Describes a live room's audio config: an integer volume percent and a list of audio groups, on
 * top of the shared base fields. fromJSON reads the server form, where volume and display settings
 * sit inside a nested jsonContent string. changeDisplayContentResult writes that same nested shape
 * back, turning the percent into a fraction again.
 */
package ai.cyvato.dh_live.bean.gpt;

import app.analytics.AppUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.json.helper.JsonUtils;
import common.json.helper.convert.ObjectConverter;

public class AudioLiveConfigDetail extends BaseAudioConfigInfo implements Serializable {

    // 音量
    public int volume;
    // 直播间声音分组
    public List<AudioLiveGroup> groups = new ArrayList<>();

    public static AudioLiveConfigDetail fromJSON(JSONObject jsonObject) {
        AudioLiveConfigDetail configDetail = new AudioLiveConfigDetail();
        configDetail.id = jsonObject.getIntValue("id");
        JSONObject obj = JsonUtils.parseJsonObject(jsonObject.getString("jsonContent"));
        if (obj != null) {
            Float volume = ObjectConverter.toFloat(obj.get("volume"));
            // The server volume is a fraction, scaled to a percent and truncated, e.g. 0.5 becomes
            // 50; a missing or unconvertible value gives 0.
            configDetail.volume = (int) ((volume == null ? 0 : volume) * 100);
            // Mode 1 is the RTMP stream mode per the display info field comment, so only then is
            // displayRtmp read; otherwise rtmpUrl stays null.
            configDetail.displayInfo.displayMode = obj.getIntValue("camType");
            if (configDetail.displayInfo.displayMode == 1) {
                configDetail.displayInfo.rtmpUrl = obj.getString("displayRtmp");
            }
        }
        return configDetail;
    }

    public static AudioLiveConfigDetail getDefault() {
        AudioLiveConfigDetail configDetail = new AudioLiveConfigDetail();
        configDetail.volume = 100;
        // Defaults are full volume, 100, and display mode 4.
        configDetail.displayInfo.displayMode = 4;
        return configDetail;
    }

    /**
     * Display settings come from the argument but volume from this object, reversing fromJSON's
     * scaling, e.g. 50 is written as 0.5.
     */
    public String changeDisplayContentResult(AudioLiveDisplayInfo displayInfo) {
        JSONObject object = new JSONObject();
        object.put("camType", displayInfo.displayMode);
        if (displayInfo.displayMode == 1) {
            object.put("displayRtmp", displayInfo.rtmpUrl);
        }
        object.put("volume", volume / 100f);
        return object.toJSONString();
    }

    /**
     * The copy gets a new groups list holding the same group objects, while displayInfo and
     * autoReplyList are the very same objects as in the original, so edits to them show in both.
     */
    public AudioLiveConfigDetail copy() {
        AudioLiveConfigDetail obj = new AudioLiveConfigDetail();
        obj.id = id;
        obj.liveId = liveId;
        obj.liveName = liveName;
        obj.displayInfo = displayInfo;
        obj.autoReplyList = autoReplyList;
        obj.volume = volume;
        obj.groups.clear();
        obj.groups.addAll(groups);
        return obj;
    }

    /**
     * Adds the durations of every audio in every group, then divides by 1000 with truncation
     * before formatting, e.g. 90500 plus 30000 gives 120.
     */
    public String getTotalTimeLength() {
        long second = 0;
        for (AudioLiveGroup group : groups) {
            for (AudioNetworkInfo audio : group.audioList) {
                second += audio.duration;
            }
        }
        return AppUtils.formatDuration((int) (second / 1000));
    }

    @Override
    public String toString() {
        return "AudioLiveConfigDetail{" +
                "volume=" + volume +
                ", groups=" + groups +
                ", id=" + id +
                ", liveId=" + liveId +
                ", liveName='" + liveName + '\'' +
                ", displayInfo=" + displayInfo +
                ", autoReplyList=" + autoReplyList +
                '}';
    }
}
