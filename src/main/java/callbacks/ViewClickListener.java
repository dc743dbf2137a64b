/*
 * Sends YPlayerActivity's clicks by kind. Previous and next move through playOrder via playById
 * and show a toast at either end. The other kinds toggle the playlist, the fullscreen mode or the
 * controls.
 */
package callbacks;

import android.view.View;

import app.ui.AppUtils;

import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.R;

/**
 * YPlayerActivity buttons: 0 previous, 1 next, 2 playlist show/hide, 3 fullscreen, 4 tap on the
 * video (controls show/hide).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final YPlayerActivity activity;
    public final int kind;

    public ViewClickListener(YPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        YPlayerActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Steps back through playOrder; "first" before its start.
                int previous = activity.playOrder.indexOf(activity.currentPlayId) - 1;
                // If the current id is not in playOrder, indexOf gives -1 and previous is -2, so
                // the first-video toast shows as it does at index 0.
                if (previous < 0) {
                    AppUtils.showCustomToast(activity.settingsStore.resources.getString(R.string.message_first_video), activity);
                } else {
                    activity.playById(activity.playOrder.get(previous));
                }
                return;
            }
            case 1: {
                String next = activity.getNextPlayId();
                // Uses the same "last" sentinel as the ended-video path, so the button and
                // auto-advance agree on where the list ends.
                if (next.equalsIgnoreCase("last")) {
                    AppUtils.showCustomToast(activity.settingsStore.resources.getString(R.string.message_last_video), activity);
                } else {
                    activity.playById(next);
                }
                return;
            }
            case 2:
                activity.playlistView.setVisibility(activity.playlistView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case 3:
                activity.setFullscreen(!activity.fullscreen);
                return;
            // Any kind other than 0 to 3, not only 4, toggles the controls.
            default:
                activity.controlsLayout.setVisibility(activity.controlsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
