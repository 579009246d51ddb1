/*
 * Two callback objects whose invoke does nothing, one per save outcome.
 */
package app.live.dialog

/** 保存腾讯二维码成功/失败后交给 LiveConfigDialog.onResult 的回调。 */
internal object TencentSaveSuccess : () -> Unit {
    override fun invoke() {}
}

internal object TencentSaveFailure : () -> Unit {
    override fun invoke() {}
}
