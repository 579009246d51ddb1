/*
 * Runs a search when the keyboard's search action fires in IndustryContainerFragment. It hides the
 * soft keyboard, stores the typed text as the container's searchKey, and calls refreshSearch on
 * each IndustryFragment in the activity's supportFragmentManager. Returning true consumes the
 * search action, and any other action returns false so default handling continues.
 */
package app.store.industry

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class SearchEditorActionListener(private val fragment: IndustryContainerFragment) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        fragment.apply {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key: String = searchEdit.text.toString()
                Log.d(tag, "search:$key")
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
                    // The keyboard is hidden only while the input method manager reports itself
                    // active.
                    if (isActive) {
                        hideSoftInputFromWindow(
                            activity.currentFocus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
                searchKey = key
                activity.supportFragmentManager.run {
                    // Only fragments added directly to the activity's manager are scanned, so
                    // IndustryFragments inside child fragment managers are not reached. Inside the
                    // loop, fragment is the loop variable, while searchKey still resolves to the
                    // container through apply.
                    fragments.forEach { fragment ->
                        if (fragment is IndustryFragment) {
                            fragment.refreshSearch(searchKey)
                            Log.d("123", "IndustryFragment refreshSearch key: $searchKey")
                        }
                    }
                }
                return true
            }
            return false
        }
    }
}
