package app.playback.greenscreen.callback;

/**
 * The player controller an alpha video view is given (GreenScreenView passes a ViewCallback that
 * holds the view). It declares no methods.
 */
public interface GreenScreenCallback {
}
