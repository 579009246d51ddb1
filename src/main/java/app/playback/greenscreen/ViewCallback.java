/*
 * GreenScreenCallback that holds only the green-screen view given at construction and declares no
 * methods of its own.
 */
package app.playback.greenscreen;

import ai.cyvato.dh_live.ui.view.greenview.GreenScreenView;

import app.playback.greenscreen.callback.GreenScreenCallback;

public class ViewCallback implements GreenScreenCallback {

    public final GreenScreenView view;

    public ViewCallback(GreenScreenView view){
        this.view = view;
    }
}
