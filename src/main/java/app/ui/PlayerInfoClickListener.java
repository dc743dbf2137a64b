/*
 * Handles the two taps of the player info dialog. Action 0 is the close button, which saves the
 * preference, opens the main activity's history panel and dismisses the dialog; any other action
 * toggles the don't-show-again flag and its checkbox icon.
 */
package app.ui;

import android.view.View;

import com.ne.hdv.MainActivity;

import app.wrapper.Wrapper;
import com.ne.hdv.R;

public final class PlayerInfoClickListener implements View.OnClickListener {

    private final PlayerInfoDialog dialog;
    private final int action;

    public PlayerInfoClickListener(PlayerInfoDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // Stores the inverse of the hidden flag, so a ticked box saves false and keeps the
                // dialog hidden next time.
                dialog.appModule.setBooleanPreference("show_youtube_player_info", !dialog.playerInfoHidden);

                Wrapper hostWrapper = dialog.mainHost;

                if (hostWrapper != null) {
                    MainActivity activity = (MainActivity) hostWrapper.wrapped;

                    // Opens the history panel only when a host wrapper was set on the dialog.
                    activity.toggleHistoryPanel(true);
                }

                dialog.dismiss();

                break;
            default:
                // Flips the flag and swaps the icon to match
                dialog.playerInfoHidden = !dialog.playerInfoHidden;
                dialog.arrowIcon.setImageResource(dialog.playerInfoHidden ? R.drawable.ic_checkbox_on_blue_24 : R.drawable.ic_checkbox_off_gray_24);
        }
    }
}
