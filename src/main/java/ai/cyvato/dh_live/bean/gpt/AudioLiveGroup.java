/*
 * A named group of audio items with a play order and a random tag set per instance; getTotalTime
 * sums the items' durations for display.
 */
package ai.cyvato.dh_live.bean.gpt;

import app.analytics.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioLiveGroup implements Serializable {

    /**
     * Drawn once per new object as a random long from 0 up to Long.MAX_VALUE.
     */
    public long nonce = (long) (Math.random() * Long.MAX_VALUE); // 唯一标识
    public String name;
    public int playOrder = 2; // 播放顺序
    public List<AudioNetworkInfo> audioList = new ArrayList<>();

    public static AudioLiveGroup createInfo(String name) {
        AudioLiveGroup group = new AudioLiveGroup();
        group.name = name;
        return group;
    }

    /**
     * The summed durations are divided by 1000 with truncation before formatting, e.g. 1500 plus
     * 2600 gives 4.
     */
    public String getTotalTime() {
        long second = 0;
        for (AudioNetworkInfo audio : audioList) {
            second += audio.duration;
        }
        return AppUtils.formatDuration((int) (second / 1000));
    }

    @Override
    public String toString() {
        return "AudioLiveGroup{" +
                "nonce=" + nonce +
                ", name='" + name + '\'' +
                ", playOrder=" + playOrder +
                ", audioList=" + audioList +
                '}';
    }
}
