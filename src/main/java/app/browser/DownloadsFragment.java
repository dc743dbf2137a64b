/*
 * Hosts the downloads screen: a ViewPager with three tabs (in-progress downloads, completed
 * downloads and history), a selection toolbar and an optional banner ad. onActivityCreated creates
 * the three child fragments, links each back to this fragment through a listener or field, and
 * registers them with their titles in the pager adapter. The public update methods forward
 * download changes to the matching child, and deleteDownloadItem also refreshes the activity's
 * ready badge. Tabs are told apart by their title strings, so each check compares against the same
 * three string resources.
 */
package app.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseViewPager;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.base.BaseFragment;

import app.ads.PaidEventListener;
import app.callbacks.ItemClickListener;
import app.database.ObjectHolder;
import app.deferred.AdLoadTask;
import app.task.LoadLimiter;
import app.ui.MobileAdsHelper;
import app.wrapper.Wrapper;

import java.util.ArrayList;

public class DownloadsFragment extends BaseFragment {
    public static final int REQUEST_NONE = 0;
    public ImageButton selectButton;
    public ImageButton editButton;
    public ImageButton doneButton;
    public TextView countView;
    public LinearLayout contentLayout;

    public BaseViewPager viewPager;
    public TabLayout tabLayout;

    public AdView adView;
    public DownloadingFragment downloadingFragment;
    public DownloadListFragment completedFragment;
    public HistoryFragment bookmarkFragment;
    public DownloadPagerAdapter pagerAdapter;
    /**
     * Holds the main activity as its target. DownloadActionListener and deleteDownloadItem read it
     * and skip the activity work while it is null.
     */
    public ObjectHolder activityHolder;
    /**
     * A LoadLimiter of 1 that onDestroy releases.
     */
    public final LoadLimiter disposer = new LoadLimiter(1);
    /**
     * Passed to the downloading tab so that its action buttons can reach this fragment.
     */
    public final Wrapper downloadingListener = new Wrapper(this, 12);

    /**
     * Given to the history tab as its dragCallback.
     */
    public final ObjectHolder bookmarkListener = new ObjectHolder(this, 15);

