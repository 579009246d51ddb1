/*
 * Plays the background tracks of a green-screen audio setting on one MediaPlayer, one after
 * another. start loads the first track (index 0 in order mode, a random one otherwise), and the
 * completion listener calls playNext, which picks the next index, wrapping to 0 in order mode, and
 * prepares it asynchronously. The prepared listener starts each track and tells the listener which
 * one is playing. The started flag blocks a second start until stop, or a load failure in
 * playNext, clears it. Volume is the bean's 0–100 value scaled to 0.0–1.0, or zero while muted.
 */
package app.display;

import ai.cyvato.dh_live.bean.bg.GreenScreenAudioBean;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class GreenScreenAudioPlayer {
    public Context context;
    public AudioPlayerListener listener;
    /**
     * Index into the audio list of the track being loaded or played; the prepared listener reads
     * it to report the track.
     */
    public int currentIndex;
    public GreenScreenAudioBean greenScreenAudio;
    public MediaPlayer mediaPlayer;
    /**
     * Kept across tracks: start and playNext apply it again after every reset.
     */
    public boolean muted;
    public boolean started;
    public GreenScreenAudioPlayer(Context ctx, AudioPlayerListener listener) {
        this.context = ctx;
        this.listener = listener;
        this.mediaPlayer = new MediaPlayer();
        // A prepared track starts at once and the listener learns which one it is.
        this.mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (listener != null) {
                listener.onPrepared();
                // greenScreenAudio is set by start before any prepare, so it is not null here.
                listener.onTrackSelected(greenScreenAudio.getAudioList().get(currentIndex), currentIndex);
            }
        });
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("123", "音乐播放完毕，准备下一个");
                playNext();
            }
        });
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                Log.e("123", "音乐播放出现异常 what: " + i + " extra: " + i2);
                // Returning false makes MediaPlayer call the completion listener, so an error also
                // moves on through playNext.
                return false;
            }
        });
    }

    // 获取随机下标
    public final int pickRandomIndex() {
        // The list must not be empty, since nextInt(0) throws IllegalArgumentException; both
        // callers check the size first.
        int size = greenScreenAudio.getAudioList().size();
        Random rd = new Random();
        int randomIndex = rd.nextInt(size);
        Log.e("123", "获取到随机播放index: " + randomIndex);
        return randomIndex;
    }

    public void setMuted(boolean muted) {
        // The flag is stored even without a player so the next track honours it; a stored volume
        // of 80 gives 0.8 on both channels.
        this.muted = muted;
        if (null == mediaPlayer) {
            return;
        }
        try {
            if (muted) {
                this.mediaPlayer.setVolume(0f, 0f);
            } else {
                this.mediaPlayer.setVolume((float)greenScreenAudio.getAudioVolume() / 100, (float)greenScreenAudio.getAudioVolume() / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playNext() {
        if (null == greenScreenAudio) {
            return;
        }
        if (null == mediaPlayer) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // reset returns the player to idle so that setDataSource can be called again.
        mediaPlayer.reset();
        if (muted) {
            mediaPlayer.setVolume(0f, 0f);
        } else {
            mediaPlayer.setVolume((float)greenScreenAudio.getAudioVolume() / 100, (float)greenScreenAudio.getAudioVolume() / 100);
        }
        mediaPlayer.setLooping(false);
        try {
            if (greenScreenAudio.getAudioList().size() > 0) {
                if (greenScreenAudio.getPlayOrder() == 0) {
                    // 顺序
                    int newIdx = currentIndex + 1;
                    // With three tracks, index 2 wraps to 0 and index 1 moves to 2.
                    if (newIdx >= greenScreenAudio.getAudioList().size()) {
                        // 达到最后一个时，返回 0
                        currentIndex = 0;
                    } else {
                        currentIndex = newIdx;
                    }
                } else {
                    currentIndex = pickRandomIndex();
                }
                mediaPlayer.setDataSource(context, greenScreenAudio.getAudioList().get(currentIndex).getUri());
                mediaPlayer.prepareAsync();
            }
        } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
            Log.e("123", "设置音乐资源出错， e: " + e);
            // A failed load clears started and tries no further track, so playback halts until
            // start is called again.
            started = false;
        }
    }

    public void start(GreenScreenAudioBean audio) {
        if (null == audio) {
            return;
        }
        if (null == mediaPlayer) {
            return;
        }
        if (started) {
            Log.e("123", "已经在走流程了, 不需要再开始");
            return;
        }
        // started is set before the list check, so a bean with no tracks still blocks later starts
        // until stop.
        started = true;
        this.greenScreenAudio = audio;
        if (null != audio.getAudioList() && audio.getAudioList().size() > 0) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // Sets the stored volume, or silence when muted.
            if (muted) {
                mediaPlayer.setVolume(0f, 0f);
            } else {
                mediaPlayer.setVolume((float)audio.getAudioVolume() / 100, (float)audio.getAudioVolume() / 100);
            }
            mediaPlayer.setLooping(false);
            try {
                if (0 == audio.getPlayOrder()) {
                    currentIndex = 0;
                } else {
                    currentIndex = pickRandomIndex();
                }
                mediaPlayer.setDataSource(context, audio.getAudioList().get(currentIndex).getUri());
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                // 走到下一个
                Log.e("123", "设置音乐资源出错， e: " + e);
                // playNext advances from currentIndex, so in order mode a failed track 0 is
                // followed by track 1.
                playNext();
            }
        } else {
            Log.e("123", "没有设置音乐资源，无法播放音乐");
        }
    }

    public void stop() {
        // Stops output, or drops a track still being prepared, and clears the flag. The player is
        // not released, so start can reuse it.
        this.started = false;
        if (null == mediaPlayer) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            Log.e("123", "停止音乐播放有异常，可能需要关注下 e: " + e);
        }
    }

    public interface AudioPlayerListener {
        void onPrepared();
        void onCompleted();
        /**
         * Called after playback of a track begins, with its MediaInfo and its index in the list.
         */
        void onTrackSelected(MediaInfo info, int index);
    }
}
