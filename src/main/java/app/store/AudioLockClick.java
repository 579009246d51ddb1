/*
 * Shared, stateless click listener that only writes a debug log line. One INSTANCE can serve any
 * number of views.
 */
package app.store;

import android.view.View;

import android.util.Log;

public final class AudioLockClick implements View.OnClickListener {
    public static final AudioLockClick INSTANCE = new AudioLockClick();

    @Override
    public final void onClick(View view) {
        Log.d("demo", "lock audio");
    }
}
