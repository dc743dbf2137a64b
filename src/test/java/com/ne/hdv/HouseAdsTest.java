/*
 * Writes a JSON ad list to a temp file and points the system property hdv.firebase.database at it
 * before the app launches, then clears the property after the class. The single test launches the
 * app and checks the parsed lists: the entry for com.ne.hdv is left out, and the lyric entry's
 * fields come through. It then follows the remaining ad to a home promo tile that opens its Play
 * Store page, and to a browser banner shown when a page finishes.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import app.browser.BrowserFragment;
import app.browser.SearchFragment;
import com.ne.hdv.data.AdInfoItem;
import com.ne.hdv.data.BookmarkItem;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote house-ad list, read from the database file that hdv.firebase.database names. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    @BeforeClass
    public static void remoteList() throws Exception {
        // A temp file gives each run its own list; deleteOnExit removes it when the JVM ends.
        File file = File.createTempFile("house-ads", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "{\"ad_info\": ["
                + "{\"title\": \"Own\", \"package\": \"com.ne.hdv\", \"icon\": \"\"},"
                + "{\"title\": \"Other\", \"package\": \"com.other.app\", \"icon\": \"\", \"message\": [\"Try it\"]}],"
                + "\"ad_dictoc_info\": [{\"ad_video_id\": \"v1\", \"ad_lyric_en\": \"\", \"ad_lyric_kr\": \"사랑\", \"ad_lyric_rm\": \"sarang\", \"ad_start_at\": \"1500\", \"ad_duration\": \"\"}]}");
        // Set in @BeforeClass, so the path is in place before the test launches the app.
        System.setProperty("hdv.firebase.database", file.getPath());
    }

    @AfterClass
    public static void noRemoteList() {
        System.clearProperty("hdv.firebase.database");
    }

    @Test
    public void listSkipsOwnPackageAndPromotesTheRestOnHomeAndInBrowserUntilClosed() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch().get();
        BaseApplication app = (BaseApplication) main.getApplication();
        // The Own entry, whose package is com.ne.hdv, is dropped, leaving only com.other.app.
        assertEquals(List.of("com.other.app"), app.adInfoItems.stream().map(AdInfoItem::getPackageName).collect(Collectors.toList()));
        // ad_start_at is the string "1500" in the JSON and must come back as the number 1500.
        assertEquals(1500, app.adDictocInfoItems.get(0).getStartAt());
        assertEquals("sarang", app.adDictocInfoItems.get(0).getRmLyric());

        SearchFragment home = main.homeFragment;
        // The promo tile is found by its row id rather than by position in the grid.
        BookmarkItem promo = (BookmarkItem) home.bookmarkItems.stream().filter(b -> ((BookmarkItem) b).getRowId() == -2L).findFirst().get();
        row(home.bookmarkGrid, home.bookmarkItems.indexOf(promo)).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.other.app", shadowOf(main).getNextStartedActivity().getDataString());

        BrowserFragment browser = home.browserFragment;
        WebView web = browser.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/one");
        assertEquals("com.other.app", browser.bottomExpand.getTag());
        // Exactly one of the bottom, left and right banner layouts is visible, and it carries the
        // ad's message.
        assertEquals(1, List.of(browser.bottomLayout, browser.leftLayout, browser.rightLayout).stream().filter(v -> v.getVisibility() == View.VISIBLE).count());
        assertEquals("Try it", browser.titleView.getText().toString());
        // After btn_reload is tapped and the tag cleared, the next finished page leaves the tag
        // null, so the ad is not set again.
        browser.getView().findViewById(R.id.btn_reload).performClick();
        browser.bottomExpand.setTag(null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/two");
        assertNull(browser.bottomExpand.getTag());
    }
}
