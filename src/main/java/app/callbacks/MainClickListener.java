/*
 * One click listener class serves many of MainActivity's buttons; each instance is bound to a mode
 * fixed at construction. Tab buttons pause the current tab's fragment and resume the target
 * fragment, then recolor the status bar and select the tab. They read the static
 * MainActivity.currentTab before selectTab changes it. Other modes close panels and overlays,
 * start downloads from the ready queue, or clear the queue or history lists. Others change the
 * history selection, play selected history items or finish the activity. List changes are followed
 * by adapter notification, badge updates and panel toggles, so the views match the data.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.browser.ConfirmDialogCallback;
import app.browser.SearchFragment;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;
import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.DownItem;

import java.util.ArrayList;
import com.ne.hdv.R;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Picks the branch in onClick; any value past 14 falls to the default branch, which switches
     * to the downloads tab.
     */
    public final int mode;

    public MainClickListener(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment searchFragment;
        Fragment settingsFragment;
        Fragment downloadsFragment;
        switch (this.mode) {
            // Pauses the current tab's fragment and, 800 ms later, resets the stored completed
            // count and refreshes its badge. It neither selects a tab nor resumes a fragment.
            case 0:
                // currentTab 0 is the home/search tab, 1 downloads and 2 settings, matching the
                // selectTab calls in the tab branches.
                if (MainActivity.currentTab == 0 && (searchFragment = activity.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = activity.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab == 1 && (downloadsFragment = activity.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                if (activity.completeCountBadge != null) {
                    activity.completeCountBadge.postDelayed(new MainDelayedTask(activity, 2), 800L);
                    return;
                }
                return;
            case 1:
                if (MainActivity.currentTab == 0 && (searchFragment = activity.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 1 && (downloadsFragment = activity.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                // The settings fragment is resumed only when coming from another tab, so tapping
                // the settings tab while on it does not resume it again.
                if (MainActivity.currentTab != 2 && (settingsFragment = activity.settingsFragment) != null) {
                    settingsFragment.onResume();
                }
                activity.applyStatusBarColor(2);
                activity.selectTab(2);
                return;
            case 2:
                this.activity.panelLayout.setVisibility(View.GONE);
                return;
            // Dismisses the prompt, restores the toolbar and resets the search fragment's views.
            case 3:
                this.activity.promptLayout.setVisibility(View.GONE);
                this.activity.toolbarLayout.setVisibility(View.VISIBLE);
                searchFragment = this.activity.homeFragment;
                if (searchFragment != null) {
                    searchFragment.resetViews();
                    return;
                }
                return;
            case 4:
                this.activity.finish();
                return;
            case 5:
                this.activity.overlayLayout.setVisibility(View.GONE);
                return;
            case 6:
                this.activity.toggleQueuePanel(false);
                return;
            // Home button. On the home tab it acts as a back step, not a tab switch. It closes the
            // suggestion panel first; when the browser is shown, it asks through a confirm dialog
            // tagged "v" before moving home.
            case 7:
                int tab = MainActivity.currentTab;
                if (tab == 0 && (searchFragment = activity.homeFragment) != null) {
                    if (searchFragment.suggestionContainer != null && searchFragment.suggestionContainer.getVisibility() == View.VISIBLE) {
                        searchFragment.setPanelVisible(false);
                        return;
                    } else {
                        // The findDialog("v") check keeps repeated taps from stacking a second
                        // confirm dialog.
                        if (searchFragment.browserContainer != null && searchFragment.browserContainer.getVisibility() == View.VISIBLE && searchFragment.findDialog("v") == null) {
                            ConfirmDialog confDialog = ConfirmDialog.newInstance("v");
                            confDialog.setMessage(searchFragment.appRepository.context.getString(R.string.dlg_message_move_home));
                            confDialog.setNegativeLabel(searchFragment.appRepository.context.getString(R.string.cancel));
                            confDialog.setPositiveLabel(searchFragment.appRepository.context.getString(R.string.msg_confirm_close));
                            // The user's answer is handled by ConfirmDialogCallback in mode 1 on
                            // the search fragment.
                            confDialog.stringListener = new ConfirmDialogCallback(searchFragment, 1);
                            searchFragment.showDialog(confDialog);
                        }
                        // On the home tab with a non-null homeFragment this branch always returns.
                        // The tab switch below runs only from another tab, or when homeFragment is
                        // null.
                        return;
                    }
                }
                if (tab == 1 && (downloadsFragment = activity.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = activity.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab != 0 && (searchFragment = activity.homeFragment) != null) {
                    searchFragment.onResume();
                }
                activity.applyStatusBarColor(2);
                activity.selectTab(0);
                return;
            // Starts downloads from the ready queue. A single item is started without any
            // selection; with several, only items selected in the queue adapter are started and
            // removed. An empty selection shows a toast instead.
            case 8:
                if (activity.queueItems == null || activity.queueItems.size() < 1) {
                    return;
                }
                if (activity.queueItems.size() == 1) {
                    // A null lone item leaves the queue, badge and panel as they were.
                    DownItem item = (DownItem) activity.queueItems.get(0);
                    if (item != null) {
                        activity.startDownload(item);
                        activity.queueItems.clear();
                        activity.queueAdapter.notifyDataSetChanged();
                        activity.updateReadyBadge();
                        activity.toggleQueuePanel(false);
                        searchFragment = activity.homeFragment;
                        if (searchFragment != null) {
                            searchFragment.setHeaderVisible(false);
                        }
                    }
                } else {
                    // With no adapter, a multi-item queue is left untouched.
                    if (activity.queueAdapter != null) {
                        ArrayList selected = activity.queueAdapter.selectedItems;
                        if (selected != null && selected.size() > 0) {
                            // The size is read once before the loop. Each selected item is removed
                            // from queueItems and then started, in selection order.
                            int size = selected.size();
                            for (int index = 0; index < size; index++) {
                                DownItem item2 = (DownItem) selected.get(index);
                                if (item2 != null) {
                                    activity.queueItems.remove(item2);
                                    activity.startDownload(item2);
                                }
                            }
                            selected.clear();
                            activity.queueAdapter.notifyDataSetChanged();
                            activity.updateReadyBadge();
                            activity.toggleQueuePanel(false);
                            // The header is hidden only when the queue is empty; unselected items
                            // stay queued.
                            if (activity.queueItems.size() <= 0 && (searchFragment = activity.homeFragment) != null) {
                                searchFragment.setHeaderVisible(false);
                            }
                        } else {
                            AppUtils.showToast(activity.settingsStore.context.getString(R.string.message_select_download), activity);
                            return;
                        }
                    }
                }
                return;
            // Clears the whole queue, then syncs adapter, badge, panel and header as the
            // single-item download path does.
            case 9:
                if (activity.queueItems != null) {
                    activity.queueItems.clear();
                }
                activity.queueAdapter.notifyDataSetChanged();
                activity.updateReadyBadge();
                activity.toggleQueuePanel(false);
                searchFragment = activity.homeFragment;
                if (searchFragment != null) {
                    searchFragment.setHeaderVisible(false);
                    return;
                }
                return;
            case 10:
                this.activity.toggleHistoryPanel(false);
                return;
            // Empties the history list, closes the history panel and hides the search fragment's
            // scroll view.
            case 11:
                if (activity.historyItems != null) {
                    activity.historyItems.clear();
                }
                activity.toggleHistoryPanel(false);
                searchFragment = activity.homeFragment;
                if (searchFragment != null) {
                    searchFragment.setScrollVisible(false);
                    return;
                }
                return;
            case 12:
                this.activity.historyAdapter.clearSelection();
                return;
            case 13:
                this.activity.historyAdapter.selectAll();
                return;
            // Copies the adapter's selection into a new list, which is the one handed to the
            // player, so later selection changes do not alter it.
            case 14:
                ArrayList selection = new ArrayList();
                selection.addAll(activity.historyAdapter.selectedItems);
                if (selection.size() <= 0) {
                    AppUtils.showToast(activity.settingsStore.context.getString(R.string.message_select_play), activity);
                    return;
                }
                activity.toggleHistoryPanel(false);
                // This branch never removes from historyItems, so the scroll view is hidden only
                // if the history was already empty.
                if (activity.historyItems.size() <= 0 && (searchFragment = activity.homeFragment) != null) {
                    searchFragment.setScrollVisible(false);
                }
                // Playback over a non-Wi-Fi connection asks the user first when Wi-Fi-only play is on
                if (activity.coreComponent.prefs.getBoolean("use_wifi_play", true) && !"WIFI".equalsIgnoreCase(AppUtils.getNetworkTypeName(activity))) {
                    activity.showSettingsDialog();
                    return;
                } else {
                    // The selected items travel as the "data_play_items" extra, and 30000 is the
                    // request code reported back with the result.
                    activity.startActivityForResult(new Intent(activity, YPlayerActivity.class).putExtra("data_play_items", selection), 30000);
                    return;
                }
            // Downloads tab. On the home tab, a user who is not ad-free is first shown the
            // interstitial. Then the current fragment pauses, downloads resumes, and after 800 ms
            // the badges are refreshed.
            default:
                if (MainActivity.currentTab == 0 && !activity.coreComponent.isAdFree()) {
                    activity.application.interstitial.showAd(activity);
                }
                if (MainActivity.currentTab == 0 && (searchFragment = activity.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = activity.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab != 1 && (downloadsFragment = activity.downloadsFragment) != null) {
                    downloadsFragment.onResume();
                }
                if (activity.readyCountBadge != null) {
                    // Mode 0 and mode 1 both reset the stored completed count to 0. Mode 0 then
                    // refreshes the ready badge and mode 1 the complete badge.
                    activity.readyCountBadge.postDelayed(new MainDelayedTask(activity, 0), 800L);
                }
                if (activity.completeCountBadge != null) {
                    activity.completeCountBadge.postDelayed(new MainDelayedTask(activity, 1), 800L);
                }
                activity.applyStatusBarColor(2);
                activity.selectTab(1);
        }
    }
}
