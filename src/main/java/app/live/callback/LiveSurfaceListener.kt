/*
 * Wraps the TextureView's SurfaceTexture in a Surface and stores it as mSurface once the texture
 * is available. Size changes and frame updates are ignored.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView

class LiveSurfaceListener(private val activity: LiveActivity) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, i: Int, i1: Int) {
        Log.e("123", "onSurfaceTextureAvailable,width: $i,height: $i1")
        activity.mSurface = Surface(surfaceTexture)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, i: Int, i1: Int) {}

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving that
        // to the app.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

    }

}
