/*
 * Dispatches Handler messages to a UI target chosen by mode. Depending on the mode it re-expands
 * the main layout, shows settings feedback, rebuilds the site suggestion list from the query text,
 * or routes dialog button clicks and dismissals. Each message is handled on the looper given to
 * the constructor, or on the calling thread's looper for the constructors without one.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browser.SuggestionFragment;
import app.browser.SettingsFragment;
import app.media.list.SuggestionAdapter;
import app.ui.AppUtils;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The mode fixes the type of target: 0 is a MainActivity, 1 a SettingsFragment, 2 a
 * SuggestionFragment and 3 a WeakReference to a DialogInterface; other modes ignore messages. A
 * target of the wrong type fails with ClassCastException on the first message.
 */
public final class MessageHandler extends Handler {
    public final int mode;
    public Object target;

    /**
     * The no-argument form fixes mode 3 and leaves target null, so a WeakReference to the dialog
     * must be assigned before any button message arrives.
     */
    public MessageHandler() {
        this.mode = 3;
    }

    public MessageHandler(Object obj, Looper looper, int i) {
        super(looper);
        this.mode = i;
        this.target = obj;
    }

    public MessageHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // Mode 0 ignores the message content and re-applies setExpanded(true) only when
                // the layout already reports expanded; a collapsed layout is left alone.
                if (mainActivity.mainExpandLayout.expanded) {
                    mainActivity.mainExpandLayout.setExpanded(true);
                    return;
                }
                return;
            case 1:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                if (message.what == 0) {
                    // what 0 shows a toast, and any exception from it is swallowed so the handler
                    // keeps running.
                    try {
                        AppUtils.showCustomToast("Delete completed", settingsFragment.getActivity());
                    } catch (Exception e) {
                    }
                } else if (message.what == 1) {
                    // what 1 resets the hint to "0 " followed by the select_sites string.
                    settingsFragment.hintLabel.setText("0 " + settingsFragment.getActivity().getResources().getString(R.string.select_sites));
                }
                return;
            case 2:
                SuggestionFragment suggestionFragment = (SuggestionFragment) this.target;
                if (message.what == 0) {
                    // The list is created on first use and cleared, so each message fully replaces
                    // the previous results.
                    if (suggestionFragment.suggestionItems == null) {
                        suggestionFragment.suggestionItems = new ArrayList();
                    }
                    suggestionFragment.suggestionItems.clear();
                    String obj = suggestionFragment.queryField.getText().toString();
                    Iterator it = suggestionFragment.siteNames.iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        // Matching is a case-sensitive substring test, so the query "ab" keeps
                        // "tab" but not "TAB", and an empty query keeps every site name.
                        if (str.contains(obj)) {
                            suggestionFragment.suggestionItems.add(str);
                        }
                    }
                    SuggestionAdapter suggestionAdapter = suggestionFragment.suggestionAdapter;
                    // The adapter receives the same list object and takes the query as its filter
                    // before redrawing.
                    suggestionAdapter.items = suggestionFragment.suggestionItems;
                    suggestionAdapter.filter = obj;
                    suggestionAdapter.notifyDataSetChanged();
                }
                return;
            case 3:
                // -3, -2 and -1 are the DialogInterface BUTTON_NEUTRAL, BUTTON_NEGATIVE and
                // BUTTON_POSITIVE codes. For these, message.obj must hold the OnClickListener, and
                // the dialog passed is null once the weak reference is cleared. what 1 instead
                // expects message.obj to be the dialog itself and dismisses it.
                if (message.what == -3 || message.what == -2 || message.what == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                } else if (message.what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                return;
        }
    }
}
