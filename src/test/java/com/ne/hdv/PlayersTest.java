/*
 * Robolectric tests for the app's players and its back handling. PlayerActivity plays files from
 * the download directory, YPlayerActivity is driven through a proxy YouTubePlayer and
 * PlayerInitListener callbacks, DictocADActivity runs a countdown, and MainActivity handles back
 * with and without ad_free_until. Files are made with completed and passed as FileProvider URIs,
 * which is why the provider's root cache is emptied before every test. Gestures are raw
 * MotionEvents sent to the activity. Results are read from the ExoPlayer instance, window
 * brightness, music-stream volume and the latest toast.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.core.content.FileProvider;

import com.ne.hdv.data.PlayItem;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.exoplayer2.Player;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callbacks.PlayerInitListener;
import database.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it read in a static map; each test has other directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access is opened before the map is emptied in place; the next
        // getUriForFile then reads the roots again.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** One second of silence as a WAV file (8 kHz, 16-bit mono). */
    private static byte[] wav() {
        // The buffer is a 44-byte header plus 16000 data bytes: 8000 samples per second × 2 bytes
        // per sample × 1 second.
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the total length minus 8, which is 36 + 16000. The header then gives a
        // 16-byte fmt chunk, format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 16000, a block
        // align of 2, 16 bits, and a data size of 16000.
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        return wav.array();
    }

    /** Three completed downloads id1..id3 (listed newest first) whose files hold bytes, in the download directory. */
    private File[] addDownloads(byte[] bytes) throws Exception {
        File[] files = new File[3];
        // files[i] belongs to id(i+1); for example, files[0] is v1.mp4 for id1.
        for (int i = 0; i < 3; i++) files[i] = fileOf(completed("id" + (i + 1), "v" + (i + 1) + ".mp4", bytes));
        return files;
    }

    /** Taps the completed download at position on the downloads tab; returns the PlayerActivity intent it sends. */
    private Intent openFromDownloads(int position) {
        // Each call builds a fresh MainActivity with no intent and opens the completed tab on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloadsTab(main, 1);
        idle(500);
        row(main.downloadsFragment.completedFragment.recyclerView, position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Uri uri(File file) {
        // Builds the same kind of content URI the player receives, so expected and played media
        // URIs can be compared.
        return FileProvider.getUriForFile(app, "com.ne.hdv.fileprovider", file);
    }

    private static String toastText() {
        // The toast carries its own layout, so its text is read from the text_message view inside
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    /**
     * Down time and event time are both now, with the pointer at (x, y) in activity coordinates.
     */
    private static void touch(Activity activity, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger drawn 120 px up in three moves, as the screen reports it. */
    private static void swipeUp(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        long t = SystemClock.uptimeMillis();
        // Each move holds two samples: the old position as history, and a current one 40 px
        // higher. From y 1000, for example, the moves go 1000 to 960, 960 to 920 and 920 to 880,
        // and ACTION_UP comes at 880.
        for (int i = 0; i < 3; i++, y -= 40) {
            MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0);
            move.addBatch(t + 10, x, y - 40, 1, 1, 0);
            activity.dispatchTouchEvent(move);
        }
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    private int volume() {
        return ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Opening list position 1 plays id2 to its end and then id1, each lasting 1000 ms from the
     * one-second WAV. At id1, next stays put and shows the last-video toast. Prev goes to id2 and
     * then id3, and a further prev stays at id3 with the first-video toast.
     */
    @Test
    public void playerPlaysChosenDownloadAndStepsThroughList() throws Exception {
        File[] files = addDownloads(wav());
        // Created and started first, so the listener can be attached before postCreate and resume
        // run.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, openFromDownloads(1)).create().start();
        PlayerActivity player = controller.get();
        List<String> ready = new ArrayList<>();
        player.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Records the id and duration at each READY; one second of audio gives, for
                // example, "id2 1000".
                if (state == Player.STATE_READY) ready.add(player.currentId + " " + player.player.getDuration());
            }
        });
        controller.postCreate(null).resume().visible();
        // The chosen one plays its second to the end, then the next one, the last in the list.
        waitFor(() -> ready.size() == 2 && player.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(List.of("id2 1000", "id1 1000"), ready);
        assertEquals(uri(files[0]), player.player.getCurrentMediaItem().localConfiguration.uri);

        player.findViewById(R.id.button_next).performClick();
        assertEquals("id1", player.currentId);
        assertEquals(app.getString(R.string.message_last_video), toastText());
        player.findViewById(R.id.button_prev).performClick();
        assertEquals(uri(files[1]), player.player.getCurrentMediaItem().localConfiguration.uri);
        player.findViewById(R.id.button_prev).performClick();
        assertEquals("id3", player.currentId);
        player.findViewById(R.id.button_prev).performClick();
        assertEquals("id3", player.currentId);
        assertEquals(app.getString(R.string.message_first_video), toastText());
    }

    /** The intent DownloadListFragment sends for a download. */
    private PlayerActivity openPlayer(String id, File file) {
        // The id, title and file URI are all passed as string extras.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("HDVD_VIDEO_ID", id).putExtra("HDVD_VIDEO_TITLE", id)
                .putExtra("HDVD_VIDEO_URL", uri(file).toString());
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * In portrait, a tap in the middle shows controlsLayout, and it is hidden again once 4000 ms
     * have passed. Upward swipes near the right and left edges change neither volume nor
     * brightness and show no layout_message, unlike the same swipes in landscape below.
     */
    @Test
    public void playerTapTogglesControlsWhileLockBlocksGestures() throws Exception {
        PlayerActivity player = openPlayer("id1", addDownloads(new byte[1])[0]);
        View video = player.playerView;
        float w = video.getWidth(), h = video.getHeight();
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        touch(player, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(player, MotionEvent.ACTION_UP, w / 2, h / 2);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        idle(4000);
        assertEquals(View.GONE, player.controlsLayout.getVisibility());

        int volume = volume();
        float brightness = player.getWindow().getAttributes().screenBrightness;
        // x = w - 5 is the right edge and x = 5 the left, both starting 10 px above the bottom.
        swipeUp(player, w - 5, h - 10);
        swipeUp(player, 5, h - 10);
        assertEquals(volume, volume());
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.GONE, player.findViewById(R.id.layout_message).getVisibility());
    }

    /**
     * With the land qualifier the same swipes act by side: up on the right raises only the volume,
     * and up on the left raises only the brightness.
     */
    @Test
    @Config(qualifiers = "land")
    public void playerGesturesByZone() throws Exception {
        PlayerActivity player = openPlayer("id1", addDownloads(new byte[1])[0]);
        View video = player.playerView;
        float w = video.getWidth(), h = video.getHeight();
        int volume = volume();
        float brightness = player.getWindow().getAttributes().screenBrightness;
        swipeUp(player, w - 5, h - 10);
        assertTrue(volume() > volume);
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0f);
        volume = volume();
        swipeUp(player, 5, h - 10);
        assertEquals(volume, volume());
        assertTrue(player.getWindow().getAttributes().screenBrightness > brightness);
    }

    /**
     * Shuffle is tapped until the playlist no longer starts with the playing id, with at most 50
     * pairs of extra taps. Next is then pressed up to three times, stopping at the first toast.
     * The ids played must equal the playlist from the playing item to its end.
     */
    @Test
    public void playerShuffleNextFollowsShuffledOrder() throws Exception {
        PlayerActivity player = openPlayer("id3", addDownloads(new byte[1])[2]);
        String first = player.currentId; // a file that ends at once may have moved it on
        View shuffle = player.findViewById(R.id.button_shuffle);
        shuffle.performClick();
        for (int i = 0; i < 50 && player.playlist.get(0).equals(first); i++) { // an order that does not start with the playing item
            shuffle.performClick();
            shuffle.performClick();
        }
        assertNotEquals(first, player.playlist.get(0));
        List<String> played = new ArrayList<>();
        played.add(first);
        // The loop stops at the first toast, and an id from the press that raised a toast is not
        // added.
        for (int i = 0; i < 3 && ShadowToast.getLatestToast() == null; i++) {
            player.findViewById(R.id.button_next).performClick();
            if (ShadowToast.getLatestToast() == null) played.add(player.currentId);
        }
        // This is the rest of the three-item order from the first item on; for example, an order
        // of id2, id3, id1 with first id3 expects id3, id1.
        assertEquals(player.playlist.subList(player.playlist.indexOf(first), 3), played);
    }

    /** Opens YPlayerActivity on history items with these ids, with Wi-Fi-only play off. */
    private YPlayerActivity yPlayer(String... ids) {
        // Uses commit rather than apply, so the preference is written before the activity is
        // built.
        prefs().edit().putBoolean("use_wifi_play", false).commit();
        ArrayList<PlayItem> items = new ArrayList<>();
        for (String id : ids) items.add(historyItem(id));
        return Robolectric.buildActivity(YPlayerActivity.class,
                new Intent(app, YPlayerActivity.class).putExtra("data_play_items", items)).setup().get();
    }

    /** A YouTube player that records the ids it is told to load. */
    private YouTubePlayer youTube(List<String> loaded) {
        // The proxy answers every YouTubePlayer method: loadVideo records its first argument,
        // methods returning boolean get false, and all other methods get null.
        return (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{YouTubePlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("loadVideo")) loaded.add((String) args[0]);
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    private static PlayItem historyItem(String id) {
        // Channel details already loaded today: the player shows them and loads nothing.
        return new PlayItem().setPlayId(id).setTitle("T" + id).setChannelId("ch").setChannelTitle("C")
                .setLastPlayAt(System.currentTimeMillis());
    }

    /**
     * With aaa and bbb, onReady loads aaa, and ENDED loads bbb and stores both in history. A
     * further ENDED on the last item loads nothing. After that, each of the repeat button's next
     * two modes makes ENDED load aaa again, so the loaded list ends as aaa, bbb, aaa, aaa.
     */
    @Test
    public void yPlayerMovesOnWhenVideoEndsAndSavesHistory() {
        YPlayerActivity activity = yPlayer("aaa", "bbb");
        List<String> loaded = new ArrayList<>();
        YouTubePlayer youTube = youTube(loaded);
        // Player callbacks are sent to PlayerInitListener by hand, together with the proxy player.
        PlayerInitListener events = new PlayerInitListener(activity);
        events.onReady(youTube);
        events.onStateChange(youTube, PlayerConstants.PlayerState.ENDED);
        assertEquals(List.of("aaa", "bbb"), loaded);
        assertEquals("Tbbb", activity.titleView.getText().toString());
        assertNotNull(PlayItem.getPlayHistoryItem(LocalDataStore.database, "aaa"));
        assertNotNull(PlayItem.getPlayHistoryItem(LocalDataStore.database, "bbb"));
        events.onStateChange(youTube, PlayerConstants.PlayerState.ENDED);
        assertEquals(2, loaded.size());
        activity.repeatButton.performClick(); // repeat all
        events.onStateChange(youTube, PlayerConstants.PlayerState.ENDED);
        activity.repeatButton.performClick(); // repeat one
        events.onStateChange(youTube, PlayerConstants.PlayerState.ENDED);
        assertEquals(List.of("aaa", "bbb", "aaa", "aaa"), loaded);
    }

    /**
     * On aaa, bbb, ccc, dragging position 2 to position 0 gives ccc, aaa, bbb, with aaa still
     * current at index 1. Swiping the current row is refused and three items stay. Swiping row 0
     * removes ccc, after which ENDED loads bbb.
     */
    @Test
    public void yPlayerPlaylistDragKeepsTheCurrentVideoAndRefusesRemovingIt() {
        YPlayerActivity activity = yPlayer("aaa", "bbb", "ccc");
        List<String> loaded = new ArrayList<>();
        YouTubePlayer youTube = youTube(loaded);
        PlayerInitListener events = new PlayerInitListener(activity);
        events.onReady(youTube);
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(activity.itemTouchHelper, "mCallback");
        row(activity.playlistView, 0);
        drag.onMove(activity.playlistView, activity.playlistView.findViewHolderForAdapterPosition(2), activity.playlistView.findViewHolderForAdapterPosition(0));
        assertEquals(1, activity.currentIndex);
        row(activity.playlistView, 1);
        drag.onSwiped(activity.playlistView.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(3, activity.playItems.size());
        row(activity.playlistView, 0);
        drag.onSwiped(activity.playlistView.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(List.of("aaa", "bbb"), activity.playOrder);
        events.onStateChange(youTube, PlayerConstants.PlayerState.ENDED);
        assertEquals(List.of("aaa", "bbb"), loaded);
    }

    /**
     * A back press at 5 s must not finish the ad. After 10.5 s more the close button is visible,
     * and tapping it finishes the activity.
     */
    @Test
    public void dictocBlocksBackUntilCountdownEnds() {
        // Not visible(): Robolectric would run the animation's 10000 repeats.
        DictocADActivity ad = Robolectric.buildActivity(DictocADActivity.class).create().start().resume().get();
        idle(5000);
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        idle(10500);
        assertEquals(View.VISIBLE, ad.closeButton.getVisibility());
        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
    }

    private static boolean back(Activity activity) {
        // Sends only a key-down through dispatchKeyEvent, the route a hardware back press starts
        // on.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static MainActivity openHome() {
        // currentTab is static and shared across tests, so it is reset to the home tab before the
        // activity is built.
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    /**
     * Without ad_free_until, back on home shows overlayLayout. The right button hides it and keeps
     * the activity. Back again followed by the left button finishes the activity.
     */
    @Test
    public void backOnHomeWithoutAdFreeShowsExitPanel() {
        MainActivity main = openHome();
        back(main);
        assertEquals(View.VISIBLE, main.overlayLayout.getVisibility());
        main.findViewById(R.id.dialogRightButton).performClick();
        assertEquals(View.GONE, main.overlayLayout.getVisibility());
        assertFalse(main.isFinishing());
        back(main);
        main.findViewById(R.id.dialogLeftButton).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * With ad_free_until an hour ahead, the first back starts DictocADActivity, and a second back
     * starts nothing and does not finish. Once show_dictoc_ad_time is set more than six hours
     * back, back starts the ad again, and the next back finishes the activity.
     */
    @Test
    public void backWithAdFreeOpensDictocAtMostEverySixHours() {
        prefs().edit().putLong("ad_free_until", System.currentTimeMillis() + 3600000).commit();
        MainActivity main = openHome();
        back(main);
        assertEquals(DictocADActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        back(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // 6 × 3600000 ms is six hours, and the extra 1000 ms puts the last showing just past that
        // limit.
        prefs().edit().putLong("show_dictoc_ad_time", System.currentTimeMillis() - 6 * 3600000 - 1000).commit();
        back(main);
        assertEquals(DictocADActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        back(main);
        assertTrue(main.isFinishing());
    }
}
