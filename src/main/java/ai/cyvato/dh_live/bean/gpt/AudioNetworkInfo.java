/*
 * Describes one audio item by name, url, size, duration and text, built by factory methods from a
 * market AudioDetail, a MediaInfo or raw recording values. Equality and hashing use only url, so
 * list lookups and removals match items by address alone. A playback state is held privately and
 * is meant to be one of the STATUS constants.
 */
package ai.cyvato.dh_live.bean.gpt;

import app.analytics.AppUtils;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.bean.store.AudioDetail;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class AudioNetworkInfo implements Serializable {

    /**
     * Values meant for setState and returned by getState.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int state;

    public String name;
    public String url;
    public String text = "";
    public String content = "";

    // true 试听播放中
    public boolean playing;

    public long size, duration;

    public int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    /**
     * Size is set to 0 because the detail supplies none; content text comes from the detail.
     */
    public static AudioNetworkInfo fromMarket(AudioDetail detail) {
        AudioNetworkInfo info = new AudioNetworkInfo();
        info.size = 0;
        info.name = detail.detailName;
        info.url = detail.url;
        info.duration = detail.duration;
        info.content = detail.content;
        return info;
    }

    /**
     * Uses the media's network url, not a local path, so equality with other items works on that
     * address.
     */
    public static AudioNetworkInfo fromMediaInfo(MediaInfo info) {
        AudioNetworkInfo obj = new AudioNetworkInfo();
        obj.size = info.getSize();
        obj.name = info.getName();
        obj.url = info.getNetworkUrl();
        obj.duration = info.getDuration();
        return obj;
    }

    public static AudioNetworkInfo fromRecordInfo(String name, long size, long duration, String url) {
        AudioNetworkInfo info = new AudioNetworkInfo();
        info.size = size;
        info.name = name;
        info.url = url;
        info.duration = duration;
        return info;
    }

    /**
     * Same summing as the group total, e.g. durations 2500 and 2500 give 5 after division by 1000.
     */
    public static String getTotalTimeLength(List<AudioNetworkInfo> list) {
        long second = 0;
        for (AudioNetworkInfo info : list) {
            second += info.duration;
        }
        return AppUtils.formatDuration((int) (second / 1000));
    }

    @Override
    public String toString() {
        return "AudioNetworkInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioNetworkInfo that = (AudioNetworkInfo) o;

        // An item with a null url equals only itself, through the identity check above.
        if (this.url != null) {
            return this.url.equals(that.url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, which depends on url alone.
        return Objects.hash(this.url);
    }

}
