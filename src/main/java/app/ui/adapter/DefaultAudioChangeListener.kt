/*
 * An AudioTextAdapter.AudioTextCallback that adds no behavior of its own.
 */
package app.ui.adapter

class DefaultAudioChangeListener : AudioTextAdapter.AudioTextCallback {
}
