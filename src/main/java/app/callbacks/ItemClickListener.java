/*
 * Routes clicks by kind to target, cast to the type that kind expects; kinds 0 and 2 then branch
 * on the clicked view's id. Player toggles write the new value to preferences and then refresh the
 * matching button. Any kind other than 0, 1 and 2 takes the DownloadsFragment path, which leaves
 * edit mode by swapping the done and edit buttons and clearing the completed list's selection.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.browser.BrowserFragment;
import app.browser.DownloadsFragment;
import app.media.list.ItemViewHolder;

import com.ne.hdv.R;
import com.ne.hdv.YPlayerActivity;

/**
 * Kind 0: YPlayerActivity zoom/shuffle/repeat buttons. 1: row tap of an ItemViewHolder. 2: promo
 * footer of BrowserFragment. 3: DownloadsFragment done button.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                YPlayerActivity player = (YPlayerActivity) target;
                switch (view.getId()) {
                    case R.id.button_zoom:
                        // Flips the mode by negating the current flag.
                        player.setFullscreen(!player.fullscreen);
                        return;
                    case R.id.button_shuffle:
                        player.shuffleEnabled = !player.shuffleEnabled;
                        player.coreComponent.setBooleanPreference("player_use_shuffle_mode", player.shuffleEnabled);
                        player.updateShuffleButton();
                        return;
                    case R.id.button_repeat:
                        // Off (0) -> all (2) -> one (1) -> off.
                        player.repeatMode = player.repeatMode == 0 ? 2 : player.repeatMode == 2 ? 1 : 0;
                        // Any value other than 0 and 2, 1 included, maps to 0, so an unexpected
                        // stored value resets to off.
                        player.coreComponent.setIntPreference(player.repeatMode, "player_sel_repeat_mode");
                        player.updateRepeatButton();
                        return;
                    default:
                        return;
                }
            case 1:
                ItemViewHolder holder = (ItemViewHolder) target;
                // The position is read at click time, not captured when the row was bound.
                holder.itemListener.onItemClick(holder.getPosition());
                return;
            case 2:
                BrowserFragment fragment = (BrowserFragment) target;
                switch (view.getId()) {
                    case R.id.btn_search:
                    case R.id.btn_reload:
                    case R.id.btn_add:
                    case R.id.btn_queue:
                        // Close: the promo stays hidden for 48 h from now.
                        fragment.appModule.prefs.edit().putLong("delay_show_ad", System.currentTimeMillis()).apply();
                        fragment.bottomExpand.collapse(true);
                        return;
                    default:
                        fragment.bottomExpand.collapse(true);
                        // The tag holds the promoted app's package name. Without a tag the footer
                        // only collapses.
                        Object tag = fragment.bottomExpand.getTag();
                        if (tag != null) {
                            launchApp(fragment, tag.toString());
                        }
                        return;
                }
            default:
                DownloadsFragment downloadsFragment = (DownloadsFragment) target;
                downloadsFragment.doneButton.setVisibility(View.GONE);
                downloadsFragment.editButton.setVisibility(View.VISIBLE);
                // completedFragment may not exist yet, so the selection is cleared only when it
                // does.
                if (downloadsFragment.completedFragment != null) {
                    downloadsFragment.completedFragment.setAllSelected(false);
                }
        }
    }

    // Opens the app when it is installed, else its store page.
    private static void launchApp(BrowserFragment fragment, String packageName) {
        // Returns null when the package is not installed, which selects the store-page intent
        // below.
        Intent intent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // startActivity throws when no app can handle the intent. The error is printed and the
        // click ends without further action.
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
