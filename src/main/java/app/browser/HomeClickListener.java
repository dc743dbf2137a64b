/*
 * Dispatches clicks on the search host's screen by mode. Mode 0 opens a reward dialog, mode 1
 * dismisses the premium banner and records that in preferences, and mode 2 shows the panel and
 * reloads its suggestions. Any other mode asks for confirmation before deleting all favorites.
 * Each dialog is shown only when no dialog with the same tag is already open.
 */
package app.browser;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ne.hdv.R;

import app.ui.AppPreferences;
import app.ui.ConfirmDialog;
import app.ui.RewardDialog;

public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final SearchFragment host;

    public HomeClickListener(SearchFragment self, int action) {
        this.action = action;
        this.host = self;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                SearchFragment self = host;
                // The "x" tag keeps a second reward dialog from opening while one is showing.
                if (self.findDialog("x") == null) {
                    self.getActivity();
                    RewardDialog dialog = new RewardDialog();
                    dialog.setDialogTag("x");
                    dialog.rewardManager = new BookmarkListener(self);
                    self.showDialog(dialog);
                }
                return;
            }
            case 1: {
                SearchFragment self = host;
                AppPreferences appRepo = self.appModule;
                long currentTimeMillis = System.currentTimeMillis();
                // The dismissal time is committed and the banner show count goes up by one,
                // starting from 0 when unset: a stored 2 becomes 3.
                appRepo.prefs.edit().putLong("delete_premium_banner_time", currentTimeMillis).commit();
                appRepo.setIntPreference(appRepo.prefs.getInt("show_premium_banner_count", 0) + 1, "show_premium_banner_count");

                Animation anim = AnimationUtils.loadAnimation(self.getActivity(), R.anim.slide_out_right);
                // The banner is animated out, and AnimationListener in mode 2 is handed the end of
                // that animation.
                anim.setAnimationListener(new AnimationListener(self, 2));
                self.premiumBanner.startAnimation(anim);

                return;
            }
            case 2: {
                host.setPanelVisible(true);
                // Reloads the suggestions, so sites visited since the panel was built appear.
                SuggestionFragment panel = host.suggestionFragment;
                if (panel != null && panel.queryField != null) {
                    panel.loadSuggestions(panel.queryField.getText().toString());
                }
                return;
            }
            default: {
                SearchFragment self = host;

                if (self.findDialog("v") == null) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("v");
                    dialog.setMessage(self.appRepository.context.getString(R.string.remove_all_favorite));
                    dialog.setNegativeLabel(self.appRepository.context.getString(R.string.cancel));
                    dialog.setDeleteLabel(self.appRepository.context.getString(R.string.delete));
                    // Confirming runs ConfirmDialogCallback in mode 0, which deletes every
                    // favorite and refreshes the host's lists.
                    dialog.stringListener = new ConfirmDialogCallback(self, 0);
                    self.showDialog(dialog);
                }

                return;
            }
        }
    }
}
