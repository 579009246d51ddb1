/*
 * Binds a BackgroundManagerActivity to the BackgroundNameDialog.BackgroundNameListener type,
 * keeping only the activity reference, which the constructor sets once.
 */
package app.live.callback;

import app.live.dialog.BackgroundNameDialog;

import ai.cyvato.dh_live.ui.activity.live.BackgroundManagerActivity;

public final class BackgroundActivityHolder implements BackgroundNameDialog.BackgroundNameListener {
    public final BackgroundManagerActivity activity;

    public BackgroundActivityHolder(BackgroundManagerActivity activity) {
        this.activity = activity;
    }
}
