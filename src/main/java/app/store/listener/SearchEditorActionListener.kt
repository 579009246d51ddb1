/*
 * Handles the soft keyboard's search action for MyScriptActivity: it reads the keyword from the
 * activity's search input, hides the keyboard, saves the keyword on the activity and pushes it to
 * every IndustryListFragment in the activity's support fragment manager. Returning true marks the
 * search action as consumed, while every other action id returns false and is left to default
 * handling.
 */
package app.store.listener

import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity
import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.store.industry.IndustryFragment
import app.store.industry.IndustryListFragment

class SearchEditorActionListener(activity: MyScriptActivity?) :
    TextView.OnEditorActionListener {
    val activity: MyScriptActivity?

    init {
        this.activity = activity
    }

    override fun onEditorAction(
        textView: TextView?,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        // The non-null assertion runs before the action check, so a listener built with a null
        // activity throws on any editor action, search or not.
        val activity = this.activity!!
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = activity.searchInput!!.text.toString()
            Log.d(activity.TAG, "search:$keyword")
            //隐藏键盘
            val context = activity.mContext!!
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive) {
                inputMethodManager.hideSoftInputFromWindow(
                    context.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
            // The keyword is stored before the loop, so every IndustryListFragment reads the same
            // value. It is kept even when no such fragment is attached.
            activity.keyword = keyword
            // Only fragments added directly to this manager are listed, and fragments nested as
            // children are not visited.
            val fragmentList = context.supportFragmentManager.fragments
            for (fragment in fragmentList) {
                if (fragment is IndustryListFragment) {
                    fragment.refreshSearch(activity.keyword!!)
                    Log.d("123", "IndustryFragment refreshSearch key: " + activity.keyword)
                }
            }
            return true
        }
        return false
    }
}
