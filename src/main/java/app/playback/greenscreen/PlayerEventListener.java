package app.playback.greenscreen;

import ai.cyvato.dh_live.ui.view.greenview.GreenScreenView;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

import o.f.a.a.a1;
import o.f.a.a.h1;
import o.f.a.a.j1;
import o.f.a.a.k1;
import o.f.a.a.l1;
import o.f.a.a.n2.k;
import o.f.a.a.r2.u;
import o.f.a.a.r2.y;
import o.f.a.a.x1;
import o.f.a.a.z0;

/**
 * ExoPlayer listener for the background video of a GreenScreenView. Only w, n and b act; every
 * other callback is passed on to l1, k1 or u with unchanged arguments.
 */
public class PlayerEventListener implements j1.e {

    public final GreenScreenView view;

    public PlayerEventListener(GreenScreenView view){
        this.view = view;
    }

    @Override
    public void w(int state) {
        // State 3 is ExoPlayer's ready state and 4 is its ended state. Both actions are posted
        // through imageView, so they run on the UI thread rather than in this callback.
        if (state == 3) {
            Log.e("123","ExoPlayer 背景视频加载完毕开始播放");
            // The 300 ms delay keeps the image up briefly after ready before hiding it.
            view.imageView.postDelayed(new HideViewRunnable(this), 300L);
        }
        else if (state == 4) {
            Log.e("123","ExoPlayer 当前背景资源播放完毕");
            view.imageView.post(new GreenScreenReadyRunnable(this));
        }
    }

    @Override
    public void n(ExoPlaybackException error) {
        // Errors are only logged; nothing here retries or resets playback.
        Log.e("123","ExoPlayer onPlayerError: " + error);
    }

    @Override
    public void b() {
        Log.e("123","ExoPlayer 获取到视频第一帧展示");
    }

    @Override
    public void r(j1.b permanentAvailableCommands) {
        l1.a(this, permanentAvailableCommands);
    }

    /**
     * Player events are ignored and not forwarded anywhere.
     */
    @Override
    public void C(j1 player, j1.d playerEvents) {

    }

    @Override
    public void F(boolean playWhenReady, int reason) {
        k1.m(this, playWhenReady, reason);
    }

    @Override
    public void A(boolean flag) {
        l1.r(this, flag);
    }

    @Override
    public void B(Metadata metadata) {
        l1.j(this, metadata);
    }

    @Override
    public void E(int value, boolean flag) {
        l1.d(this, value, flag);
    }

    @Override
    public void I(int width, int height, int rotation, float ratio) {
        u.a(this, width, height, rotation, ratio);
    }

    @Override
    public void K(x1 item, Object payload, int reason) {
        k1.u(this, item, payload, reason);
    }

    @Override
    public void L(z0 item, int reason) {
        l1.h(this, item, reason);
    }

    @Override
    public void N(List list) {
        l1.b(this, list);
    }

    @Override
    public void W(boolean flag, int reason) {
        l1.k(this, flag, reason);
    }

    @Override
    public void Y(TrackGroupArray array, k selection) {
        l1.w(this, array, selection);
    }

    @Override
    public void a() {
        k1.q(this);
    }

    @Override
    public void a0(int width, int height) {
        l1.u(this, width, height);
    }

    @Override
    public void b0(h1 parameters) {
        l1.l(this, parameters);
    }

    @Override
    public void c(boolean flag) {
        l1.s(this, flag);
    }

    @Override
    public void d(y size) {
        l1.x(this, size);
    }

    @Override
    public void f(j1.f oldPosition, j1.f newPosition, int reason) {
        l1.o(this, oldPosition, newPosition, reason);
    }

    @Override
    public void g(int value) {
        l1.m(this, value);
    }

    @Override
    public void h(boolean flag) {
        k1.e(this, flag);
    }

    @Override
    public void h0(o.f.a.a.e2.a_2 attributes) {
        l1.c(this, attributes);
    }

    @Override
    public void i(int value) {
        k1.n(this, value);
    }

    @Override
    public void j0(boolean flag) {
        l1.g(this, flag);
    }

    @Override
    public void l(List list) {
        l1.t(this, list);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        l1.q(this, repeatMode);
    }

    @Override
    public void q(boolean flag) {
        l1.f(this, flag);
    }

    @Override
    public void t(x1 item, int reason) {
        l1.v(this, item, reason);
    }

    @Override
    public void u(float volume) {
        l1.y(this, volume);
    }

    @Override
    public void x(a1 metadata) {
        l1.i(this, metadata);
    }
}
