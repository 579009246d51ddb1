package ai.cyvato.dh_live.ui.activity.common;

import ai.cyvato.dh_live.R;

import app.analytics.AppUtils;
import app.cache.ToastUtil;
import a.a.a.a.c.purchase.VideoDurationUpdater;
import a.a.a.a.c.purchase.VideoPreviewCloseListener;
import a.a.a.a.c.purchase.VideoProgressUpdater;
import a.a.a.a.c.purchase.VideoResetTask;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;
import java.util.Objects;

import o.f.a.a.a1;
import o.f.a.a.f2.r_2;
import o.f.a.a.h1;
import o.f.a.a.j1;
import o.f.a.a.k1;
import o.f.a.a.l1;
import o.f.a.a.l2.f0;
import o.f.a.a.l2.j;
import o.f.a.a.n2.k;
import o.f.a.a.p2.n_2;
import o.f.a.a.q2.i0;
import o.f.a.a.r2.u;
import o.f.a.a.r2.y;
import o.f.a.a.v1;
import o.f.a.a.x1;
import o.f.a.a.z0;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    public Uri videoUri;
    public PlayerView playerView;
    public v1 player;

    public View playButton, controlBar;
    public ImageView playIcon;
    public TextView currentTimeText, durationText;
    public SeekBar seekBar;
    public long durationMs, positionMs;
    public boolean isTrackingTouch = false;

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 1001){

            runOnUiThread(new VideoProgressUpdater(VideoPreviewActivity.this));

            if(messageHandler != null){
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
                player.v(false);
            } else{
                player.v(true);
            }
            playIcon.setVisibility(player.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        videoUri = getIntent().getData();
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
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                positionMs = durationMs * seekBar.getProgress() / seekBar.getMax();
                if(positionMs > durationMs){
                    positionMs = durationMs;
                }
                if(positionMs < 0){
                    positionMs = 0;
                }
                player.b(positionMs);
                currentTimeText.setText(AppUtils.formatSeconds((int) (positionMs/1000)));

                isTrackingTouch = false;
            }
        });

        playButton.setOnClickListener(VideoPreviewActivity.this);
        playerView.setUseController(false);

        // 播放组件
        n_2 bandwidthMeter = new n_2.b(mContext).a();
        o.f.a.a.n2.d.b trackSelectorFactory = new o.f.a.a.n2.d.b();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, trackSelectorFactory);
        v1.b playerBuilder = new v1.b(mContext);
        n.x.a_2.B(!playerBuilder.q);
        playerBuilder.d = trackSelector;
        n.x.a_2.B(!playerBuilder.q);
        playerBuilder.g = bandwidthMeter;
        player = playerBuilder.a();
        player.v(false);
        player.x(new j1.e() {
            @Override
            public void r(j1.b availableCommands) {
                l1.a(this, availableCommands);
            }

            @Override
            public void q(boolean value) {
                l1.f(this, value);
            }

            @Override
            public void b() {
                l1.p(this);
            }

            @Override
            public void L(z0 mediaItem, int reason) {
                l1.h(this, mediaItem, reason);
            }

            @Override
            public void c(boolean value) {
                l1.s(this, value);
            }

            @Override
            public void W(boolean playWhenReady, int reason) {
                l1.k(this, playWhenReady, reason);
            }

            @Override
            public void j0(boolean isPlaying) {
                l1.g(this, isPlaying);
            }

            @Override
            public void w(int playbackState) {
                // 3 为就绪, 4 为播放结束
                if(playbackState == 3){

                    runOnUiThread(new VideoDurationUpdater(this));

                } else if(playbackState == 4){

                    runOnUiThread(new VideoResetTask(this));

                }
            }

            @Override
            public void Y(TrackGroupArray trackGroups, k trackSelections) {
                l1.w(this, trackGroups, trackSelections);
            }

            @Override
            public void t(x1 timeline, int reason) {
                l1.v(this, timeline, reason);
            }

            @Override
            public void x(a1 audioAttributes) {
                l1.i(this, audioAttributes);
            }

            @Override
            public void A(boolean shuffleModeEnabled) {
                l1.r(this, shuffleModeEnabled);
            }

            @Override
            public void g(int repeatMode) {
                l1.m(this, repeatMode);
            }

            @Override
            public void N(List metadataList) {
                l1.b(this, metadataList);
            }

            @Override
            public void b0(h1 playbackParameters) {
                l1.l(this, playbackParameters);
            }

            @Override
            public void n(ExoPlaybackException error) {
                l1.n(this, error);
            }

            @Override
            public void B(Metadata metadata) {
                l1.j(this, metadata);
            }

            @Override
            public void u(float volume) {
                l1.y(this, volume);
            }

            @Override
            public void f(j1.f oldPosition, j1.f newPosition, int reason) {
                l1.o(this, oldPosition, newPosition, reason);
            }

            @Override
            public void F(boolean playWhenReady, int reason) {
                k1.m(this, playWhenReady, reason);
            }

            @Override
            public void a0(int width, int height) {
                l1.u(this, width, height);
            }

            @Override
            public void I(int width, int height, int unappliedRotation, float pixelWidthHeightRatio) {
                u.a(this, width, height, unappliedRotation, pixelWidthHeightRatio);
            }

            @Override
            public void d(y videoSize) {
                l1.x(this, videoSize);
            }

            @Override
            public void E(int trackType, boolean isSelected) {
                l1.d(this, trackType, isSelected);
            }

            @Override
            public void h(boolean loading) {
                k1.e(this, loading);
            }

            @Override
            public void K(x1 timeline, Object manifest, int reason) {
                k1.u(this, timeline, manifest, reason);
            }

            @Override
            public void i(int repeatMode) {
                k1.n(this, repeatMode);
            }

            @Override
            public void C(j1 player, j1.d events) {
                l1.e(this, player, events);
            }

            @Override
            public void l(List cues) {
                l1.t(this, cues);
            }

            @Override
            public void a() {
                k1.q(this);
            }

            @Override
            public void h0(o.f.a.a.e2.a_2 deviceInfo) {
                l1.c(this, deviceInfo);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                l1.q(this, repeatMode);
            }
        });

        playerView.setPlayer(player);
        playerView.setUseController(false);
        messageHandler.sendEmptyMessageDelayed(1001,300);

        o.f.a.a.p2.p_2 dataSourceFactory = new o.f.a.a.p2.p_2(mContext);
        o.f.a.a.g2.f extractorsFactory = new o.f.a.a.g2.f();
        j extractorAdapter = new j(extractorsFactory);
        r_2 drmSessionManagerProvider = new r_2();
        o.f.a.a.p2.r_2 loadErrorHandlingPolicy = new o.f.a.a.p2.r_2();
        z0.c mediaItemBuilder = new z0.c();
        mediaItemBuilder.b = videoUri;
        z0 mediaItem = mediaItemBuilder.a();
        Objects.requireNonNull(mediaItem.b);
        z0.e drmConfiguration = mediaItem.b.c;
        o.f.a.a.f2.u drmSessionManager;
        if(drmConfiguration != null && i0.a >= 18){
            synchronized (drmSessionManagerProvider.a) {
                if(!i0.a(drmConfiguration, drmSessionManagerProvider.b)){
                    drmSessionManagerProvider.b = drmConfiguration;
                    drmSessionManagerProvider.c = drmSessionManagerProvider.a(drmConfiguration);
                }
                drmSessionManager = drmSessionManagerProvider.c;
                Objects.requireNonNull(drmSessionManager);
            }
        } else {
            drmSessionManager = o.f.a.a.f2.u.a;
        }
        f0 mediaSource = new f0(mediaItem, dataSourceFactory, extractorAdapter, drmSessionManager, loadErrorHandlingPolicy, 1024 * 1024, null);
        player.U(mediaSource, true);
        player.prepare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(player != null){
            player.R();
        }

        if(messageHandler != null){
            messageHandler.removeMessages(1001);
        }
    }
}
