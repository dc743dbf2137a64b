package app.database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.data.PlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ui.ConfirmDialog;
import database.LocalDataStore;

/** ObjectHolder kind 15 (history row → player): the Wi-Fi-only play rule, which no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class MergedTest {

    @Test
    public void historyRowOnMobileDataAsksInsteadOfPlaying() {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        PlayItem.insertOrUpdatePlayHistoryItem(LocalDataStore.database, new PlayItem().setPlayId("video0").setTitle("Video 0").setLastPlayAt(1000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabTwoFrame).performClick();
        main.downloadsFragment.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        RecyclerView list = main.downloadsFragment.bookmarkFragment.historyList;
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("v");
        assertEquals(main.getString(R.string.msg_wifi_play), dialog.messageText);
        dialog.negativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.mainPager.getCurrentItem());
    }
}
