package app.display;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

import o.f.a.a.x1;

/**
 * Player listener that turns playback errors and state changes into ExoPlayerWrapper commands sent
 * through its commandSink. It never calls the player itself.
 */
public class PlayerEventListener implements o.f.a.a.j1.e {
    public final ExoPlayerWrapper exoPlayerWrapper;

    public PlayerEventListener(ExoPlayerWrapper exoPlayerWrapper) {
        this.exoPlayerWrapper = exoPlayerWrapper;
    }

    @Override
    public void n(ExoPlaybackException error) {
        // Any playback error sends CMD_STOP, the same command used when playback ends, so the sink
        // cannot tell the two apart by command.
        Log.e(exoPlayerWrapper.tag, "onPlayerError " + error.getMessage());
        exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_STOP);
    }

    @Override
    public void w(int playbackState) {
        // States follow ExoPlayer's Player constants: 3 is STATE_READY, 4 is STATE_ENDED and 1 is
        // STATE_IDLE.
        if (playbackState == 3) {
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged STATE_READY");
            exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_PLAY);
        } else if (playbackState == 4 || playbackState == 1) {
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged STATE_ENDED");
            exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_STOP);
        } else {
            // Other states, such as buffering (2), are only logged and send no command.
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged ???" + playbackState);
        }
    }

    @Override
    public void A(boolean value) {
        // From here on, each callback forwards to a static helper in l1, k1 or u, passing this
        // listener and its arguments unchanged. Only n and w add behaviour.
        o.f.a.a.l1.r(this, value);
    }

    @Override
    public void B(Metadata metadata) {
        o.f.a.a.l1.j(this, metadata);
    }

    @Override
    public void C(o.f.a.a.j1 player, o.f.a.a.j1.d events) {
        o.f.a.a.l1.e(this, player, events);
    }

    @Override
    public void E(int number, boolean flag) {
        o.f.a.a.l1.d(this, number, flag);
    }

    @Override
    public void F(boolean flag, int number) {
        o.f.a.a.k1.m(this, flag, number);
    }

    @Override
    public void I(int first, int second, int third, float ratio) {
        o.f.a.a.r2.u.a(this, first, second, third, ratio);
    }

    @Override
    public void K(x1 timeline, Object manifest, int reason) {
        o.f.a.a.k1.u(this, timeline, manifest, reason);
    }

    @Override
    public void L(o.f.a.a.z0 mediaItem, int reason) {
        o.f.a.a.l1.h(this, mediaItem, reason);
    }

    @Override
    public void N(List list) {
        o.f.a.a.l1.b(this, list);
    }

    @Override
    public void W(boolean flag, int reason) {
        o.f.a.a.l1.k(this, flag, reason);
    }

    @Override
    public void Y(TrackGroupArray trackGroups, o.f.a.a.n2.k selections) {
        o.f.a.a.l1.w(this, trackGroups, selections);
    }

    @Override
    public void a() {
        o.f.a.a.k1.q(this);
    }

    @Override
    public void a0(int width, int height) {
        o.f.a.a.l1.u(this, width, height);
    }

    @Override
    public void b() {
        o.f.a.a.l1.p(this);
    }

    @Override
    public void b0(o.f.a.a.h1 parameters) {
        o.f.a.a.l1.l(this, parameters);
    }

    @Override
    public void c(boolean value) {
        o.f.a.a.l1.s(this, value);
    }

    @Override
    public void d(o.f.a.a.r2.y videoSize) {
        o.f.a.a.l1.x(this, videoSize);
    }

    @Override
    public void f(o.f.a.a.j1.f oldPosition, o.f.a.a.j1.f newPosition, int reason) {
        o.f.a.a.l1.o(this, oldPosition, newPosition, reason);
    }

    @Override
    public void g(int value) {
        o.f.a.a.l1.m(this, value);
    }

    @Override
    public void h(boolean value) {
        o.f.a.a.k1.e(this, value);
    }

    @Override
    public void h0(o.f.a.a.e2.a_2 audioAttributes) {
        o.f.a.a.l1.c(this, audioAttributes);
    }

    @Override
    public void i(int value) {
        o.f.a.a.k1.n(this, value);
    }

    @Override
    public void j0(boolean value) {
        o.f.a.a.l1.g(this, value);
    }

    @Override
    public void l(List list) {
        o.f.a.a.l1.t(this, list);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        o.f.a.a.l1.q(this, repeatMode);
    }

    @Override
    public void q(boolean value) {
        o.f.a.a.l1.f(this, value);
    }

    @Override
    public void r(o.f.a.a.j1.b commands) {
        o.f.a.a.l1.a(this, commands);
    }

    @Override
    public void t(x1 timeline, int reason) {
        o.f.a.a.l1.v(this, timeline, reason);
    }

    @Override
    public void u(float volume) {
        o.f.a.a.l1.y(this, volume);
    }

    @Override
    public void x(o.f.a.a.a1 mediaMetadata) {
        o.f.a.a.l1.i(this, mediaMetadata);
    }
}