    public DownloadsFragment() {
        // Retaining the instance keeps fields such as activityHolder and the child fragment
        // references across activity recreation.
        this.setRetainInstance(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_downloads;
    }

    /**
     * A count of zero or less clears the title; a count of 3 shows "3 " followed by the
     * selected_items string. While selectionMode is true, the done button takes the place of the
     * edit button.
     */
    public final void updateSelectionCount(int count, boolean selectionMode) {
        if (count <= 0) {
            this.countView.setText("");
        } else {
            this.countView.setText(count + " " + this.appRepository.context.getString(R.string.selected_items));
        }
        this.editButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        this.doneButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * A change is forwarded only while the downloading tab is selected; otherwise it is not
     * applied to that list here.
     */
    public final void onDownloadItemChanged(DownItem downloadItem) {
        if (this.downloadingFragment != null &&
                this.pagerAdapter.getTitleAt(this.tabLayout.getSelectedTabPosition()).equals(this.appRepository.context.getString(R.string.tab_downloading))) {
            this.downloadingFragment.updateDownloadItem(downloadItem);
        }

    }

    /**
     * Unlike updateDownloadItem, this adds the item without the state or progress check, and then
     * recomputes the summary.
     */
    public final void addDownloadItem(DownItem item) {
        DownloadingFragment fragment = this.downloadingFragment;
        if (fragment != null) {
            if (fragment.adapter != null) {
                fragment.adapter.addItem(item);
            }

            if (fragment.recyclerView != null) {
                fragment.recyclerView.setVisibility(View.VISIBLE);
            }

            if (fragment.emptyView != null) {
                fragment.emptyView.setVisibility(View.GONE);
            }

            this.downloadingFragment.updateSummary();
        }

    }

    /**
     * A null item is ignored. Otherwise the row is removed from the downloading tab by its
     * download id, the completed tab reloads in full, and the activity's ready badge is refreshed.
     */
    public final void deleteDownloadItem(DownItem downloadItem) {
        if (downloadItem != null) {
            DownloadingFragment fragment;
            if (this.downloadingFragment != null) {
                String id = downloadItem.getDownloadId();
                fragment = this.downloadingFragment;

                if (fragment.adapter != null) {
                    fragment.adapter.removeItem(id);
                }

                this.downloadingFragment.updateSummary();
            }

            if (this.completedFragment != null) {
                this.completedFragment.reloadItems();
            }
            if (this.activityHolder != null) {
                MainActivity activity = (MainActivity) this.activityHolder.target;
                activity.updateReadyBadge();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View toolbar = this.findView(R.id.main_bar);
        padTopWithStatusBar(toolbar);
        ((ImageButton) this.findView(R.id.back_button)).setOnClickListener(new ActionClickListener(this, 0));
        this.countView = (TextView) this.findView(R.id.toolbar_title);
        this.selectButton = (ImageButton) this.findView(R.id.select_button);
        this.selectButton.setOnClickListener(new ActionClickListener(this, 1));
        this.editButton = (ImageButton) this.findView(R.id.edit_button);
        this.editButton.setOnClickListener(new ActionClickListener(this, 2));
        this.doneButton = (ImageButton) this.findView(R.id.done_button);
        this.doneButton.setOnClickListener(new ItemClickListener(this, 3));
        this.contentLayout = (LinearLayout) this.findView(R.id.content_layout);
        this.viewPager = (BaseViewPager) this.findView(R.id.viewpager_content);
        this.viewPager.setEnableSwipe(false);
        ViewPager viewPager = this.viewPager;
        this.pagerAdapter = new DownloadPagerAdapter(this.getChildFragmentManager());
        this.downloadingFragment = new DownloadingFragment();
        this.downloadingFragment.listener = this.downloadingListener;
        this.completedFragment = new DownloadListFragment();
        this.completedFragment.downloadsFragment = this;
        this.bookmarkFragment = new HistoryFragment();
        this.bookmarkFragment.dragCallback = this.bookmarkListener;

        DownloadPagerAdapter adapter = this.pagerAdapter;
        DownloadingFragment downloadingFragment = this.downloadingFragment;
        String title = this.appRepository.context.getString(R.string.tab_downloading);
        // Each fragment is added together with its title, which keeps the two lists aligned by
        // index; the tab checks in this class look titles up by the selected tab position.
        adapter.fragments.add(downloadingFragment);
        adapter.titles.add(title);

        adapter = this.pagerAdapter;
        DownloadListFragment completedFragment = this.completedFragment;
        title = this.appRepository.context.getString(R.string.tab_completed);
        adapter.fragments.add(completedFragment);
        adapter.titles.add(title);

        adapter = this.pagerAdapter;
        HistoryFragment historyFragment = this.bookmarkFragment;
        title = this.appRepository.context.getString(R.string.title_history);
        adapter.fragments.add(historyFragment);
        adapter.titles.add(title);

        viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout = (TabLayout) this.findView(R.id.tab_layout);
        this.tabLayout.setupWithViewPager(this.viewPager);
        TabLayout layout = this.tabLayout;
        TabSelectedListener tabListener = new TabSelectedListener(this, 0);
        layout.addOnTabSelectedListener(tabListener);

        // Loads the first tab's list right away; refreshTab matches the title to choose which
        // child reloads.
        this.refreshTab(this.pagerAdapter.getTitleAt(0).toString());

        // For ad-free users the banner is hidden. Otherwise it is shown, gets its listeners, and
        // has its loading handed to MobileAdsHelper.runWhenInitialized.
        if (this.appModule.isAdFree()) {
            this.adView = (AdView) this.findView(R.id.ad_banner);
            if (this.adView != null) {
                this.adView.setVisibility(View.GONE);
                return;
            }
        } else {
            this.adView = (AdView) this.findView(R.id.ad_banner);
            if (this.adView != null) {
                this.adView.setVisibility(View.VISIBLE);
                // An AdView accepts its unit id only once, so the id from resources is set only
                // when the layout did not already supply one.
                if (this.adView.getAdUnitId() == null) {
                    this.adView.setAdUnitId(this.appRepository.context.getString(R.string.google_ad_unit_id));
                }
                this.adView.setOnPaidEventListener(new PaidEventListener(this, 8));
                this.adView.setAdListener(new AdLoadListener(this));
                MobileAdsHelper.runWhenInitialized(new AdLoadTask(this, 11));
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The load limiter is released before the fragment is torn down.
        this.disposer.release();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        DownloadingFragment fragment;
        // Only the selected tab is refreshed: the downloading and completed tabs through their
        // onResume, and history through reloadHistory.
        if (this.tabLayout != null && this.pagerAdapter.getTitleAt(this.tabLayout.getSelectedTabPosition()).equals(this.appRepository.context.getString(R.string.tab_downloading))
                && (fragment = this.downloadingFragment) != null) {
            fragment.onResume();
        } else {
            DownloadListFragment downloadListFragment;
            if (this.tabLayout != null && this.pagerAdapter.getTitleAt(this.tabLayout.getSelectedTabPosition()).equals(this.appRepository.context.getString(R.string.tab_completed))
                    && (downloadListFragment = this.completedFragment) != null) {
                downloadListFragment.onResume();
            } else if (this.tabLayout != null && this.pagerAdapter.getTitleAt(this.tabLayout.getSelectedTabPosition()).equals(this.appRepository.context.getString(R.string.title_history))) {
                HistoryFragment historyFragment = this.bookmarkFragment;
                if (historyFragment != null) {
                    historyFragment.reloadHistory();
                }
            }
        }
        super.onResume();
    }

    /**
     * Reloads all three tabs whatever is selected, skipping any child that has not been created.
     */
    public final void refreshAllTabs() {
        if (this.downloadingFragment != null) {
            this.downloadingFragment.reloadDownloadItems();
        }
        if (this.completedFragment != null) {
            this.completedFragment.reloadItems();
        }
        if (this.bookmarkFragment != null) {
            this.bookmarkFragment.reloadHistory();
        }
    }

    /**
     * Switches between the tab bar and the selection content layout and resets the toolbar to its
     * idle buttons. The completed tab's selection mode is switched off whether enabled is true or
     * false.
     */
    public final void showSelectionMode(boolean enabled) {
        this.tabLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        this.contentLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        this.countView.setText("");
        this.editButton.setVisibility(View.VISIBLE);
        this.doneButton.setVisibility(View.GONE);
        this.selectButton.setVisibility(View.VISIBLE);
        DownloadListFragment fragment = this.completedFragment;
        if (fragment != null) {
            fragment.setSelectionMode(false);
        }
    }

    /**
     * Titles are matched ignoring case, so only the tab with that title reloads, and an unknown
     * title reloads nothing. The downloading and completed children are not null-checked, so this
     * must run after onActivityCreated has created them.
     */
    public final void refreshTab(String title) {
        boolean refreshDownloading = title.equalsIgnoreCase(this.appRepository.context.getString(R.string.tab_downloading));
        boolean refreshCompleted = title.equalsIgnoreCase(this.appRepository.context.getString(R.string.tab_completed));
        boolean refreshHistory = title.equalsIgnoreCase(this.appRepository.context.getString(R.string.title_history));
        if (refreshDownloading) {
            this.downloadingFragment.reloadDownloadItems();
        }

        if (refreshCompleted) {
            this.completedFragment.reloadItems();
        }

        if (refreshHistory && this.bookmarkFragment != null) {
            this.bookmarkFragment.reloadHistory();
        }
    }
}
