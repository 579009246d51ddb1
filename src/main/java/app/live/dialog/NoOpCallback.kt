/*
 * Shared callback whose onAction has no effect when invoked.
 */
package app.live.dialog

/** [PromptDialog.GenericCallback] 的空实现。 */
object NoOpCallback : PromptDialog.GenericCallback {
    override fun onAction() {}
}
