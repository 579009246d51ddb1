/*
 * Closes the image preview screen by finishing its activity when the view it is attached to is
 * clicked.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.ImagePreviewActivity;

import android.view.View;

public final class ImagePreviewCloseListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public ImagePreviewCloseListener(ImagePreviewActivity imagePreviewActivity) {
        this.activity = imagePreviewActivity;
    }
}
