/*
 * Click listener that writes the detailName of its AudioDetail to the debug log when clicked.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.AudioDetail;

import android.view.View;

import android.util.Log;

public final class AudioNameClick implements View.OnClickListener {
    public final AudioDetail audio;

    public AudioNameClick(AudioDetail audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(View view) {
        Log.d("demo", this.audio.detailName);
    }
}
