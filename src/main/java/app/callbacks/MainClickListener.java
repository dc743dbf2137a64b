package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.browser.ConfirmDialogCallback;
import app.browser.SearchFragment;
import app.media.list.BaseSelectAdapter;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;
import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.DownItem;

import java.util.ArrayList;
import com.ne.hdv.R;

/**
 * Tab values used here: 0 is homeFragment, 1 is downloadsFragment, 2 is settingsFragment. Tab
 * switches pause the current fragment and resume the target one before selectTab.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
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
            // Pauses the current fragment, and after 800 ms clears the completed count and
            // refreshes that badge. This mode does not change tabs.
            case 0:
                MainActivity mainActivity = this.activity;
                if (MainActivity.currentTab == 0 && (searchFragment = mainActivity.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = mainActivity.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab == 1 && (downloadsFragment = mainActivity.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                View view2 = mainActivity.completeCountBadge;
                if (view2 != null) {
                    view2.postDelayed(new MainDelayedTask(mainActivity, 2), 800L);
                    return;
                }
                return;
            // Switches to settings.
            case 1:
                MainActivity mainActivity2 = this.activity;
                if (MainActivity.currentTab == 0 && (searchFragment = mainActivity2.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 1 && (downloadsFragment = mainActivity2.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                // Settings is resumed only when it is not already current, so a repeat tap does
                // not resume it twice.
                if (MainActivity.currentTab != 2 && (settingsFragment = mainActivity2.settingsFragment) != null) {
                    settingsFragment.onResume();
                }
                mainActivity2.applyStatusBarColor(2);
                mainActivity2.selectTab(2);
                return;
            case 2:
                this.activity.panelLayout.setVisibility(View.GONE);
                return;
            case 3:
                this.activity.promptLayout.setVisibility(View.GONE);
                this.activity.toolbarLayout.setVisibility(View.VISIBLE);
                SearchFragment suggestionFragment = this.activity.homeFragment;
                if (suggestionFragment != null) {
                    suggestionFragment.resetViews();
                    return;
                }
                return;
            case 4:
                int i3 = MainActivity.currentTab;
                this.activity.finish();
                return;
            case 5:
                this.activity.overlayLayout.setVisibility(View.GONE);
                return;
            case 6:
                int i4 = MainActivity.currentTab;
                this.activity.toggleQueuePanel(false);
                return;
            // On the home tab this acts like back instead of reselecting. It hides visible
            // suggestions, or else asks to confirm while the browser is showing. Otherwise it does
            // nothing.
            case 7:
                int tab = MainActivity.currentTab;
                MainActivity mainActivity3 = this.activity;
                if (tab == 0 && (searchFragment = mainActivity3.homeFragment) != null) {
                    View view3 = searchFragment.suggestionContainer;
                    if (view3 != null && view3.getVisibility() == View.VISIBLE) {
                        searchFragment.setPanelVisible(false);
                        return;
                    } else {
                        View view4 = searchFragment.browserContainer;
                        // The "v" dialog is shown only when none is open, so repeated taps do not
                        // stack confirmations.
                        if (view4 != null && view4.getVisibility() == View.VISIBLE && searchFragment.findDialog("v") == null) {
                            ConfirmDialog confDialog = ConfirmDialog.newInstance("v");
                            confDialog.setMessage(searchFragment.appRepository.context.getString(R.string.dlg_message_move_home));
                            confDialog.setNegativeLabel(searchFragment.appRepository.context.getString(R.string.cancel));
                            confDialog.setPositiveLabel(searchFragment.appRepository.context.getString(R.string.msg_confirm_close));
                            confDialog.stringListener = new ConfirmDialogCallback(searchFragment, 1);
                            searchFragment.showDialog(confDialog);
                        }
                        return;
                    }
                }
                if (tab == 1 && (downloadsFragment = mainActivity3.downloadsFragment) != null) {
                    downloadsFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = mainActivity3.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab != 0 && (searchFragment = mainActivity3.homeFragment) != null) {
                    searchFragment.onResume();
                }
                mainActivity3.applyStatusBarColor(2);
                mainActivity3.selectTab(0);
                return;
            // A single queued item starts without needing a selection. With several items, only
            // the selected ones start, and an empty selection only shows a toast.
            case 8:
                MainActivity mainActivity4 = this.activity;
                ArrayList arrayList = mainActivity4.queueItems;
                if (arrayList == null || arrayList.size() < 1) {
                    return;
                }
                if (mainActivity4.queueItems.size() == 1) {
                    DownItem item = (DownItem) mainActivity4.queueItems.get(0);
                    if (item != null) {
                        mainActivity4.startDownload(item);
                        mainActivity4.queueItems.clear();
                        mainActivity4.queueAdapter.notifyDataSetChanged();
                        mainActivity4.updateReadyBadge();
                        mainActivity4.toggleQueuePanel(false);
                        SearchFragment searchFragment4 = mainActivity4.homeFragment;
                        if (searchFragment4 != null) {
                            searchFragment4.setHeaderVisible(false);
                        }
                    }
                } else {
                    BaseSelectAdapter baseSelectAdapter = mainActivity4.queueAdapter;
                    if (baseSelectAdapter != null) {
                        ArrayList arrayList2 = baseSelectAdapter.selectedItems;
                        if (arrayList2 != null && arrayList2.size() > 0) {
                            ArrayList selected = mainActivity4.queueAdapter.selectedItems;
                            int size = selected.size();
                            for (int index = 0; index < size; index++) {
                                DownItem item2 = (DownItem) selected.get(index);
                                if (item2 != null) {
                                    // Each item is removed from the queue before its download
                                    // starts. The header hides only once the queue is empty.
                                    mainActivity4.queueItems.remove(item2);
                                    mainActivity4.startDownload(item2);
                                }
                            }
                            selected.clear();
                            mainActivity4.queueAdapter.notifyDataSetChanged();
                            mainActivity4.updateReadyBadge();
                            mainActivity4.toggleQueuePanel(false);
                            if (mainActivity4.queueItems.size() <= 0 && (searchFragment = mainActivity4.homeFragment) != null) {
                                searchFragment.setHeaderVisible(false);
                            }
                        } else {
                            AppUtils.showToast(mainActivity4.settingsStore.context.getString(R.string.message_select_download), mainActivity4);
                            return;
                        }
                    }
                }
                return;
            // Clears the queue and hides its panel and header. queueAdapter must already be set.
            case 9:
                MainActivity mainActivity5 = this.activity;
                ArrayList arrayList3 = mainActivity5.queueItems;
                if (arrayList3 != null) {
                    arrayList3.clear();
                }
                mainActivity5.queueAdapter.notifyDataSetChanged();
                mainActivity5.updateReadyBadge();
                mainActivity5.toggleQueuePanel(false);
                SearchFragment searchFragment5 = mainActivity5.homeFragment;
                if (searchFragment5 != null) {
                    searchFragment5.setHeaderVisible(false);
                    return;
                }
                return;
            case 10:
                int i6 = MainActivity.currentTab;
                this.activity.toggleHistoryPanel(false);
                return;
            // Clears history, hides its panel and hides the scroll control.
            case 11:
                MainActivity mainActivity6 = this.activity;
                ArrayList arrayList4 = mainActivity6.historyItems;
                if (arrayList4 != null) {
                    arrayList4.clear();
                }
                mainActivity6.toggleHistoryPanel(false);
                SearchFragment searchFragment6 = mainActivity6.homeFragment;
                if (searchFragment6 != null) {
                    searchFragment6.setScrollVisible(false);
                    return;
                }
                return;
            case 12:
                this.activity.historyAdapter.clearSelection();
                return;
            case 13:
                this.activity.historyAdapter.selectAll();
                return;
            // Plays the selected history items.
            case 14:
                int i7 = MainActivity.currentTab;
                MainActivity mainActivity7 = this.activity;
                // The selection is copied, so the intent extra does not share the adapter's list.
                // An empty selection only shows a toast.
                ArrayList arrayList5 = new ArrayList();
                arrayList5.addAll(mainActivity7.historyAdapter.selectedItems);
                if (arrayList5.size() <= 0) {
                    AppUtils.showToast(mainActivity7.settingsStore.context.getString(R.string.message_select_play), mainActivity7);
                    return;
                }
                mainActivity7.toggleHistoryPanel(false);
                if (mainActivity7.historyItems.size() <= 0 && (searchFragment = mainActivity7.homeFragment) != null) {
                    searchFragment.setScrollVisible(false);
                }
                // Playback over a non-Wi-Fi connection asks the user first when Wi-Fi-only play is on
                if (mainActivity7.coreComponent.prefs.getBoolean("use_wifi_play", true) && !"WIFI".equalsIgnoreCase(AppUtils.getNetworkTypeName(mainActivity7))) {
                    mainActivity7.showSettingsDialog();
                    return;
                } else {
                    mainActivity7.startActivityForResult(new Intent(mainActivity7, YPlayerActivity.class).putExtra("data_play_items", arrayList5), 30000);
                    return;
                }
            // Switches to downloads. The interstitial shows only when leaving the home tab without
            // ad-free.
            default:
                MainActivity mainActivity8 = this.activity;
                if (MainActivity.currentTab == 0 && !mainActivity8.coreComponent.isAdFree()) {
                    mainActivity8.application.interstitial.showAd(mainActivity8);
                }
                if (MainActivity.currentTab == 0 && (searchFragment = mainActivity8.homeFragment) != null) {
                    searchFragment.onPause();
                }
                if (MainActivity.currentTab == 2 && (settingsFragment = mainActivity8.settingsFragment) != null) {
                    settingsFragment.onPause();
                }
                if (MainActivity.currentTab != 1 && (downloadsFragment = mainActivity8.downloadsFragment) != null) {
                    downloadsFragment.onResume();
                }
                // Both badges refresh 800 ms after the click.
                View view6 = mainActivity8.readyCountBadge;
                if (view6 != null) {
                    view6.postDelayed(new MainDelayedTask(mainActivity8, 0), 800L);
                }
                View view5 = mainActivity8.completeCountBadge;
                if (view5 != null) {
                    view5.postDelayed(new MainDelayedTask(mainActivity8, 1), 800L);
                }
                mainActivity8.applyStatusBarColor(2);
                mainActivity8.selectTab(1);
        }
    }
}
