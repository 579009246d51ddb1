/*
 * Holds how a live room is displayed: a mode, an optional RTMP address, and a local video playlist
 * with its play order and volume. The playlist part is cached in the app's ACache as a JSON string
 * under a key built from the room id and a second number. saveLocalVideo writes exactly the keys
 * that readLocalVideo reads back, so the two must change together. Mode and RTMP address are not
 * part of that cache; they travel through the config classes' JSON instead.
 */
package ai.cyvato.dh_live.bean.gpt;

import app.cache.ACache;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.common.base.text.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioLiveDisplayInfo implements Serializable {
    public int displayMode = 0; // 直播间展示方式，1 为 rtmp 实时流
    public String rtmpUrl; // rtmp 地址
    public int videoPlayOrder = 0;//视频播放顺序
    public int volume = 0;//音量
    public List<MediaInfo> videoList = new ArrayList<>();//存放的视频的list

    /**
     * The copy has its own videoList holding the same MediaInfo objects.
     */
    public AudioLiveDisplayInfo copy() {
        AudioLiveDisplayInfo obj = new AudioLiveDisplayInfo();
        obj.displayMode = displayMode;
        obj.rtmpUrl = rtmpUrl;
        obj.videoPlayOrder = videoPlayOrder;
        obj.volume = volume;
        obj.videoList.addAll(videoList);
        return obj;
    }

    /**
     * Format arguments are the live id then n, e.g. live 12 and n 3 give display_config_12_3.
     */
    private static final String BG_CONFIG_LIVE_KEY = "display_config_%s_%s";

    /**
     * Loads the cached settings into this object; videos are appended to whatever videoList
     * already holds, and nothing changes when no entry is cached.
     */
    public void readLocalVideo(Context context, int liveId, int n) {
        JSONObject obj = ACache.getInstance(context).getAsJSONObject(String.format(BG_CONFIG_LIVE_KEY, liveId, n));
        if (obj != null) {
            volume = obj.optInt("volume", 0);
            videoPlayOrder = obj.optInt("videoPlayOrder", 0);
            JSONArray videoList = obj.optJSONArray("videoList");
            if (videoList != null) {
                for (int i = 0; i < videoList.length(); i++) {
                    JSONObject object = videoList.optJSONObject(i);
                    if (object != null) {
                        // Missing fields fall back to the defaults given; type must be a MediaType
                        // constant name, since valueOf throws for any other string.
                        String type = object.optString("type", "VIDEO");
                        long id = object.optLong("id", 0);
                        String name = object.optString("name", "null");
                        String path = object.optString("path", "");
                        int width = object.optInt("width", 0);
                        int height = object.optInt("height", 0);
                        long size = object.optLong("size", 0);
                        long duration = object.optLong("duration", 0);
                        long dateAdded = object.optLong("dateAdded", 0);

                        File f = new File(path);
                        // Only files still present on disk are restored; removed ones are logged
                        // and dropped, so the list can be shorter than what was saved.
                        if (f.exists()) {
                            MediaInfo info = new MediaInfo(MediaInfo.MediaType.valueOf(type), id, name, path, width, height, size, dateAdded);
                            info.setDuration(duration);
                            this.videoList.add(info);
                        } else {
                            StringUtils.logWarning(">>> 该文件已经被删除了，注意: ", path, "123");
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes volume, play order and each video's fields into one JSON object and caches its
     * string form; on a JSONException the stack trace is printed and nothing is stored.
     */
    public void saveLocalVideo(Context context, int liveId, int n) {
        JSONObject obj = new JSONObject();
        try {
            //音量
            obj.put("volume", volume);
            obj.put("videoPlayOrder", videoPlayOrder);
            JSONArray jsonArray = new JSONArray();
            for (MediaInfo mediaInfo : videoList) {
                JSONObject object = new JSONObject();
                object.put("id", mediaInfo.getId());
                object.put("name", mediaInfo.getName());
                object.put("path", mediaInfo.getPath());
                // The enum name is stored so readLocalVideo can rebuild it with valueOf.
                object.put("type", mediaInfo.getType().name());
                object.put("width", mediaInfo.getWidth());
                object.put("height", mediaInfo.getHeight());
                object.put("size", mediaInfo.getSize());
                object.put("duration", mediaInfo.getDuration());
                object.put("dateAdded", mediaInfo.getDateAdded());
                jsonArray.put(object);
            }
            obj.put("videoList", jsonArray);
            Log.e("123", "保存直播间视频预览信息: " + obj);
            ACache.getInstance(context).put(String.format(BG_CONFIG_LIVE_KEY, liveId, n), obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "AudioLiveDisplayInfo{" +
                "displayMode=" + displayMode +
                ", rtmpUrl='" + rtmpUrl + '\'' +
                ", videoPlayOrder=" + videoPlayOrder +
                ", volume=" + volume +
                ", videoList=" + videoList +
                '}';
    }

}
