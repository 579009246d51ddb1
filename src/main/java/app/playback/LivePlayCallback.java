package app.playback;

/**
 * What LivePlayReceiver is given to reach the playback service; the service passes its
 * LiveMediaPlaybackService.ServiceCallback.
 */
public interface LivePlayCallback {
}
