/*
 * Runs the app's start screen: a grid of bookmark tiles, a list of most-visited sites, a premium
 * banner and a banner ad. A browser child fragment and a URL-entry child fragment sit above it in
 * containers that are shown or hidden rather than re-added. Text submitted in the URL editor goes
 * through gotoUrl, which turns it into a site address or a search URL and passes it to the browser
 * fragment through goToBrowser. Browser events are relayed to the host through
 * FrontFragmentListener, and the host calls back in through setBackPress, setHomePress,
 * setEditMode and startPremiumMode. refreshMainList rebuilds both lists in place after every
 * change and does nothing until initMainList has created the lists and adapters.
 */
package com.ne.hdv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.ne.hdv.DictocADActivity;
import com.ne.hdv.R;
import com.ne.hdv.adapter.BookmarkAdapter;
import com.ne.hdv.adapter.FavoriteAdapter;
import com.ne.hdv.adapter.ReAdapter;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.common.AddBookmarkDialog;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.PremiumDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.AdInfoItem;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FrontFragment extends BaseFragment {
    public static final String TAG = "FrontFragment";

    TextView urlText;
    NestedScrollView layoutNotice;
    CardView premiumCardView;
    LinearLayout premiumLayout;
    ImageButton premiumCloseButton;

    RecyclerView bookmarkLv;
    LinearLayoutManager bookmarkManager;
    ArrayList<BookmarkItem> bookmarkList;
    BookmarkAdapter bookmarkAdapter;

    /**
     * Five overlay views that are always switched together: visible while the bookmark grid is in
     * edit mode, gone otherwise.
     */
    View editModeView1, editModeView2, editModeView3, editModeView4, editModeView5;
    ImageButton deleteButton;
    RecyclerView favoriteLv;
    LinearLayoutManager favoriteManager;
    ArrayList<FavoriteItem> favoriteList;
    FavoriteAdapter favoriteAdapter;
    LinearLayout emptyFavoriteLayout;

    URLEditFragment urlEditFragment;
    LinearLayout urlEditLayout;

    BrowserFragment browserFragment;
    LinearLayout browserLayout;

    AdView frontBannerLayout;
    /**
     * Host callback. It may be null, so every call through it is guarded.
     */
    private FrontFragmentListener listener;

    /**
     * Upward channel to the host. Browser events are forwarded one-to-one, and setStatusColor gets
     * 1 when the browser is in front and 0 when the start screen or URL editor is.
     */
    public interface FrontFragmentListener {
        void setStatusColor(int status);
        void onAccessYoutube(String url);
        void onShowDownloadDialog(boolean isFile, String url, DownItem downItem);
        void onShowToastMessage(String toastMessage);
        void onReadyButtonClicked();
        void onReadyPlayButtonClicked();
        void onReadyListClear();
        void setEditMode(boolean bEditMode);
        void goHowToUse();
        void onStartPremiumMode();
        void showRewardAd();
        void onGiftAdsButtonClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_front;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutNotice = fv(R.id.layout_notice);

        urlText = fv(R.id.btn_input_url);
        urlText.setOnClickListener(v -> visibleUrlEdit(true));

        browserLayout = fv(R.id.layout_fragment_browser);
        browserLayout.setVisibility(View.GONE);

        browserFragment = new BrowserFragment();
        // Relays browser events to the host unchanged, except for URL-bar taps, which are handled
        // locally.
        browserFragment.setListener(new BrowserFragment.BrowserFragmentListener() {
            @Override
            public void onUrlEditClick(String url) {
                // Opens the URL editor and seeds it with the page's current address.
                visibleUrlEdit(true);
                if (urlEditFragment != null) {
                    urlEditFragment.refershList(url);
                }
            }
            @Override
            public void onWebviewScrolled() {

            }

            @Override
            public void onAccessYoutube(String url) {
                if (listener != null)
                    listener.onAccessYoutube(url);
            }

            @Override
            public void onAccessDownloadUrl(String url, DownItem downItem) {
                if (listener != null)
                    listener.onShowDownloadDialog(true, url, downItem);
            }

            @Override
            public void onShowToast(String str) {
                if (listener != null)
                    listener.onShowToastMessage(str);
            }

            @Override
            public void onReadyButtonClicked() {
                if (listener != null)
                    listener.onReadyButtonClicked();
            }
            @Override
            public void onReadyPlayButtonClicked() {
                if (listener != null)
                    listener.onReadyPlayButtonClicked();

            }
            @Override
            public void onClearReadyList() {
                if (listener != null)
                    listener.onReadyListClear();
            }
        });

        // The browser uses replace plus a back-stack entry. commitAllowingStateLoss lets the
        // commit proceed even after the activity has saved its state, so it does not throw when
        // the post runs late.
        browserLayout.post(() -> {
            if (getActivity() == null || getActivity().getSupportFragmentManager() == null)
                return;
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (ft == null) {
                return;
            }
            // The field is rechecked because the post runs later than the assignment above.
            if (browserFragment == null)
                browserFragment = new BrowserFragment();
            ft.replace(R.id.layout_fragment_browser, browserFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        });

        urlEditLayout = fv(R.id.layout_fragment_url);
        urlEditLayout.setVisibility(View.GONE);

        urlEditFragment = new URLEditFragment();
        // Navigating first means the browser is already visible when the editor closes.
        // visibleUrlEdit then resumes it and reports status colour 1, not 0.
        urlEditFragment.setListener((String url) -> {
            gotoUrl(url);
            visibleUrlEdit(false);
        });

        urlEditLayout.post(()-> {
            if (getActivity() == null || getActivity().getSupportFragmentManager() == null)
                return;
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (ft == null) {
                return;
            }
            if (this.urlEditFragment == null)
                urlEditFragment = new URLEditFragment();
            // The editor is added rather than replaced, and the keyboard is hidden because the
            // editor starts out of view.
            ft.add(R.id.layout_fragment_url, urlEditFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            Util.hideKeyBoard(getActivity());
        });

        frontBannerLayout = fv(R.id.layout_adop_banner_front);

        initPremium();
        // This must run before any refreshMainList call does work; until it has run, the null
        // checks there make refreshes no-ops.
        initMainList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner ad loads only outside premium mode. refreshMainList repeats the load on every
        // refresh.
        if (sp!=null && !sp.isPremiumMode()) {
            initADOPAD();
        }
    }

    @Override
    public void onResume() {
        // The browser fragment's onResume and onPause are called by hand only while its container
        // is visible, so a hidden browser stays paused.
        refreshMainList();

        if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
            browserFragment.onResume();
        }

        super.onResume();

    }

    @Override
    public void onPause() {
        if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
            browserFragment.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(FrontFragmentListener listener) {
        this.listener = listener;
    }

    void gotoUrl(String url) {
        // Each matches() call tests the whole string. The first pattern accepts only the listed
        // character class, so a dot or slash in the text skips it.
        if (url.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힣]*") || url.matches(".* .*")) {
            Common.SITE = getSearchEngine() + Uri.encode(url);
        } else if (url.matches("https.*") || url.matches("http.*")) {
            Common.SITE = url;
        } else if (url.matches(".*.com") ||
                    url.matches(".*.net") ||
                    url.matches(".*.kr") ||
                    url.matches(".*.co.kr") ||
                    url.matches(".*.co") ||
                    url.matches(".*.io") ||
                    url.matches(".*.tech") ||
                    url.matches(".*.org") ||
                    url.matches(".*.or.kr") ||
                    url.matches(".*.cn") ||
                    url.matches(".*.in") ||
                    url.matches(".*.us") ||
                    url.matches(".*.me") ||
                    url.matches(".*.jp") ||
                    url.matches(".*.fr") ||
                    url.matches(".*.id") ||
                    url.matches(".*.biz") ||
                    url.matches(".*.tv") ||
                    url.matches(".*.eu") ||
                    url.matches(".*.in") ||
                    url.matches(".*.pk")) {
            Common.SITE = "https://" + url;
        } else {
            // The text is URL-encoded and appended to the engine prefix.
            Common.SITE = getSearchEngine() + Uri.encode(url);
        }
        // Common.SITE is a shared static that keeps the last resolved address after this call.
        goToBrowser(Common.SITE);
    }

    /**
     * Shows the browser container first, which resumes the browser fragment, then loads the
     * address.
     */
    public void goToBrowser(String url) {
        visibleBrowser(true);

        if (browserFragment != null) {
            browserFragment.goUrl(url);
        }
    }

    /**
     * Hiding the browser stops loading, clears its current data and rebuilds the start-screen
     * lists from storage. Showing it resumes the fragment. In both cases the host gets the
     * matching status colour.
     */
    private void visibleBrowser(boolean bVisible) {
        if (browserLayout != null) {

            browserLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);

            if (!bVisible) {
                if (browserFragment != null) {
                    browserFragment.stopWebViewLoading();
                    browserFragment.clearCurrData();
                }
                refreshMainList();
            } else if (browserFragment != null) {
                browserFragment.onResume();
            }

            if (listener != null)
                listener.setStatusColor(bVisible ? 1 : 0);
        }
    }

    /**
     * Opening the editor over a visible browser pauses the browser and reports status 0; closing
     * it resumes the browser and reports 1. Over the start screen, status is 0 both ways. The
     * keyboard is hidden in every path except showing with an existing editor.
     */
    private void visibleUrlEdit(boolean bVisible) {
        if (urlEditLayout != null) {
            urlEditLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);

            if (bVisible && urlEditFragment != null) {
                urlEditFragment.showKeypad();
            } else {
                Util.hideKeyBoard(getActivity());
            }

            if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE && browserFragment != null) {
                if (bVisible) {
                    browserFragment.onPause();
                } else {
                    browserFragment.onResume();
                }
                if (listener != null)
                    listener.setStatusColor(!bVisible ? 1 : 0);
            } else {
                if (listener != null)
                    listener.setStatusColor(0);
            }
        }
    }

    /**
     * Maps the stored index 0, 1 or 2 to a prefix constant. Any other value takes the default
     * branch, so the first assignment is always overwritten.
     */
    private String getSearchEngine() {
        String searchEngine = Common.SEARCH_ENGINE_GOOGLE;
        switch (sp.getSearchEngine()) {
            case 0: default: searchEngine = Common.SEARCH_ENGINE_GOOGLE; break;
            case 1: searchEngine = Common.SEARCH_ENGINE_NAVER; break;
            case 2: searchEngine = Common.SEARCH_ENGINE_BING; break;
        }
        return searchEngine;
    }

    /**
     * The card's initial visibility comes from a stored flag. It can be swiped away, closed with
     * its button, or tapped to open PremiumDialog, whose buttons lead to the host's purchase or
     * reward-ad flow.
     */
    private void initPremium() {

        premiumCardView = fv(R.id.cardview_premium);
        premiumCardView.setVisibility(sp.isShowPremiumBanner() ? View.VISIBLE : View.GONE);
        implementSwipeDismiss();

        premiumLayout = fv(R.id.layout_premium);
        premiumLayout.setOnClickListener(v -> {
            // The dialog is built only when fdf finds nothing under its tag, so repeated taps do
            // not stack dialogs.
            if (fdf(PremiumDialog.TAG) == null) {
                // 광고제거 대화상자
                PremiumDialog dialog = PremiumDialog.newInstance(PremiumDialog.TAG, getActivity());
                dialog.setListener(new PremiumDialog.PremiumDialogListener() {
                    @Override
                    public void onPurchaseButtonClicked() {
                        if (listener != null) {
                            listener.onStartPremiumMode();
                        }
                    }

                    @Override
                    public void onTrialButtonClicked() {
                        if (listener != null) {
                            listener.showRewardAd();
                        }
                    }

                    @Override
                    public void onNotNowButtonClicked() {
                    }
                });
                sdf(dialog);
            }
        });
        premiumCloseButton = fv(R.id.button_premium_close);
        premiumCloseButton.setOnClickListener(v -> premiumBannerClose());
    }

    /**
     * The lists handed to the adapters are the same objects refreshMainList clears and refills, so
     * notifyDataSetChanged is enough to update the screens. Bookmarks use a five-column grid and
     * favourites a single column.
     */
    void initMainList() {
        editModeView1 = fv(R.id.view_edit_mode1);
        editModeView2 = fv(R.id.view_edit_mode2);
        editModeView3 = fv(R.id.view_edit_mode3);
        editModeView4 = fv(R.id.view_edit_mode4);
        editModeView5 = fv(R.id.view_edit_mode5);

        editModeView1.setVisibility(View.GONE);
        editModeView2.setVisibility(View.GONE);
        editModeView3.setVisibility(View.GONE);
        editModeView4.setVisibility(View.GONE);
        editModeView5.setVisibility(View.GONE);

        deleteButton =  fv(R.id.button_clear_favorite);
        // After confirmation, every stored favourite is deleted and the lists are rebuilt.
        deleteButton.setOnClickListener(v -> {
            if (fdf(MessageDialog.TAG) == null) {
                MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                dialog.setMessage(r.s(R.string.dlg_del_visit_list_msg));
                dialog.setNegativeLabel(r.s(R.string.str_cancel));
                dialog.setDeleteLabel(r.s(R.string.str_delete));
                dialog.setPositiveListener((dlg, input)->{
                    db.deleteAllFavoriteItem();
                    refreshMainList();
                });
                sdf(dialog);
            }
        });

        bookmarkLv = fv(R.id.lv_bookmark);
        bookmarkManager = new GridLayoutManager(getActivity(), 5);
        bookmarkLv.setLayoutManager(bookmarkManager);
        bookmarkList = new ArrayList<>();
        bookmarkAdapter = new BookmarkAdapter(getActivity(), R.layout.item_quick_dial, bookmarkList, new ReAdapter.ReOnItemClickListener() {
            // In delete mode a tap on any tile asks to delete it. refreshMainList adds the add
            // tile and ad tiles only outside delete mode, so only stored bookmarks are tappable
            // here.
            @Override
            public void OnItemClick(int vtype, Object aItem) {
                if (bookmarkAdapter.isDeleteMode()) {
                    if (fdf(MessageDialog.TAG) == null) {
                        MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                        dialog.setMessage(r.s(R.string.dlg_del_bookmark_msg));
                        dialog.setNegativeLabel(r.s(R.string.str_cancel));
                        dialog.setDeleteLabel(r.s(R.string.str_delete));
                        dialog.setPositiveListener((dlg, input)->{
                            db.deleteBookmarkItem((BookmarkItem) aItem);
                            refreshMainList();
                        });
                        sdf(dialog);
                    }
                } else {
                    // Cases are checked in this order: the two special URLs, rowId -1 for the add
                    // tile, rowId -2 for an app tile, and anything else as a stored bookmark
                    // opened in the browser.
                    BookmarkItem bookmarkItem = (BookmarkItem) aItem;
                    if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equalsIgnoreCase("HowToUse")) {
                        if (listener != null) {
                            listener.goHowToUse();
                        }
                    } else if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
                        showVideo();
                    } else if (bookmarkItem.getRowId() == -1L) {
                        // An add-type tile whose id equals the bookmark_vedio string opens the
                        // video page instead of the add dialog.
                        if (bookmarkItem.getBookmarkId().equals(r.s(R.string.bookmark_vedio))) {
                            showVideo();
                        } else {
                            if (fdf(AddBookmarkDialog.TAG) == null) {
                                AddBookmarkDialog dialog = AddBookmarkDialog.newInstance(AddBookmarkDialog.TAG, getActivity(), null);
                                dialog.setListener(new AddBookmarkDialog.AddBookmarkDialogListener() {
                                    @Override
                                    public void onSaveButtonClick(BookmarkItem bookmarkItem) {
                                        // Saving runs in a background task because building the
                                        // bookmark fetches a favicon over the network.
                                        new AddBookmarkItem().execute(bookmarkItem);
                                    }

                                    @Override
                                    public void onCancelButtonClick() {

                                    }
                                });
                                sdf(dialog);
                            }
                        }
                    } else if (bookmarkItem.getRowId() == -2L) {
                        // For -2 tiles, refreshMainList stores the package name in the bookmark
                        // id.
                        launchApp(bookmarkItem.getBookmarkId());
                    } else {
                        String site = bookmarkItem.getBookmarkUrl();
                        visibleBrowser(true);

                        if (browserFragment != null) {
                            browserFragment.goUrl(site);
                        }
                    }
                }
            }

            @Override
            public void OnItemLongClick(int vtype, Object aItem) {
                // A long press on a stored bookmark shows the overlays and tells the host. Add and
                // app tiles (-1, -2) are ignored. The adapter's delete mode is not switched here;
                // setEditMode does that.
                BookmarkItem bookmarkItem = (BookmarkItem) aItem;
                if (bookmarkItem.getRowId() != -1 && bookmarkItem.getRowId() != -2) {
                    editModeView1.setVisibility(View.VISIBLE);
                    editModeView2.setVisibility(View.VISIBLE);
                    editModeView3.setVisibility(View.VISIBLE);
                    editModeView4.setVisibility(View.VISIBLE);
                    editModeView5.setVisibility(View.VISIBLE);

                    if (listener != null)
                        listener.setEditMode(true);
                }
            }
        });
        bookmarkLv.setAdapter(bookmarkAdapter);

        // Reordering by drag only works while the adapter is in delete mode, as the callback
        // reports.
        ItemTouchHelper helper = new ItemTouchHelper(createHelperCallback());
        helper.attachToRecyclerView(bookmarkLv);

        favoriteLv = fv(R.id.lv_mostly_visit);
        favoriteManager = new GridLayoutManager(getActivity(), 1);
        favoriteLv.setLayoutManager(favoriteManager);
        favoriteList = new ArrayList<>();
        favoriteAdapter = new FavoriteAdapter(getActivity(), R.layout.item_favorite, favoriteList, new FavoriteAdapter.FavoriteAdapterListener() {
            @Override
            public void onDeleteButtonClicked(int position, FavoriteItem favoriteItem) {
                if (fdf(MessageDialog.TAG) == null) {
                    MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                    dialog.setMessage(r.s(R.string.dlg_del_visit_item_msg));
                    dialog.setNegativeLabel(r.s(R.string.str_cancel));
                    dialog.setDeleteLabel(r.s(R.string.str_delete));
                    dialog.setPositiveListener((dlg, input)->{
                        db.deleteFavoriteItem(favoriteItem);
                        refreshMainList();
                    });
                    sdf(dialog);
                }
            }

            @Override
            public void OnItemLongClick(int vtype, FavoriteItem favoriteItem) {
                // Nothing To Do
            }

            @Override
            public void OnItemClick(int vtype, FavoriteItem favoriteItem) {
                String site = favoriteItem.getFavoriteSite();
                if (site != null && !TextUtils.isEmpty(site)) {

                    visibleBrowser(true);

                    if (browserFragment != null) {
                        browserFragment.goUrl(site);
                    }

                }
            }
        });
        favoriteLv.setAdapter(favoriteAdapter);

        emptyFavoriteLayout =  fv(R.id.layout_empty_mostly_visit);
    }

    /**
     * Returns true when this fragment handled the press. An open editor is closed first. In the
     * browser it asks before going home and returns true even while the dialog waits. Only a
     * confirmed move hides the browser and may open DictocADActivity, whose launch time is then
     * stored.
     */
    public boolean setHomePress() {

        if (urlEditLayout != null && urlEditLayout.getVisibility() == View.VISIBLE) {
            visibleUrlEdit(false);
            return true;
        }
        if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
            if (fdf(MessageDialog.TAG) == null) {
                MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                dialog.setMessage(r.s(R.string.dlg_message_move_home));
                dialog.setNegativeLabel(r.s(R.string.cancel));
                dialog.setPositiveLabel(r.s(R.string.move));
                dialog.setPositiveListener((dlg, input)->{
                    visibleBrowser(false);
                    if (sp.isShowDictocAD()) {
                        Intent dictoc = new Intent(getActivity(), DictocADActivity.class);
                        startActivity(dictoc);
                        sp.setShowDictocAD(System.currentTimeMillis());
                    }
                });
                sdf(dialog);
            }
            return true;
        }

        return false;
    }

    /**
     * Order: close the editor, then step back in browser history. When onPrevButtonClicked reports
     * no step was taken, the browser is hidden. Returns false on the start screen so the host
     * handles the press.
     */
    public boolean setBackPress() {
        if (urlEditLayout != null && urlEditLayout.getVisibility() == View.VISIBLE) {
            visibleUrlEdit(false);
            return true;
        }
        if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
            if (browserFragment != null) {
                if (browserFragment.onPrevButtonClicked()) {

                } else {
                    visibleBrowser(false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Needs initMainList to have run, because the overlay views are used without null checks. The
     * refresh then drops or restores the add and ad tiles to match the new mode.
     */
    public void setEditMode(boolean bEdit) {
        if (bookmarkAdapter != null) {
            bookmarkAdapter.setDeleteMode(bEdit);
        }
        editModeView1.setVisibility(bEdit ? View.VISIBLE : View.GONE);
        editModeView2.setVisibility(bEdit ? View.VISIBLE : View.GONE);
        editModeView3.setVisibility(bEdit ? View.VISIBLE : View.GONE);
        editModeView4.setVisibility(bEdit ? View.VISIBLE : View.GONE);
        editModeView5.setVisibility(bEdit ? View.VISIBLE : View.GONE);

        refreshMainList();
    }

    /**
     * Rebuilds both lists from storage on every call: first-run setup, then stored bookmarks, then
     * app and add tiles, then up to nine favourites, then button and empty-state visibility and a
     * fresh ad load.
     */
    void refreshMainList() {
        if (bookmarkList == null || favoriteList == null) {
            return;
        }
        if (bookmarkAdapter == null || favoriteAdapter == null) {
            return;
        }

        bookmarkList.clear();
        favoriteList.clear();

        // On first run a hidden-id "HowToUse" bookmark is stored once and the flag is cleared, so
        // it is never inserted again.
        if (sp.isFirstSetHowToUse()) {
            BookmarkItem howItem = new BookmarkItem();
            howItem.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            howItem.setBookmarkShowing(false);
            // The next database id serves as its sort order.
            howItem.setBookmarkOrder((int) db.getNextDBId("bookmarks"));
            howItem.setBookmarkAt(System.currentTimeMillis());
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_diy_blue_50);
            howItem.setBookmarkIcon(ImageUtil.getImageBytes(icon));
            howItem.setBookmarkName(getString(R.string.str_how_to_use));
            howItem.setBookmarkUrl("HowToUse");
            db.insertOrUpdateBookmarkItem(howItem);

            sp.setFirstSetHowToUse(false);
        }

        ArrayList<BookmarkItem> tBookmark = new ArrayList<>();
        tBookmark.addAll(db.getBookmarkItems());
        if (tBookmark.size() > 0) {
            // Assumes every stored bookmark has a non-null URL. As soon as any stored bookmark has
            // a normal URL, the "HowToUse" tile is deleted. For example, [HowToUse] keeps it,
            // while [HowToUse, a news site] shows only the news site after the reload.
            for (BookmarkItem item : tBookmark) {
                if (!item.getBookmarkUrl().equalsIgnoreCase("HowToUse") &&
                    !item.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
                    db.deleteBookmarkItem("HowToUse");
                    break;
                }
            }
            // Any "DoItYourself" bookmark is removed whenever at least one bookmark exists, and
            // the list is re-read so the deletions show.
            db.deleteBookmarkItem("DoItYourself");
            bookmarkList.addAll(db.getBookmarkItems());
        }

        if (bookmarkAdapter != null && !bookmarkAdapter.isDeleteMode()) {
            if (r.d(getActivity(), R.drawable.ic_add_navy_24) != null) {
                if (!sp.isPremiumMode()) {
                    ArrayList<AdInfoItem> list = app.getAdInfoItems();
                    if (list != null && list.size() > 0) {
                        for (AdInfoItem item : list) {
                            // App tiles are not stored. They are rowId -2 rows that carry the icon
                            // address in the URL field and the package name in the id.
                            bookmarkList.add(new BookmarkItem()
                                    .setBookmarkName(item.getTitle())
                                    .setRowId(-2)
                                    .setBookmarkUrl(item.getIcon())
                                    .setBookmarkId(item.getPackageName()));
                        }
                    }
                }
                // This is counted after the app tiles, so those tiles take slots. With N stored
                // bookmarks and A app tiles, the add tile appears only when N + A is below
                // Common.MAX_BOOKMARK_COUNT.
                if (bookmarkList.size() < Common.MAX_BOOKMARK_COUNT)
                    bookmarkList.add(new BookmarkItem()
                            .setBookmarkName(r.s(R.string.str_add_bookmark))
                            .setRowId(-1)
                            .setBookmarkId(r.s(R.string.add_new)));
            }
        }

        ArrayList<FavoriteItem> tFavorite = new ArrayList<>();
        tFavorite.addAll(db.getFavoriteItems());
        if (tFavorite.size() > 0) {
            for (FavoriteItem item : tFavorite) {

                // Only the first nine favourites in storage order are kept. The loop still visits
                // the rest but adds nothing.
                if (favoriteList.size() < 9) {
                    favoriteList.add(item);
                }
            }
        }

        bookmarkAdapter.notifyDataSetChanged();
        favoriteAdapter.notifyDataSetChanged();

        if (deleteButton != null) {
            // The clear-all button and the empty-state layout are opposites: the button shows only
            // when there is at least one favourite.
            deleteButton.setVisibility(favoriteList.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (emptyFavoriteLayout != null) {
            emptyFavoriteLayout.setVisibility(favoriteList.size() > 0 ? View.GONE : View.VISIBLE);
        }

        if (!sp.isPremiumMode())
            initADOPAD();
    }

    /**
     * Opens a fixed page from Common in the browser, the same way showHelp does.
     */
    public void showVideo() {
        goToBrowser(Common.MAIN_JMOBILE_VIDEO_INSTAGRAM);
    }

    public void showHelp() {
        goToBrowser(Common.MAIN_JMOBILE_HELP_CENTER);
    }

    /**
     * Hides the ad banner and premium card and tells the browser. The refresh drops app tiles once
     * the preference reports premium mode.
     */
    public void startPremiumMode() {
        if (frontBannerLayout != null)
            frontBannerLayout.setVisibility(View.GONE);

        if (premiumCardView != null)
            premiumCardView.setVisibility(View.GONE);

        if (browserFragment != null)
            browserFragment.startPremiumMode();

        refreshMainList();
    }

    /**
     * Forwards to the browser fragment; these calls do nothing before it exists.
     */
    public void showLottieButton(boolean bShow) {
        if (browserFragment != null) {
            browserFragment.readyDownload(bShow);
        }
    }

    public void showPlayLottieButton(boolean bShow) {
        if (browserFragment != null) {
            browserFragment.readyPlay(bShow);
        }
    }

    /**
     * Builds a new AdRequest and loads it into the banner on each call, replacing the ad shown.
     */
    private void initADOPAD() {

        if (frontBannerLayout != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            frontBannerLayout.loadAd(adRequest);
        }
    }

    /**
     * Runs on a background thread, then stores the bookmark and refreshes on the main thread. The
     * item passed in is changed in place and then saved.
     */
    class AddBookmarkItem extends AsyncTask<BookmarkItem, Void, BookmarkItem> {

        @Override
        protected BookmarkItem doInBackground(BookmarkItem... bookmarkItems) {
            BookmarkItem bookmarkItem = bookmarkItems[0];

            Bitmap bitmap = null;
            String url = bookmarkItem.getBookmarkUrl();
            if (!TextUtils.isEmpty(url)) {
                String host = Uri.parse(url).getHost();
                String iconUrl = host + "/favicon.ico";
                if (!iconUrl.contains("http://") && !iconUrl.contains("https://")) {
                    iconUrl = "http://" + iconUrl;
                }
                bitmap = ImageUtil.getImageFromURLNonTask(iconUrl);
                // An empty name defaults to the host. The icon is set only when a bitmap was
                // fetched, and otherwise is left as it was.
                if (TextUtils.isEmpty(bookmarkItem.getBookmarkName())) {
                    bookmarkItem.setBookmarkName(host);
                }
            }

            if (bitmap != null) {
                bookmarkItem.setBookmarkIcon(ImageUtil.getImageBytes(bitmap));
            }
            return bookmarkItem;
        }

        @Override
        protected void onPostExecute(BookmarkItem bookmarkItem) {
            // Runs on the main thread after the background step, so the storage write, list
            // rebuild and toast happen in order.
            db.insertOrUpdateBookmarkItem(bookmarkItem);
            refreshMainList();

            if (listener != null)
                listener.onShowToastMessage(r.s(R.string.msg_toast_bookmarked));
        }
    }

    /**
     * Shows one OK-only warning, with the same tag guard against duplicate dialogs as the other
     * MessageDialogs.
     */
    private void showYoutubeAlert() {
        if (fdf(MessageDialog.TAG) == null) {
            MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
            dialog.setTitle(r.s(R.string.warning));
            dialog.setMessage(r.s(R.string.alert_youtube));
            dialog.setPositiveLabel(r.s(R.string.ok));
            sdf(dialog);
        }
    }

    /**
     * Uses the platform AlertDialog; the OK button only closes it.
     */
    private void showWarningAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.alert_wanning);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Launches an installed app through its launch intent, or otherwise opens the store page for
     * the package. A null launch intent makes addFlags throw, which lands in the catch and also
     * opens the store page.
     */
    private void launchApp(String packageName) {

        try {
            Intent intent;

            if (getPackageList(packageName)) {
                intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Scans all launcher activities with a prefix match, so "com.example" also counts as installed
     * when only "com.example.pro" is present. A failure during the scan counts as not installed.
     */
    private boolean getPackageList(String packageName) {
        PackageManager pm = getActivity().getPackageManager();

        boolean isInstalled = false;
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, 0);
        try {
            for(int counter = 0; counter < availableActivities.size(); counter++) {
                ResolveInfo ri = availableActivities.get(counter);
                if(ri.activityInfo.packageName.startsWith(packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return isInstalled;
    }

    /**
     * Returns true when storage returns null or fewer than Common.MAX_BOOKMARK_COUNT bookmarks. It
     * queries storage twice.
     */
    private boolean checkBookmarkLimit() {
        if (db.getBookmarkItems() == null || db.getBookmarkItems().size() < Common.MAX_BOOKMARK_COUNT) {
            return true;
        }
        return false;
    }

    private ItemTouchHelper.Callback createHelperCallback() {
        // Drag works in all four directions and swipe is turned off. Every onMove is written
        // through at once by moveItem.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Read each time a long press starts, so turning delete mode on or off applies
                // without re-attaching the helper.
                return bookmarkAdapter.isDeleteMode();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };
        return simpleItemTouchCallback;
    }

    /**
     * Moves the item, then rewrites every bookmark's order counting down. After a move in a
     * three-item list, the orders are 3, 2, 1 from first to last. Because onMove fires for each
     * position crossed, one drag can write every row several times.
     */
    private void moveItem(int oldPosition, int newPosition) {

        BookmarkItem i = bookmarkList.get(oldPosition);
        bookmarkList.remove(oldPosition);
        bookmarkList.add(newPosition, i);

        bookmarkAdapter.notifyItemMoved(oldPosition, newPosition);

        for (int index = 0; index < bookmarkList.size(); index++) {
            BookmarkItem item = bookmarkList.get(index);
            item.setBookmarkOrder(bookmarkList.size() - index);
            db.updateBookmarkOrder(item);
        }
    }

    /**
     * The card's parent must be a CoordinatorLayout, since its layout params are cast to that
     * type. Unlike the close button, a swipe only hides the card and stores no dismissal time.
     */
    private void implementSwipeDismiss() {
        SwipeDismissBehavior swipe = new SwipeDismissBehavior();
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        swipe.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                premiumCardView.setVisibility(View.GONE);
            }

            @Override
            public void onDragStateChanged(int i) {
            }
        });

        // The behaviour works only once it is attached to the card's CoordinatorLayout params.
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) premiumCardView.getLayoutParams();
        coordinatorParams.setBehavior(swipe);
    }

    /**
     * The dismissal time is stored first, so it is kept even if the animation does not finish. The
     * card stays visible while it slides out and is set GONE only when the animation ends.
     */
    private void premiumBannerClose() {
        sp.setDeletePremiumBannerTime(System.currentTimeMillis());
        Animation recycler_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        recycler_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                premiumCardView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        premiumCardView.startAnimation(recycler_anim);
    }
}
