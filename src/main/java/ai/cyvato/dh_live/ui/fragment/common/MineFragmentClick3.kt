/*
 * Wraps one MineFragment as a (View) -> Unit callback that sends each clicked view to
 * MineFragment.onMenuClick, and describes itself to reflection as onClick(View).
 */
package ai.cyvato.dh_live.ui.fragment.common

import app.live.detail.MineFragment
import android.view.View
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class MineFragmentClick3(target: MineFragment) : FunctionReference(1, target), (View) -> Unit {

    override fun invoke(view: View) {
        // The receiver is the constructor's fragment, so the cast matches.
        val thize = receiver as MineFragment
        MineFragment.onMenuClick(thize, view)
    }

    override val name: String
        get() = "onClick"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MineFragment::class.java)
    }

    override fun getSignature(): String {
        return "onClick(Landroid/view/View;)V"
    }

}
