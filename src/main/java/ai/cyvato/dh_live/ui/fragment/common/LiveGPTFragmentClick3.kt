/*
 * Acts as a (View) -> Unit click handler bound to one LiveListFragment, sending each view to
 * LiveListFragment.onViewClick, while its name, owner and signature describe onClick(View).
 */
package ai.cyvato.dh_live.ui.fragment.common

import app.live.detail.LiveListFragment
import android.view.View
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class LiveGPTFragmentClick3(target: LiveListFragment) : FunctionReference(1, target), (View) -> Unit {

    override fun invoke(view: View) {
        // The receiver comes from the constructor argument, so this cast matches.
        val thize = receiver as LiveListFragment
        LiveListFragment.onViewClick(thize, view)
    }

    override val name: String
        get() = "onClick"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LiveListFragment::class.java)
    }

    override fun getSignature(): String {
        return "onClick(Landroid/view/View;)V"
    }

}
