/*
 * Hosts a three-page tabbed pager for downloads in progress, finished files and watch history,
 * and, outside premium mode, a banner ad. The host pushes download start, progress, error and
 * success events into this fragment, which routes each to the matching child page. Events from the
 * child pages go back up through the one DownloadFragmentListener. A delete-mode toolbar drives
 * selection and deletion on the finished-files page. onActivityCreated must run before the event,
 * resume and tab methods, because it looks up the views and builds the adapter and child fragments
 * that those methods read.
 */
package com.ne.hdv.fragment;

import ad.helper.openbidding.adview.BidmadBannerAd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewListener;
import com.google.android.material.tabs.TabLayout;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.BaseViewPager;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.LogUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.PlayItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment
        implements DownloadCompleteFragment.DownloadCompleteListener {
    public static final String TAG = "DownloadFragment";

    ImageButton closeButton;
    TextView delCountText;
    ImageButton delButton;
    ImageButton allCheckButton;
    ImageButton allUncheckButton;
    LinearLayout delLayout;
    LinearLayout normalLayout;

    /**
     * Created in setupViewPager and kept here, so download events can reach the pages directly
     * instead of through the pager.
     */
    DownloadingFragment ingFragment;
    DownloadCompleteFragment completeFragment;

    /**
     * Page titles held by this adapter are the keys that onDownloadProgress, onResume and
     * setMenuVisible compare against to tell which page is selected.
     */
    ViewPagerAdapter adapter;

    private BaseViewPager viewPager;

    private TabLayout tabLayout;
    /**
     * Receiver for relayed child events. Every call on it is null-checked, so events are dropped
     * until setListener is called.
     */
    private DownloadFragmentListener listener;

    /**
     * Set only by initAd and cleared in onDestroyView.
     */
    private BidmadBannerAd adView;
    WatchHistoryFragment watchHistoryFragment;
    ConstraintLayout adLayout;

    public DownloadFragment() {
        // A retained instance keeps its fields, including the child fragments, when the activity
        // is recreated on a configuration change.
        setRetainInstance(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        closeButton = (ImageButton) fv(R.id.btn_top_close);
        // Acts only while the delete button is showing, so in normal mode the close button does
        // nothing here.
        closeButton.setOnClickListener(view -> {
            if (delButton.getVisibility() == View.VISIBLE) {
                setDeleteMode(false);
            }
        });

        delCountText = (TextView) fv(R.id.text_top_del_count);
        delButton = (ImageButton) fv(R.id.btn_top_delete);
        delButton.setOnClickListener(view -> deleteItems());

        allCheckButton = (ImageButton) fv(R.id.btn_top_all_check);
        // Swaps to the uncheck button before telling the finished-files page to check everything.
        // onCheckChanged later resyncs both buttons from the page's reported state.
        allCheckButton.setOnClickListener(view -> {
            allCheckButton.setVisibility(View.GONE);
            allUncheckButton.setVisibility(View.VISIBLE);

            if (completeFragment != null)
                completeFragment.setDeleteCheckAll(true);
        });

        allUncheckButton = (ImageButton) fv(R.id.btn_top_all_uncheck);
        allUncheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allCheckButton.setVisibility(View.VISIBLE);
                allUncheckButton.setVisibility(View.GONE);

                if (completeFragment != null)
                    completeFragment.setDeleteCheckAll(false);
            }
        });

        delLayout = (LinearLayout) fv(R.id.layout_delete);
        viewPager = (BaseViewPager) fv(R.id.viewpager);
        viewPager.setEnableSwipe(false);
        // The adapter must exist before the tabs are bound to the pager, and before setMenuVisible
        // reads its first title.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) fv(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Position 0 holds the in-progress page title, so this refreshes the in-progress list when
        // the view is first built.
        setMenuVisible(adapter.getPageTitle(0).toString());

        if (!sp.isPremiumMode()) {
            initAd();
        }
    }

    private void initAd() {
        adLayout = (ConstraintLayout) fv(R.id.ad_view_container);

        // The ad loads even when the container lookup fails; in that case its view is just never
        // attached.
        adView = new BidmadBannerAd(getActivity(), Common.ADOP_ID_DOWNLOAD_BANNER);
        adView.setAdViewListener(new AdViewListener() {
            // The callbacks below only show toasts, and only in debug mode.
            @Override
            public void onLoadAd() {
                // 광고 로딩 성공
                if (LogUtil.DEBUG_MODE) {
                    Util.showToast(getActivity(), "ADOP_ID_DOWNLOAD_BANNER - onLoadAd - ", false);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError adError) {
                // 광고 로딩 실패
                if (LogUtil.DEBUG_MODE) {
                    Util.showToast(getActivity(), "ADOP_ID_DOWNLOAD_BANNER - onFailedAd", false);
                }
            }


            @Override
            public void onClickAd() {
                if (LogUtil.DEBUG_MODE) {
                    Util.showToast(getActivity(), "ADOP_ID_DOWNLOAD_BANNER - onClickAd", false);
                }
            }
        });
        adView.load();

        if (adLayout != null) {
            adLayout.addView(adView.getView());
        }
    }

    @Override
    public void onDestroyView() {
        // Nulled after destroy so a second onDestroyView does not destroy the same ad again.
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
        super.onDestroyView();
    }

    /**
     * Relays in-progress page events to the host listener unchanged.
     */
    DownloadingFragment.DownloadingListener downloadingListener = new DownloadingFragment.DownloadingListener() {
        @Override
        public void onRefreshDownloadCount() {
            if (listener != null)
                listener.onRefreshDownloadCount();
        }

        @Override
        public void onAddDownload(DownItem downItem) {
            if (listener != null)
                listener.onAddDownload(downItem);
        }
    };

    /**
     * Relays a play request from the history page, with its item list and position, to the host.
     */
    WatchHistoryFragment.WatchHistoryListener watchHistoryListener = new WatchHistoryFragment.WatchHistoryListener() {
        @Override
        public void onPlayButtonClicked(ArrayList<PlayItem> historyItemArraylist, int position) {
            if (listener != null)
                listener.onPlayButtonClicked(historyItemArraylist, position);
        }
    };

    /**
     * When the data download has an error
     *
     * @param errorDownItem error DownItem
     * @param errorCode     error code
     */
    public void onDownloadError(DownItem errorDownItem, int errorCode) {
        // The failed item goes through updateProgress so its row reflects the error, and the host
        // then recounts downloads.
        if (ingFragment != null)
            ingFragment.updateProgress(errorDownItem);

        if (listener != null)
            listener.onRefreshDownloadCount();
    }

    /**
     * When the data is in progress
     *
     * @param downItem The data being downloaded.
     */
    public void onDownloadProgress(DownItem downItem) {
        // Progress reaches the in-progress page only while its tab is selected. Updates on other
        // tabs are dropped, and onResume makes the page catch up. Reads adapter and tabLayout, so
        // it needs onActivityCreated to have run.
        if (ingFragment != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(r.s(R.string.down_text_status))) {
            ingFragment.updateProgress(downItem);
            ingFragment.updateDownloadProgressUI();
        }
    }

    /**
     * When the data download starts
     *
     * @param downItem The data being downloaded.
     */
    public void onDownloadStart(DownItem downItem) {
        if (ingFragment != null) {
            // The new item is inserted before the progress UI is redrawn so the redraw includes
            // it.
            ingFragment.insertItem(downItem);
            ingFragment.updateDownloadProgressUI();
        }
    }

    /**
     * When the data download has completed successfully
     *
     * @param downItem download complete DownItem
     */
    public void onDownloadSuccess(DownItem downItem) {
        if (downItem == null)
            return;

        if (ingFragment != null) {
            // The finished item leaves the in-progress list by its download id, and the
            // finished-files list is reloaded to pick it up.
            ingFragment.removeItem(downItem.getDownloadId());
            ingFragment.updateDownloadProgressUI();
        }

        if (completeFragment != null) {
            completeFragment.refreshList();
        }

        if (listener != null) {
            listener.onRefreshDownloadCount();
        }
    }

    @Override
    public void onDeleteMode(boolean delModel) {
        // Called by the finished-files page when it enters or leaves select mode.
        setDeleteMode(delModel);
    }

    @Override
    public void onCheckChanged(int checkCount, boolean isCheckAll) {
        // The count text doubles as the selection flag: deleteItems treats an empty text as
        // nothing selected. With checkCount 3 it shows "3 " followed by the del_selected_title
        // string; 0 clears it.
        if (checkCount <= 0) {
            delCountText.setText("");
        } else {
            delCountText.setText(checkCount + " " + r
                    .s(R.string.del_selected_title));
        }

        allCheckButton.setVisibility(isCheckAll ? View.GONE : View.VISIBLE);
        allUncheckButton.setVisibility(isCheckAll ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // Forwards resume only to the child whose tab is selected, before super. The watch history
        // page matches neither title and gets no call from here.
        if (tabLayout != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(r.s(R.string.down_text_status))
                && ingFragment != null) {
            ingFragment.onResume();
        } else if (tabLayout != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(r.s(R.string.down_text_files))) {
            if (completeFragment != null)
                completeFragment.onResume();
        }
        super.onResume();
    }

    public void refreshList() {
        if (ingFragment != null)
            ingFragment.refreshList();

        if (completeFragment != null)
            completeFragment.refreshList();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager, because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        ingFragment = new DownloadingFragment();
        ingFragment.setListener(downloadingListener);

        completeFragment = new DownloadCompleteFragment();
        completeFragment.setListener(this);

        watchHistoryFragment = new WatchHistoryFragment();
        watchHistoryFragment.setListener(watchHistoryListener);

        // The order of these calls fixes page positions: 0 is in progress, 1 is finished files, 2
        // is watch history. showDownloadTab selects by these positions.
        adapter.addFrag(ingFragment, r.s(R.string.down_text_status));
        adapter.addFrag(completeFragment, r.s(R.string.down_text_files));
        adapter.addFrag(watchHistoryFragment, r.s(R.string.watch_history));
        viewPager.setAdapter(adapter);
    }

    /**
     * Delete the selected internal items from the list.
     */
    private void deleteItems() {

        // Empty count text means onCheckChanged last saw zero checked items, so an information
        // dialog is shown instead of the delete confirmation.
        if (delCountText.getText().toString().isEmpty()) {
            if (fdf("no_select") == null) {
                MessageDialog dlg = MessageDialog.newInstance("no_select");
                dlg.setTitle(r.s(R.string.dlg_delete_title));
                dlg.setMessage(r.s(R.string.dlg_msg_no_selected_item));
                dlg.setPositiveLabel(r.s(R.string.ok));
                sdf(dlg);
            }
        } else {
            if (fdf("delete_selected_items") == null) {
                MessageDialog dlg = MessageDialog.newInstance("delete_selected_items");
                dlg.setTitle(r.s(R.string.dlg_delete_title));
                dlg.setMessage(r.s(R.string.dlg_msg_delete_item));
                dlg.setNegativeLabel(r.s(R.string.str_cancel));
                dlg.setPositiveLabel(r.s(R.string.str_delete));
                dlg.setPositiveListener(new BaseDialogFragment.DialogPositiveListener() {
                    @Override
                    public void onDialogPositive(BaseDialogFragment dialog, String tag) {
                        // Deletion happens only on the positive button; cancel leaves the
                        // selection as it was.
                        completeFragment.deleteItems(false);
                    }
                });
                sdf(dlg);
            }
        }
    }


    private void setMenuVisible(String fragTitle) {
        // Case-insensitive match against the two page titles; any other title, such as watch
        // history, refreshes nothing.
        boolean isDownList = fragTitle.equalsIgnoreCase(r.s(R.string.down_text_status));
        boolean isCompList = fragTitle.equalsIgnoreCase(r.s(R.string.down_text_files));

        if (isDownList) {
            ingFragment.refreshList();
        }
        if (isCompList) {
            completeFragment.refreshList();
        }
    }

    /**
     * Keeps pages and titles in two parallel lists that must stay the same length and order; both
     * addFrag overloads add to both lists at the same index.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void addFrag(Fragment fragment, String title, int position) {
            // Inserting at a position shifts later pages and titles together. A position beyond
            // the current size throws IndexOutOfBoundsException from List.add.
            mFragmentList.add(position, fragment);
            mFragmentTitleList.add(position, title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    private void setDeleteMode(boolean isDelete) {
        // Delete mode hides the tabs, so the user cannot switch pages while selecting.
        tabLayout.setVisibility(isDelete ? View.GONE : View.VISIBLE);

        delLayout.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        // Count text and the check buttons are reset whichever way the mode changes, so a new
        // select session starts with nothing shown as checked.
        delCountText.setText("");
        allCheckButton.setVisibility(View.VISIBLE);
        allUncheckButton.setVisibility(View.GONE);
        delButton.setVisibility(View.VISIBLE);

        // Called with false both when entering and when leaving delete mode.
        if (completeFragment != null)
            completeFragment.selectModeClick(false);
    }


    public void showDownloadTab(int tabPos) {
        // Before onActivityCreated there are no tabs, so the call is ignored.
        if (tabLayout == null) {
            return;
        }
        tabLayout.getTabAt(tabPos).select();
    }

    /**
     * Set event listener
     *
     * @param listener Listener to set
     */
    public void setListener(DownloadFragmentListener listener) {
        this.listener = listener;
    }


    /**
     * Processing on the back of the fragment
     * Mainly used to handle the back key
     *
     * @return returns whether the key has been processed.
     */
    public boolean setBackPress() {
        // Back leaves delete mode and reports the key as handled; otherwise returns false so the
        // caller can handle it.
        if (delLayout != null && delLayout.getVisibility() == View.VISIBLE) {
            setDeleteMode(false);
            return true;
        }
        return false;
    }

    public boolean getPackageList() {
        boolean isExist = false;

        // Looks only at activities that are launcher entries (ACTION_MAIN with CATEGORY_LAUNCHER),
        // not every installed package.
        PackageManager pkgMgr = getActivity().getPackageManager();
        List<ResolveInfo> mApps;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mApps = pkgMgr.queryIntentActivities(mainIntent, 0);
        try {
            for (int i = 0; i < mApps.size(); i++) {
                // Match is by package name prefix, and the loop stops at the first hit.
                if (mApps.get(i).activityInfo.packageName.startsWith(Common.PACKAGE_TM_FILEMANAGER)) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception while scanning reports the package as absent.
            isExist = false;
        }

        return isExist;
    }

    public void startPremiumMode() {

        // adLayout is only set by initAd, so when the fragment started in premium mode this
        // changes no ad view.
        if (adLayout != null) {
            adLayout.setVisibility(sp.isPremiumMode() ? View.GONE : View.VISIBLE);
        }

        if (completeFragment != null) {
            // The finished-files page is also told to switch to premium mode.
            completeFragment.startPremiumMode();
        }
    }

    /**
     * Implemented by the host to receive the download count refreshes, added downloads and history
     * play requests relayed from the child pages.
     */
    public interface DownloadFragmentListener {
        void onRefreshDownloadCount();

        void onAddDownload(DownItem downItem);

        void onPlayButtonClicked(ArrayList<PlayItem> historyItemArraylist, int position);
    }

    public void showAlertMessageDialog(String messageStr) {
        // Uses MessageDialog.TAG for both the lookup and the new dialog, with only an OK button.
        if (fdf(MessageDialog.TAG) == null) {
            MessageDialog dlg = MessageDialog.newInstance(MessageDialog.TAG);
            dlg.setTitle(r.s(R.string.download));
            dlg.setPositiveLabel(r.s(R.string.ok));
            dlg.setMessage(messageStr);
            sdf(dlg);
        }
    }
}
