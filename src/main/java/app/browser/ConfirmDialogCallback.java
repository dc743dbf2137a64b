/*
 * Reacts to a confirmed dialog and ignores the string it receives. Mode 0 clears every favorite in
 * the local database under the host's sessionStore lock and refreshes the host's lists. Any other
 * mode hides the browser and, when the preferences allow it, opens DictocADActivity.
 */
package app.browser;

import android.content.Intent;

import com.ne.hdv.DictocADActivity;
import com.ne.hdv.data.FavoriteItem;

import database.LocalDataStore;
import app.ui.AppPreferences;

public final class ConfirmDialogCallback implements com.ne.hdv.base.StringCallback {
    public final int mode;
    public final SearchFragment host;

    public ConfirmDialogCallback(SearchFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onSelected(String str) {
        switch (mode) {
            case 0: {
                SearchFragment host = this.host;
                synchronized (host.sessionStore) {
                    FavoriteItem.deleteAllFavoriteItems(LocalDataStore.database);
                }
                host.refreshLists();
                return;
            }
            default: {
                SearchFragment host = this.host;
                host.setBrowserVisible(false);

                if (host.appModule.shouldShowDictocAd()) {
                    host.startActivity(new Intent(host.getActivity(), DictocADActivity.class));
                    AppPreferences preferences = host.appModule;
                    long currentTimeMillis = System.currentTimeMillis();
                    // The launch time goes under show_dictoc_ad_time with commit, which writes it
                    // before returning rather than in the background.
                    preferences.prefs.edit().putLong("show_dictoc_ad_time", currentTimeMillis).commit();
                }

                return;
            }
        }
    }
}
