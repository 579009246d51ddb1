/*
 * Binds a BackgroundManagerActivity to the MediaSelectAdapter.SelectListener type, keeping only
 * the activity reference, which the constructor sets once.
 */
package app.live.callback;

import ai.cyvato.dh_live.ui.activity.live.BackgroundManagerActivity;

import app.reply.MediaSelectAdapter;

public final class BackgroundCallbackHolder implements MediaSelectAdapter.SelectListener {
    public final BackgroundManagerActivity activity;

    public BackgroundCallbackHolder(BackgroundManagerActivity activity) {
        this.activity = activity;
    }
}
