/*
 * Runs as a Runnable that swaps one of the host's child fragments into its container; on the
 * suggestion path it also closes the soft keyboard.
 */
package app.browser;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;


import com.ne.hdv.R;

/**
 * Mode 0 shows BrowserFragment and any other mode shows SuggestionFragment. Each is created once and
 * reused on later runs.
 */
public final class ShowFragmentTask implements Runnable {
    public final int mode;
    public final SearchFragment host;

    public ShowFragmentTask(SearchFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SearchFragment host = this.host;
                // The swap is skipped when the host has no activity or is not added, because its
                // child fragment manager can only be used while it is attached.
                if (host.getActivity() != null && host.isAdded()) {
                    FragmentManager fragmentManager = host.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (host.browserFragment == null) {
                        host.browserFragment = new BrowserFragment();
                    }

                    transaction.replace(R.id.adapter, host.browserFragment);
                    // commitAllowingStateLoss lets the swap happen even after the host's state has
                    // been saved, at the cost of the change not being restored with that state.
                    transaction.commitAllowingStateLoss();
                }

                return;
            }
            default: {
                SearchFragment host = this.host;
                if (host.getActivity() != null && host.isAdded()) {
                    FragmentManager fragmentManager = host.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (host.suggestionFragment == null) {
                        host.suggestionFragment = new SuggestionFragment();
                    }

                    // The suggestion fragment goes into R.id.day, a different container from the
                    // browser's R.id.adapter, so replacing it leaves the browser fragment in
                    // place.
                    transaction.replace(R.id.day, host.suggestionFragment);
                    transaction.commitAllowingStateLoss();
                    Activity activity = host.getActivity();
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    View currentFocus = activity.getCurrentFocus();
                    // With no focused view there is no window token to hide the keyboard from, so
                    // nothing is done.
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }

                }

                return;
            }
        }
    }
}
