/*
 * Builds one layout that holds an ExoPlayer view, an image overlay and a GL texture view that
 * draws a video alpha mask, and wires them to a player created in the constructor. The player
 * listener and the texture-view callback both receive this view. A background HandlerThread
 * receives update messages and posts the work to the UI thread through the image view. The thread
 * follows window attachment: it is quit on detach and recreated on the next attach.
 */
package ai.cyvato.dh_live.ui.view.greenview;

import app.playback.greenscreen.GreenScreenRunnable;
import app.playback.greenscreen.ViewCallback;
import app.playback.greenscreen.PlayerEventListener;
import app.playback.greenscreen.alphaplayer.render.AlphaVideoRenderer;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.view.greenview.alphaplayer.widget.AlphaVideoGLTextureView;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class GreenScreenView extends RelativeLayout implements Handler.Callback {
    public static final int DEFAULT_STATE = 0;

    public Context context;
    public View inflatedView;
    public PlayerView playerView;
    public ImageView imageView;

    /**
     * This handler is bound to the background thread's looper and is replaced whenever
     * onAttachedToWindow recreates the thread, so senders must read the field at send time.
     */
    public Handler handler;
    private HandlerThread handlerThread;
    private static final int MSG_UPDATA_ALPHA = 1000;

    public SimpleExoPlayer player;

    public AlphaVideoGLTextureView alphaTextureView;
    public Surface alphaSurface;

    public Surface getAlphaSurface() {
        return alphaSurface;
    }

    public GreenScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        HandlerThread thread = new HandlerThread("GreenScreenView");
        thread.start();
        handlerThread = thread;
        handler = new Handler(thread.getLooper(), this);
        //父容器
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.video_view_box, this, true);

        //播放容器
        playerView = findViewById(R.id.video_view);
        //透明蒙板
        imageView = findViewById(R.id.alpha);


        //视频透明蒙版
        alphaTextureView = findViewById(R.id.alphaVideo);
        //设置播放控制器
        alphaTextureView.setPlayerController(new ViewCallback(this));
        //设置视频渲染器
        alphaTextureView.setVideoRenderer(new AlphaVideoRenderer(alphaTextureView));

        // The bandwidth meter and track selector are assigned to the builder before b.build() builds the
        // player. Fields set after the build would have no effect on it.
        DefaultBandwidthMeter defaultLoadControl = new DefaultBandwidthMeter.Builder(context).build();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        SimpleExoPlayer.Builder b = new SimpleExoPlayer.Builder(context);
        b.setTrackSelector(trackSelector);
        b.setBandwidthMeter(defaultLoadControl);
        player = b.build();
        // Playback starts as soon as the media is prepared, without a separate play call.
        player.setPlayWhenReady(true);
        PlayerEventListener listener = new PlayerEventListener(this);
        player.addListener(listener);

        //绑定播放器视图
        playerView.setPlayer(player);
        // Keeps the last frame on screen while the player resets, instead of blanking the view.
        playerView.setKeepContentOnPlayerReset(true);
        //隐藏播放器控制器
        playerView.setUseController(false);
        //视频尺寸缩放模式
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already started a thread, so this only runs after a detach has quit
        // it. Without it, a reattached view would keep a handler whose looper has stopped.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("GreenScreenView");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handlerThread != null) {
            // quit discards any pending messages, so an update queued just before detach is not
            // delivered.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This runs on the background thread; the runnable is posted to the image view so that its
        // work runs on the UI thread, which owns the views.
        if (msg.what == MSG_UPDATA_ALPHA) {
            final Runnable runnable = new GreenScreenRunnable(this);
            imageView.post(runnable);
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }

    //接收设置视频宽高
    public void setAlphaVideoSize(int w, int h) {
        Log.e("123", "设置视频宽高: " + w + "x" + h);
        //设置GLSurface
        alphaTextureView.updateVideoSize(w / 2, h);
    }

    public void setVolume(int volumn) {
        if (player != null) {
            // Maps a 0–100 scale to the player's 0.0–1.0 volume; for example, 50 gives 0.5.
            player.setVolume(volumn / 100f);
        }
    }

}
