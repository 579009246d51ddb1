/*
 * Names player operations from INIT through PREPARE, PLAY_END, PLAY_NEXT to DESTROY.
 */
package ai.cyvato.dh_live.bean.live

enum class LivePlayerOptEnum{
    INIT,
    PREPARE,
    PLAY_END,
    PLAY_NEXT,
    DESTROY
}
