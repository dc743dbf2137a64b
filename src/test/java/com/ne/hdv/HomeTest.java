/*
 * Robolectric tests for the home screen: the MainActivity that StartApp.launch returns, its
 * SearchFragment with the suggestion panel, the bookmark and most-visited grids, and the embedded
 * BrowserFragment's WebView. Input arrives as taps, editor actions and direct calls on the
 * WebViewClient and WebChromeClient taken from the WebView's shadow. Results are read from the
 * shadow's last loaded URL, the session store and view visibility. Most tests go through type,
 * which opens the panel, submits text, asserts that the panel gave way to the browser, and returns
 * the loaded URL. The server is created with the test instance and closed in tearDown.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.browser.BrowserFragment;
import app.browser.SearchFragment;
import app.browser.SuggestionFragment;
import app.ui.BookmarkEditDialog;
import app.ui.ConfirmDialog;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;
import database.LocalDataStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final TestHttp http = new TestHttp();
    private MainActivity main;
    private SearchFragment home;

    /**
     * The empty constructor exists only to declare throws Exception, which Java requires when a
     * field initializer such as new TestHttp() can throw a checked exception.
     */
    public HomeTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) StartApp.launch().get();
        home = main.homeFragment;
    }

    @After
    public void tearDown() {
        http.close();
    }

    private WebView webView() {
        return home.browserFragment.webView;
    }

    /** Taps the home search bar, types the text and presses Go; returns the URL given to the WebView. */
    private String type(String text) {
        home.getView().findViewById(R.id.ctx_menu).performClick();
        idle(100);
        SuggestionFragment panel = home.suggestionFragment;
        panel.queryField.setText(text);
        // An editor action with IME_ACTION_GO follows the keyboard's Go path, so no key events
        // have to be built.
        panel.queryField.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(100);
        assertEquals(View.GONE, home.suggestionContainer.getVisibility());
        assertEquals(View.VISIBLE, home.browserContainer.getVisibility());
        // The shadow records the last URL handed to the WebView, so the outcome of a search is
        // known without any page loading.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private void back() {
        // Calls onKeyDown directly with only a back key-down event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /**
     * Read from the session store rather than the grid, so deletions are checked where they are
     * kept.
     */
    private List<String> sites() {
        return home.sessionStore.getFavorites().stream().map(FavoriteItem::getFavoriteSite).collect(Collectors.toList());
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns. A tag with no open dialog
     * gives null, which tests assert once a dialog should have closed.
     */
    private <T> T dialog(String tag) {
        idle(100);
        return (T) home.findDialog(tag);
    }

    /** Drags a finger down the view from fromY to toY, then lets any animation end. */
    private static void drag(View view, float fromY, float toY) {
        // All three events share the down time t, with event times 0, 50 and 100 ms after it, and
        // stay at x 500, so the view sees one continuous vertical stroke.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, toY, 0));
        idle(1000);
    }

    @Test
    public void searchOpensTypedAddress() {
        String page = http.serve("/site.com", "text/html", new byte[0]);
        assertEquals(page, type(page));
        assertEquals(page.replace("http://", "https://"), type(page.replace("http://", "")));
        assertEquals("http://www.google.com/m?q=cats%20%26%20dogs%20%231", type("cats & dogs #1"));
    }

    /** A request for the given URL, from the page itself or from one of its parts. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; the rest describe a plain GET with no
        // redirect and no gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * A host-lookup error for a sub-resource (mainFrame false) must leave the loaded URL alone.
     * The same error for the page itself makes the browser load that page again over https.
     */
    @Test
    public void failedHostLookupRetriesOnlyThePageItself() {
        String page = http.serve("/page", "text/html", new byte[0]);
        type(page);
        WebResourceError lookup = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "lookup"; }
        };
        // Taken from the shadow, this is the client the fragment installed, so the calls below go
        // through the app's own error handling.
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        client.onReceivedError(webView(), request("http://ads.invalid/a.png", false), lookup);
        idle(100);
        assertEquals(page, shadowOf(webView()).getLastLoadedUrl());
        client.onReceivedError(webView(), request(page, true), lookup);
        idle(100);
        assertEquals(page.replace("http://", "https://"), shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void bookmarkAddRefusesEmptyNameAndDeletesAfterConfirm() throws Exception {
        row(home.bookmarkGrid, home.bookmarkItems.size() - 1).performClick();
        BookmarkEditDialog edit = dialog("e");
        String page = http.serve("/page", "text/html", new byte[0]);
        edit.urlEdit.setText(page.replace("http://", ""));
        View ok = edit.getDialog().findViewById(R.id.btn_bookmark_ok);
        ok.performClick();
        assertEquals(main.getString(R.string.dlg_edit_bookmark_title_required), edit.nameLabel.getText().toString());
        assertNotNull(dialog("e"));
        edit.nameEdit.setText("Local");
        ok.performClick();
        // Saving is awaited by polling until the first stored bookmark is no longer the HowToUse
        // entry.
        waitFor(() -> !home.sessionStore.getBookmarks().get(0).getBookmarkUrl().equals("HowToUse"));
        // The grid holds two tiles, with the saved bookmark first.
        assertEquals(2, home.bookmarkItems.size());
        BookmarkItem saved = (BookmarkItem) home.bookmarkItems.get(0);
        assertEquals(page, saved.getBookmarkUrl());
        assertEquals("Local", saved.getBookmarkName());
        assertNull(dialog("e"));
        row(home.bookmarkGrid, 0).performClick();
        idle(100);
        assertEquals(page, shadowOf(webView()).getLastLoadedUrl());
        back();

        // After the long press a tap does not open the page; it brings up the delete confirmation
        // v.
        row(home.bookmarkGrid, 0).performLongClick();
        row(home.bookmarkGrid, 0).performClick();
        ConfirmDialog confirm = dialog("v");
        confirm.deleteButton.performClick();
        idle(100);
        assertTrue(home.sessionStore.getBookmarks().isEmpty());
    }

    /**
     * Two bookmarks with orders 100 and 50 are stored directly and the lists refreshed. A long
     * press turns on edit mode with long-press drag enabled. Moving holder 0 onto holder 1 through
     * the helper's callback must leave the store ordered /50 then /100.
     */
    @Test
    public void bookmarkDraggedInEditModeKeepsItsNewPlace() {
        for (int order : new int[]{100, 50}) {
            BookmarkItem site = new BookmarkItem().setBookmarkId("S" + order).setBookmarkName("Site").setBookmarkUrl("http://localhost/" + order).setBookmarkOrder(order);
            BookmarkItem.insertOrUpdateBookmarkItem(LocalDataStore.database, site);
        }
        home.refreshLists();
        row(home.bookmarkGrid, 0).performLongClick();
        idle(100);
        assertTrue(home.bookmarkAdapter.editMode);
        ItemTouchHelper drag = (ItemTouchHelper) home.bookmarkGrid.getItemDecorationAt(home.bookmarkGrid.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(drag, "mCallback");
        assertTrue(callback.isLongPressDragEnabled());
        // The row is fetched and its result dropped just before the holders are looked up, since
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        row(home.bookmarkGrid, 0);
        callback.onMove(home.bookmarkGrid, home.bookmarkGrid.findViewHolderForAdapterPosition(0), home.bookmarkGrid.findViewHolderForAdapterPosition(1));
        assertEquals(List.of("http://localhost/50", "http://localhost/100"), home.sessionStore.getBookmarks().stream().map(BookmarkItem::getBookmarkUrl).collect(Collectors.toList()));
    }

    /**
     * Visits to once, twice and twice are fed in through onPageStarted and doUpdateVisitedHistory.
     * Then the query /tw suggests only twice, the grid lists twice first of two entries, deleting
     * row 1 keeps only twice, and clearing everything shows emptyView.
     */
    @Test
    public void visitsAreCountedInMostVisitedAndDeleted() throws Exception {
        String once = http.serve("/once", "text/html", new byte[0]);
        String twice = http.serve("/twice", "text/html", new byte[0]);
        type(once);
        WebViewClient engine = shadowOf(webView()).getWebViewClient();
        String[] visits = {once, twice, twice};
        for (int i = 0; i < visits.length; i++) {
            engine.onPageStarted(webView(), visits[i], null);
            engine.doUpdateVisitedHistory(webView(), visits[i], false);
            int done = i + 1; // a first visit is stored with count 0, each later one adds 1
            // The sum of count + 1 over all favorites equals the number of visits so far. After
            // once, twice, twice the counts are 0 and 1, which gives 1 + 2 = 3.
            waitFor(() -> home.sessionStore.getFavorites().stream().mapToInt(f -> f.getFavoriteCount() + 1).sum() == done);
        }
        home.getView().findViewById(R.id.ctx_menu).performClick();
        idle(100);
        home.suggestionFragment.queryField.setText("/tw");
        idle(100);
        assertEquals(List.of(twice), home.suggestionFragment.suggestionItems);
        // Two backs are needed before browserContainer reports GONE, since the suggestion panel is
        // still open at this point.
        back();
        back();
        assertEquals(View.GONE, home.browserContainer.getVisibility());
        assertEquals(twice, ((FavoriteItem) home.favoriteItems.get(0)).getFavoriteSite());
        assertEquals(2, home.favoriteItems.size());

        // Row 1 is once, the less visited entry, which is why only twice is left afterwards.
        row(home.favoriteGrid, 1).findViewById(R.id.button_delete).performClick();
        ((ConfirmDialog) dialog("v")).positiveButton.performClick();
        idle(100);
        assertEquals(List.of(twice), sites());
        // Clearing all asks again through dialog v, and this time it is confirmed with
        // deleteButton rather than positiveButton.
        home.clearButton.performClick();
        ((ConfirmDialog) dialog("v")).deleteButton.performClick();
        idle(100);
        assertTrue(sites().isEmpty());
        assertEquals(View.VISIBLE, home.emptyView.getVisibility());
    }

    /**
     * An mp4 link is taken over by the WebViewClient and recorded in main.lastDownloadUrl. Twenty
     * more URLs found one after another must each get their own file name, and a URL whose path
     * has a 3gp folder still gets an .mp4 name.
     */
    @Test
    public void videoLinkReachesDownloadQueue() throws Exception {
        // Granted in this test because it is the only one in the class that reaches the download
        // queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        String page = http.serve("/videos", "text/html", new byte[0]);
        String clip = http.serve("/clip.mp4", "video/mp4", new byte[4096]);
        type(page);
        // A true return tells the WebView not to load the clip itself.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), clip));
        waitFor(() -> clip.equals(main.lastDownloadUrl));
        for (int i = 0; i < 20; i++) found(main, clip.replace("clip", "clip" + i)); // found one right after another
        // 21 is the linked clip plus clip0 to clip19; any two equal names would merge in
        // distinct() and lower the count.
        assertEquals(21, main.queueItems.stream().map(d -> ((DownItem) d).getDownloadFileName()).distinct().count());
        String inFolder = clip.replace("clip", "3gp/clip"); // a folder named like another type
        found(main, inFolder);
        assertTrue(main.queueItems.stream().anyMatch(d -> inFolder.equals(((DownItem) d).getDownloadUrl()) && ((DownItem) d).getDownloadFileName().endsWith(".mp4")));
    }

    /**
     * Checks the browser controls. Progress 40 shows on the bar and the bar hides on page finish,
     * and the tab title shows the second URL. Back calls goBack once and forward adds one reload.
     * The bookmark star adds a bookmark named by the page title and then removes it. Dragging down
     * expands the top bar and dragging up collapses it.
     */
    @Test
    public void browserBackReloadProgressStarAndHeader() throws Exception {
        String first = http.serve("/first", "text/html", new byte[0]);
        String second = http.serve("/second", "text/html", new byte[0]);
        type(first);
        BrowserFragment browser = home.browserFragment;
        WebView web = webView();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, browser.progressBar.getProgress());
        browser.loadUrl(second);
        // The shadow's history is filled by hand, so back has an earlier entry to return to.
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory(second);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Second");
        shadowOf(web).getWebViewClient().onPageFinished(web, second);
        assertEquals(View.INVISIBLE, browser.progressBar.getVisibility());
        assertEquals(second, browser.tabTitleView.getText().toString());
        browser.backButton.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The reload count is read just before forward, so earlier reloads cannot affect the
        // plus-one check.
        int reloads = shadowOf(web).getReloadInvocations();
        browser.forwardButton.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        assertFalse(browser.bookmarkCheck.isChecked());
        browser.bookmarkCheck.performClick();
        waitFor(() -> home.sessionStore.getBookmarks().stream().anyMatch(b -> second.equals(b.getBookmarkUrl()) && "Second".equals(b.getBookmarkName())));
        browser.bookmarkCheck.performClick();
        assertTrue(home.sessionStore.getBookmarks().stream().noneMatch(b -> second.equals(b.getBookmarkUrl())));

        assertFalse(browser.topExpand.isExpanded());
        // The drag from y 500 to y 800 moves downward, and it must expand the top bar.
        drag(web, 500, 800);
        assertTrue(browser.topExpand.isExpanded());
        drag(web, 800, 500);
        assertFalse(browser.topExpand.isExpanded());
    }

    /**
     * The HowToUse tile starts HowToUseActivity, which is built from the sent intent. Chinese
     * hides the intro and shows the zh title, and buttonBack brings the intro back without
     * finishing. Japanese, Korean, Spanish and English each show the en title and return on back.
     * Back from the intro finishes the activity.
     */
    @Test
    public void howToUseTileOpensHelpWhoseLanguageButtonsShowPagesUntilBack() {
        // The tile is found by its HowToUse URL rather than by position, so the index stays right
        // whatever tiles come before it.
        int tile = home.bookmarkItems.indexOf(home.bookmarkItems.stream().filter(b -> "HowToUse".equals(((BookmarkItem) b).getBookmarkUrl())).findFirst().get());
        row(home.bookmarkGrid, tile).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        HowToUseActivity help = Robolectric.buildActivity(HowToUseActivity.class, started).setup().get();
        help.findViewById(R.id.buttonChinese).performClick();
        assertEquals(View.GONE, help.introLayout.getVisibility());
        assertEquals(help.getString(R.string.id_need_help_explain_title_zh), help.titleText.getText().toString());
        help.findViewById(R.id.buttonBack).performClick();
        assertEquals(View.VISIBLE, help.introLayout.getVisibility());
        assertFalse(help.isFinishing());
        for (int button : new int[]{R.id.buttonJapanese, R.id.buttonKorean, R.id.buttonSpanish, R.id.buttonEnglish}) {
            help.findViewById(button).performClick();
            assertEquals(help.getString(R.string.id_need_help_explain_title_en), help.titleText.getText().toString());
            help.onBackPressed();
        }
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
