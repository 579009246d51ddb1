/*
 * Adapts a no-argument lambda to Runnable so postAction can hand it to View.post.
 */
package ai.cyvato.dh_live.ui.dialog

class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
