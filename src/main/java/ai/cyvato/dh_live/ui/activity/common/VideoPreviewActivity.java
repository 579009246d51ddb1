/*
 * Plays one video, whose URI comes from the launching intent, with ExoPlayer, using its own play
 * button, seek bar and time labels in place of the stock player controls. onCreate builds the
 * player, starts it paused and arms message 1001, and handleMessage then re-arms 1001 every 300
 * ms, each time running a VideoProgressUpdater on the UI thread. Dragging the seek bar sets
 * isTrackingTouch and seeks on release. PlayerListener reacts to the ready and ended states by
 * running tasks on the UI thread. onDestroy releases the player and cancels the pending 1001
 * message, which ends the loop.
 */
package ai.cyvato.dh_live.ui.activity.common;

import ai.cyvato.dh_live.R;

import app.analytics.AppUtils;
import app.cache.ToastUtil;
import app.purchase.VideoDurationUpdater;
import app.purchase.VideoPreviewCloseListener;
import app.purchase.VideoProgressUpdater;
import app.purchase.VideoResetTask;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    public Uri videoUri;
    public PlayerView playerView;
    public SimpleExoPlayer player;

    public View playButton, controlBar;
    public ImageView playIcon;
    public TextView currentTimeText, durationText;
    public SeekBar seekBar;
    public long durationMs, positionMs;
    public boolean isTrackingTouch = false;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1001 is the polling tick; any other message goes straight to the base handler.
        if(msg.what == 1001){

            runOnUiThread(new VideoProgressUpdater(VideoPreviewActivity.this));

            if(messageHandler != null){
                // Removing pending 1001 messages before re-posting keeps only one tick queued, so
                // a stray extra 1001 cannot start a second loop at the same rate.
                messageHandler.removeMessages(1001);
                messageHandler.sendEmptyMessageDelayed(1001,300);
            }
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.play_button){
            // 1 为空闲状态
            if(player == null || player.getPlaybackState() == 1){
                return;
            }
            if(player.isPlaying()){
                player.setPlayWhenReady(false);
            } else{
                player.setPlayWhenReady(true);
            }
            // The play icon is shown while not playing and hidden while playing.
            playIcon.setVisibility(player.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        videoUri = getIntent().getData();
        // With no data URI the activity finishes before any player or polling is set up, so
        // onDestroy must tolerate a null player.
        if(videoUri == null){
            finish();
            ToastUtil.showText("未获取到视频源");
            return;
        }

        // top layout
        findViewById(R.id.close_imageview).setOnClickListener(new VideoPreviewCloseListener(VideoPreviewActivity.this));

        // player
        playerView = findViewById(R.id.player_view);
        playButton = findViewById(R.id.play_button);
        playIcon = findViewById(R.id.play_icon);
        controlBar = findViewById(R.id.control_bar);
        currentTimeText = findViewById(R.id.current_time_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.seekbar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set for the length of a drag and cleared only after the seek below has been
                // issued.
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Multiplying before dividing keeps precision in long arithmetic: durationMs
                // 60000, progress 25 and max 100 give 15000 ms, and the label shows
                // formatSeconds(15).
                positionMs = durationMs * seekBar.getProgress() / seekBar.getMax();
                // Clamps positionMs to the range from 0 to durationMs, so an unset or odd duration
                // still produces a valid seek target.
                if(positionMs > durationMs){
                    positionMs = durationMs;
                }
                if(positionMs < 0){
                    positionMs = 0;
                }
                player.seekTo(positionMs);
                currentTimeText.setText(AppUtils.formatSeconds((int) (positionMs/1000)));

                isTrackingTouch = false;
            }
        });

        playButton.setOnClickListener(VideoPreviewActivity.this);
        playerView.setUseController(false);

        // 播放组件
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();
        AdaptiveTrackSelection.Factory trackSelectorFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, trackSelectorFactory);
        player = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // The video is prepared but waits paused until the play button is pressed.
        player.setPlayWhenReady(false);
        player.addListener(new PlayerListener(this));

        playerView.setPlayer(player);
        playerView.setUseController(false);
        // Starts the 300 ms polling loop handled in handleMessage.
        messageHandler.sendEmptyMessageDelayed(1001,300);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(videoUri));
        // Passing true resets the position, so playback starts from the beginning of the new
        // source.
        player.setMediaSource(mediaSource, true);
        player.prepare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(player != null){
            // Releasing the player frees its decoders and other resources; the activity must not
            // use the player after this point.
            player.release();
        }

        if(messageHandler != null){
            // Without this, a queued tick would arrive after destruction and re-arm itself.
            messageHandler.removeMessages(1001);
        }
    }

    /**
     * Player events: ready (3) fills in the duration, ended (4) goes back to the start.
     */
    public static class PlayerListener implements Player.Listener {
        /**
         * The activity whose runOnUiThread the state tasks are posted through, fixed when the
         * listener is constructed.
         */
        public final VideoPreviewActivity owner;

        public PlayerListener(VideoPreviewActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 3 为就绪, 4 为播放结束
            if (playbackState == Player.STATE_READY) {
                owner.runOnUiThread(new VideoDurationUpdater(this));
            } else if (playbackState == Player.STATE_ENDED) {
                owner.runOnUiThread(new VideoResetTask(this));
            }
        }
    }
}
