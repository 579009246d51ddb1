/*
 * Stores one named audio playlist configuration (play order, volume and a MediaInfo list) and
 * persists it through ACache as a JSON string under a key built from a config index.
 * generateAudioConfig makes a fresh config with defaults, saveInfo writes it, and readInfo
 * rebuilds it from the same JSON keys, skipping entries whose files are gone. readInfo only finds
 * what saveInfo wrote under the same index.
 */
package ai.cyvato.dh_live.bean.bg;

import app.cache.ACache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreenScreenAudioBean implements Serializable {
    /**
     * Format for the cache key; configIndex 2 gives audio_config_2.
     */
    private static final String AUDIO_CONFIG_LIVE_KEY = "audio_config_%s";
    private String configName;

    // 播放顺序
    private int playOrder;

    // 音量
    private int audioVolume;

    private List<MediaInfo> audioList = new ArrayList<>();
    /**
     * Private, so instances come only from generateAudioConfig or readInfo; the entries are copied
     * into the bean's own list, so later changes to the caller's list do not show here.
     */
    private GreenScreenAudioBean(String configName, int playOrder, int audioVolume, List<MediaInfo> audioList) {
        this.configName = configName;
        this.playOrder = playOrder;
        this.audioVolume = audioVolume;
        this.audioList.addAll(audioList);
    }

    /**
     * 生成一个默认的配置
     */
    public static GreenScreenAudioBean generateAudioConfig(String configName, List<MediaInfo> audioList){
        // Defaults are play order 0 and volume 50, the same values readInfo falls back to when a
        // key is missing.
        return new GreenScreenAudioBean(configName, 0, 50, audioList);
    }

    /**
     * 读取配置信息
     */
    public static GreenScreenAudioBean readInfo(Context context, int configIndex){
        // Returns null when the cache gives no JSON object for the key, for example when nothing
        // was ever saved under this index.
        JSONObject jsonObject = ACache.getInstance(context).getAsJSONObject(String.format(AUDIO_CONFIG_LIVE_KEY, configIndex));
        if (jsonObject != null) {
            // A missing name becomes the literal string "null", not a null reference.
            String configName = jsonObject.optString("name", "null");
            int playOrder = jsonObject.optInt("playOrder", 0);
            int audioVolume = jsonObject.optInt("audioVolume", 50);

            JSONArray audioArray = jsonObject.optJSONArray("audioList");
            List<MediaInfo> audioList = new ArrayList<>();
            if (audioArray != null) {
                for (int i = 0; i < audioArray.length(); i++) {
                    JSONObject audioObj = audioArray.optJSONObject(i);
                    // Array elements that are not JSON objects are skipped silently.
                    if (audioObj != null) {
                        String type = audioObj.optString("type", "AUDIO");
                        long id = audioObj.optLong("id", 0L);
                        String name = audioObj.optString("name", "null");
                        String path = audioObj.optString("path", "");
                        int width = audioObj.optInt("width", 0);
                        int height = audioObj.optInt("height", 0);
                        long size = audioObj.optLong("size", 0L);
                        long duration = audioObj.optLong("duration", 0L);
                        long dateAdded = audioObj.optLong("dateAdded", 0L);

                        // Entries whose file is no longer on disk are dropped with a warning; for
                        // example, a saved list of three where one file was deleted reads back as
                        // two, and a later saveInfo persists only those two.
                        if (new File(path).exists()) {
                            // type must name a MediaType constant, or valueOf throws
                            // IllegalArgumentException; duration is set separately because the
                            // constructor does not take it.
                            MediaInfo mediaInfo = new MediaInfo(MediaInfo.MediaType.valueOf(type), id, name, path, width, height, size, dateAdded);
                            mediaInfo.setDuration(duration);
                            audioList.add(mediaInfo);
                        }else{
                            Log.w("123", ">>> 该文件已经被删除了，注意: " + path);
                        }
                    }
                }
            }



            return new GreenScreenAudioBean(configName, playOrder, audioVolume, audioList);
        }
        return null;
    }

    public List<MediaInfo> getAudioList() {
        return audioList;
    }

    public int getAudioVolume() {
        return audioVolume;
    }

    public String getConfigName() {
        return configName;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    /**
     * Writes every field and every list entry under the keys readInfo reads; any exception is
     * caught and only printed, so the caller gets no signal that saving failed.
     */
    public void saveInfo(Context context, int configIndex){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", configName);
            jsonObject.put("playOrder", playOrder);
            jsonObject.put("audioVolume", audioVolume);

            // 创建音频列表的 JSONArray
            JSONArray audioArray = new JSONArray();
            for (MediaInfo audioInfo : audioList) {
                JSONObject audioObject = new JSONObject();
                audioObject.put("id", audioInfo.id);
                audioObject.put("name", audioInfo.name);
                audioObject.put("path", audioInfo.path);
                audioObject.put("type", audioInfo.getType().name());
                audioObject.put("width", audioInfo.width);
                audioObject.put("height", audioInfo.height);
                audioObject.put("size", audioInfo.size);
                audioObject.put("duration", audioInfo.duration);
                audioObject.put("dateAdded", audioInfo.dateAdded);
                audioArray.put(audioObject);
            }
            jsonObject.put("audioList", audioArray);

            Log.e("123", "保存直播间音乐信息: " + jsonObject);

            ACache.getInstance(context).put(String.format(AUDIO_CONFIG_LIVE_KEY, configIndex), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the constructor, this stores the given list itself rather than copying it.
     */
    public void setAudioList(List<MediaInfo> audioList) {
        this.audioList = audioList;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }
}
