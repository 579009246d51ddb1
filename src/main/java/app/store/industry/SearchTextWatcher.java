/*
 * Keeps the container's search key in step with its search box; only afterTextChanged acts, and
 * the other two callbacks are empty. After each edit it stores the whole text in the host's
 * searchKey and hands it to each IndustryFragment held by the activity's fragment manager through
 * resetSearchKey.
 */
package app.store.industry;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.List;

public class SearchTextWatcher implements TextWatcher {
    public final IndustryContainerFragment host;
    public SearchTextWatcher(IndustryContainerFragment _host){
        this.host = _host;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads searchEdit rather than s; the watcher is attached to searchEdit, so both hold the
        // same text.
        String key = this.host.searchEdit.getText().toString();
        this.host.searchKey = key;

        // getFragments lists only fragments added directly to this manager, so nested children are
        // not reached. The pages made by IndustryPagerAdapter2 are among them because it uses the
        // activity's manager.
        List<Fragment> f = this.host.activity.getSupportFragmentManager().getFragments();
        for(int i=0;i<f.size();i++){
            Fragment f1 = f.get(i);
            if(f1 instanceof IndustryFragment){
                ((IndustryFragment)f1).resetSearchKey(this.host.searchKey);
                Log.d("123", "IndustryFragment resetSearchKey key: "+this.host.searchKey);
            }
        }
    }
}
