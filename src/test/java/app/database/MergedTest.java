/*
 * Checks that opening a history entry while on mobile data shows a confirmation dialog instead of
 * starting the player. It also checks that declining the dialog leaves the main pager on the same
 * tab.
 */
package app.database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.TestUtil;
import com.ne.hdv.data.PlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ConfirmDialog;
import database.LocalDataStore;

/** ObjectHolder kind 15 (history row → player): the Wi-Fi-only play rule, which no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class MergedTest {

    @Test
    public void historyRowOnMobileDataAsksInsteadOfPlaying() {
        // The network is set to mobile data before the activity is built, so the Wi-Fi-only play
        // rule applies.
        TestUtil.network(ConnectivityManager.TYPE_MOBILE);
        // One stored history item, so row 0 exists in the history list.
        PlayItem.insertOrUpdatePlayHistoryItem(LocalDataStore.database, new PlayItem().setPlayId("video0").setTitle("Video 0").setLastPlayAt(1000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.downloadsTab(main, 2);
        TestUtil.row(main.downloadsFragment.bookmarkFragment.historyList, 0).performClick();
        // Runs the work posted to the main looper so the dialog exists before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity means the player was not opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("v");
        assertEquals(main.getString(R.string.msg_wifi_play), dialog.messageText);
        dialog.negativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining leaves the pager on tab 2, where the click was made.
        assertEquals(2, main.mainPager.getCurrentItem());
    }
}
