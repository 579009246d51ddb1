package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class LiveActivity {

    /**
     * Bound reference to LiveActivity.onClick taking one View, for use where a (View) -> Unit is
     * expected. The receiver is the activity passed in, so holding this keeps that activity
     * reachable.
     */
    internal class OnClick1(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        /**
         * The receiver is always the LiveActivity given to the constructor, so this cast cannot
         * fail.
         */
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        /**
         * name, owner and signature together identify the target for Kotlin reflection and for
         * equality between function references. They must stay in step with the real onClick
         * declaration.
         */
        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        /**
         * JVM descriptor of onClick: one android.view.View parameter and a void return.
         */
        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    /**
     * OnClick10 through OnClick17 and OnClick2 through OnClick9 repeat OnClick1 exactly. They
     * differ only in class name.
     */
    internal class OnClick10(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick11(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick12(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick13(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick14(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick15(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick16(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick17(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick2(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick3(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick4(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick5(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick6(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick7(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick8(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    internal class OnClick9(activity: LiveActivity) : FunctionReference(1, activity),
        Function1<View, Unit> {
        override fun invoke(view: View) {
            (this.receiver as LiveActivity).onClick(view)
        }

        override val name: String
            get() {
                return "onClick"
            }

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(LiveActivity::class.java)
        }

        override fun getSignature(): String {
            return "onClick(Landroid/view/View;)V"
        }
    }

    // One callback type shared by several result launchers; kind selects the handler.
    internal class ResultCallback<O>(
        private val kind: Int,
        private val activity: LiveActivity
    ) : ActivityResultCallback<O> {
        /**
         * Every branch does nothing unless the result code is -1, which is Activity.RESULT_OK.
         * Cancelled pickers leave all state unchanged.
         */
        override fun onActivityResult(o: O) {
            // kind must be 0 to 3. Any other value makes every result throw a
            // NullPointerException.
            when (this.kind) {
                0 -> {
                    // The launcher must use a contract whose output is ActivityResult. Any other
                    // output type fails this cast with a ClassCastException.
                    val result = o as ActivityResult
                    if (result.resultCode == -1) {
                        // If the dialog is null, the result is dropped and the picked media stays
                        // only in the app-wide mediaInfos.
                        val audioManagerDialog = activity.audioManagerDialog
                        if (audioManagerDialog != null) {
                            // Emptiness is captured before addAll. Reading it afterwards would
                            // almost never be 1, and the start broadcast below would not fire. 1
                            // means the list was empty and 0 means it already had entries.
                            val wasEmpty = if (audioManagerDialog.audioInfo.audioList.size != 0) 0 else 1
                            val mediaInfos = LiveApp.getAppContext().mediaInfos
                            // Picked items come from LiveApp's shared mediaInfos, not from the
                            // result Intent. Repeating the same result appends them again, because
                            // duplicates are not filtered.
                            audioManagerDialog.audioInfo.audioList.addAll(mediaInfos)
                            val audioAdapter = audioManagerDialog.audioAdapter
                            audioAdapter.notifyDataSetChanged()
                            // The adapter is notified first, then the dialog refreshes its own
                            // view of the list.
                            audioManagerDialog.refreshList()
                            // The audioForceStart broadcast is sent only when the first items were
                            // just added to an empty list. Appending to a non-empty list never
                            // sends it.
                            if (wasEmpty != 0) {
                                val intent = Intent()
                                intent.setAction("ai.cyvato.dh_live.ui.activity.live.audioForceStart")
                                audioManagerDialog.context.sendBroadcast(intent)
                            }
                        }
                    }
                }
                1 -> {
                    val result2 = o as ActivityResult
                    // A null Intent is treated as no selection. The Intent itself is not read; the
                    // uploaded list is the shared mediaInfos.
                    if (result2.resultCode == -1 && result2.data != null) {
                        val mediaInfos2 = LiveApp.getAppContext().mediaInfos
                        activity.uploadAudioForAutoReply(mediaInfos2)
                    }
                }
                2 -> {
                    val result3 = o as ActivityResult
                    if (result3.resultCode == -1) {
                        val mediaInfos3 = LiveApp.getAppContext().mediaInfos
                        val gptLiveConfigDisplayDialog = activity.gptLiveConfigDisplayDialog
                        // Each missing link, whether the dialog, displayInfo or videoList, is
                        // skipped silently. Only a missing dialog skips the adapter notify as
                        // well.
                        if (gptLiveConfigDisplayDialog != null) {
                            val displayInfo = gptLiveConfigDisplayDialog.displayInfo
                            if (displayInfo != null) {
                                val videoList = displayInfo.videoList
                                if (videoList != null) {
                                    videoList.addAll(mediaInfos3)
                                }
                            }
                            // The adapter is notified even when videoList was null and nothing was
                            // added.
                            val mediaAdapter = gptLiveConfigDisplayDialog.mediaAdapter
                            if (mediaAdapter != null) {
                                mediaAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Runs after a live detail was edited elsewhere and stored on the app context.
                3 -> {
                    val result4 = o as ActivityResult
                    if (result4.resultCode == -1) {
                        // The field is assigned before connectCamera, so the camera connect runs
                        // after liveDetailBean already holds the edited detail.
                        activity.liveDetailBean = LiveApp.getAppContext().editLiveDetail
                        activity.connectCamera()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
