/*
 * Plays a list of YouTube videos handed over in the launching Intent inside an embedded player,
 * with a title, a channel panel, a swipeable playlist, shuffle and repeat toggles and a fullscreen
 * mode. onCreate binds the views, reads the shuffle and repeat preferences, fills playItems and
 * the play-ID list playOrder from the Intent extras, and starts the player by hand with fixed
 * iframe options. playAt and playById select an item, load it only once the player is ready, move
 * the playlist highlight, then call updateCurrentItem, which writes play history and may queue a
 * ChannelLoadTask on the executor. updateChannelInfo merges fetched channel data into currentItem
 * only while that item is still current, and getNextPlayId walks playOrder, which
 * updateShuffleButton shuffles or rebuilds. Playback is gated by a Wi-Fi check that shows a
 * confirm dialog, and the activity registers itself with BaseApplication.appService.player from
 * onCreate until onDestroy.
 */
package com.ne.hdv;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import tasks.ProgressRunnable;

import app.callbacks.ActivityActionListener;
import callbacks.ChannelLoadTask;
import app.callbacks.ItemClickListener;
import callbacks.PlayerInitListener;
import app.callbacks.PlaylistItemListener;
import app.callbacks.SeekBarListener;
import app.callbacks.SwipeActionCallback;
import app.callbacks.ThumbnailTarget;
import callbacks.ViewClickListener;

import app.media.list.PlayListAdapter;

import app.ui.AppPreferences;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;

import service.DownloadEventListener;

import database.LocalDataStore;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ne.hdv.base.BaseActivity;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.TouchEventLayout;
import com.ne.hdv.data.PlayItem;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YPlayerActivity extends BaseActivity implements DownloadEventListener {

    public static final int DEFAULT_INDEX = 0;

    public final Paint paint = new Paint();
    /**
     * Main-thread handler that progressRunnable is posted on; onDestroy removes pending callbacks
     * from it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ProgressRunnable progressRunnable = new ProgressRunnable(this, 3);
    /**
     * One listener instance is shared by the zoom, shuffle and repeat buttons.
     */
    public final ItemClickListener clickListener = new ItemClickListener(this, 0);

    public TextView titleView;
    public SeekBar progressSeekBar;
    public ImageButton shuffleButton, repeatButton;
    public ImageButton previousButton, nextButton, playlistButton;

    public RecyclerView playlistView;
    public PlayListAdapter playlistAdapter;

    public LinearLayout channelContainer, channelInfoContainer;
    public ImageView channelThumbnail;
    public TextView channelTitleView, channelInfoView;

    public LinearLayout controlsLayout;
    public TouchEventLayout touchEventLayout;
    public YouTubePlayerView playerView;
    public YouTubePlayer youTubePlayer;
    public YouTubePlayerTracker playerTracker;

    public ArrayList<PlayItem> playItems;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Play IDs in the order the next video is chosen; it starts in playItems order and is shuffled
     * in place when shuffle is on.
     */
    public ArrayList<String> playOrder;

    /**
     * Runs ChannelLoadTask jobs off the main thread; onDestroy stops it with shutdownNow.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public TextView elapsedTimeView;
    public TextView durationView;

    /**
     * playerReady gates every loadVideo call, wifiPlayPending is read by onDownloadFailure, and
     * channelLoadPending is reset to false whenever a new item starts.
     */
    public boolean fullscreen, playerReady, wifiPlayPending, adShown, channelLoadPending;
    public boolean shuffleEnabled;

    /**
     * 0 means repeat off, 1 repeat one and 2 repeat all, matching the icons in updateRepeatButton;
     * only 2 makes getNextPlayId wrap to the start.
     */
    public int repeatMode;
    /**
     * Index into playItems of the selected item; currentPlayId is set from the same item so the
     * two stay in step.
     */
    public int currentIndex;
    public String currentPlayId = "";

    public PlayItem currentItem;

    // --- Lifecycle ---

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yplayer);
        View textView;
        // Each view lookup follows the same pattern of storing null on ClassCastException. Only
        // the fullscreen button is null-checked later; the other views are used directly, so the
        // layout must contain them.
        try
        { textView = findViewById(R.id.text_title); }
        catch (ClassCastException e)
        { textView = null; }
        this.titleView = (TextView) textView;
        View channelContainerLayout;
        try
        { channelContainerLayout = findViewById(R.id.layout_channel); }
        catch (ClassCastException e)
        { channelContainerLayout = null; }
        this.channelContainer = (LinearLayout) channelContainerLayout;
        // The channel panel stays hidden until updateCurrentItem or updateChannelInfo has a
        // channel to show.
        this.channelContainer.setVisibility(View.GONE);
        View channelThumbnailView;
        try
        { channelThumbnailView = findViewById(R.id.image_channel); }
        catch (ClassCastException e)
        { channelThumbnailView = null; }
        this.channelThumbnail = (ImageView) channelThumbnailView;
        View channelTitleTextView;
        try
        { channelTitleTextView = findViewById(R.id.text_channel_title); }
        catch (ClassCastException e)
        { channelTitleTextView = null; }
        this.channelTitleView = (TextView) channelTitleTextView;
        View channelInfoLayout;
        try
        { channelInfoLayout = findViewById(R.id.layout_channel_info); }
        catch (ClassCastException e)
        { channelInfoLayout = null; }
        this.channelInfoContainer = (LinearLayout) channelInfoLayout;
        View channelInfoTextView;
        try
        { channelInfoTextView = findViewById(R.id.text_channel_info); }
        catch (ClassCastException e)
        { channelInfoTextView = null; }
        this.channelInfoView = (TextView) channelInfoTextView;
        View controlsContainerLayout;
        try
        { controlsContainerLayout = findViewById(R.id.layout_controls); }
        catch (ClassCastException e)
        { controlsContainerLayout = null; }
        this.controlsLayout = (LinearLayout) controlsContainerLayout;
        View progressSeekBar2;
        try
        { progressSeekBar2 = findViewById(R.id.seekbar_player); }
        catch (ClassCastException e)
        { progressSeekBar2 = null; }
        this.progressSeekBar = (SeekBar) progressSeekBar2;
        View elapsedTimeTextView;
        try
        { elapsedTimeTextView = findViewById(R.id.text_curr); }
        catch (ClassCastException e)
        { elapsedTimeTextView = null; }
        this.elapsedTimeView = (TextView) elapsedTimeTextView;
        View durationView2;
        try
        { durationView2 = findViewById(R.id.text_duration); }
        catch (ClassCastException e)
        { durationView2 = null; }
        this.durationView = (TextView) durationView2;
        View previousButton2;
        try
        { previousButton2 = findViewById(R.id.button_prev); }
        catch (ClassCastException e)
        { previousButton2 = null; }
        this.previousButton = (ImageButton) previousButton2;
        View nextButton2;
        try
        { nextButton2 = findViewById(R.id.button_play); }
        catch (ClassCastException e)
        { nextButton2 = null; }
        this.nextButton = (ImageButton) nextButton2;
        View playlistButton2;
        try
        { playlistButton2 = findViewById(R.id.button_next); }
        catch (ClassCastException e)
        { playlistButton2 = null; }
        this.playlistButton = (ImageButton) playlistButton2;
        View fullscreenButtonView;
        try
        { fullscreenButtonView = findViewById(R.id.button_clear_url); }
        catch (ClassCastException e)
        { fullscreenButtonView = null; }
        ImageButton fullscreenButton = (ImageButton) fullscreenButtonView;
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(new ViewClickListener(this, 3));
        }
        View actionButton2;
        try
        { actionButton2 = findViewById(R.id.button_zoom); }
        catch (ClassCastException e)
        { actionButton2 = null; }
        ((ImageButton) actionButton2).setOnClickListener(this.clickListener);
        View shuffleButton2;
        try
        { shuffleButton2 = findViewById(R.id.button_shuffle); }
        catch (ClassCastException e)
        { shuffleButton2 = null; }
        this.shuffleButton = (ImageButton) shuffleButton2;
        this.shuffleButton.setOnClickListener(this.clickListener);
        // Shuffle defaults to off when the preference has never been written.
        this.shuffleEnabled = this.coreComponent.prefs.getBoolean("player_use_shuffle_mode", false);
        View repeatButton2;
        try
        { repeatButton2 = findViewById(R.id.button_repeat); }
        catch (ClassCastException e)
        { repeatButton2 = null; }
        this.repeatButton = (ImageButton) repeatButton2;
        this.repeatButton.setOnClickListener(this.clickListener);
        // Repeat defaults to mode 0 (off).
        this.repeatMode = this.coreComponent.prefs.getInt("player_sel_repeat_mode", 0);
        View playlistView2;
        try
        { playlistView2 = findViewById(R.id.lv); }
        catch (ClassCastException e)
        { playlistView2 = null; }
        this.playlistView = (RecyclerView) playlistView2;
        // A one-column grid lays the playlist out as a vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        this.playlistView.setLayoutManager(manager);
        this.playItems = new ArrayList<>();
        // Swipe and drag gestures on playlist rows are handled by SwipeActionCallback attached to
        // the RecyclerView.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeActionCallback(this, 0));
        this.itemTouchHelper = touchHelper;
        touchHelper.attachToRecyclerView(this.playlistView);
        // playOrder must exist before updateShuffleButton runs at the end of onCreate, because
        // that method clears or shuffles it.
        this.playOrder = new ArrayList<>();
        View videoLayout;
        try
        { videoLayout = findViewById(R.id.video_layout); }
        catch (ClassCastException e)
        { videoLayout = null; }
        touchEventLayout = (TouchEventLayout) videoLayout;
        touchEventLayout.setOnClickListener(new ViewClickListener(this, 4));
        playerView = new YouTubePlayerView(this);
        // Automatic initialization is turned off so the explicit initialize call below can pass
        // custom iframe options; the lifecycle observer lets the view follow the activity's
        // lifecycle.
        playerView.setEnableAutomaticInitialization(false);
        getLifecycle().addObserver(playerView);
        playerTracker = new YouTubePlayerTracker();
        // The tracker is registered as a listener so it keeps the player's latest state and
        // position.
        playerView.addYouTubePlayerListener(playerTracker);
        // Standard IFrame parameters: native controls, the fullscreen button and annotations
        // (ivLoadPolicy 3) are hidden, related videos are limited and captions are not forced on;
        // the activity supplies its own controls.
        final IFramePlayerOptions iframePlayerOptions = new IFramePlayerOptions.Builder()
                .controls(0).fullscreen(0).rel(0).ivLoadPolicy(3).ccLoadPolicy(0).build();
        playerView.initialize(new PlayerInitListener(this), true, iframePlayerOptions);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the player fills the width and takes its
        // own height.
        touchEventLayout.addView(playerView, new LinearLayout.LayoutParams(-1, -2));
        final Intent intent = getIntent();
        if (intent != null) {
            // Replaces the list created above, so the adapter built later gets the list filled
            // from the Intent.
            this.playItems = new ArrayList<>();
            final ArrayList<PlayItem> parcelableArrayListExtra = intent.getParcelableArrayListExtra("data_play_items");
            if (parcelableArrayListExtra != null) {
                this.playItems.addAll(parcelableArrayListExtra);
            }
            // The index defaults to 0 when missing. A negative value is clamped to 0, and an index
            // past the end leaves currentPlayId empty; with 3 items and index 5, getNextPlayId
            // then finds no match and returns "last".
            this.currentIndex = intent.getIntExtra("data_play_index", 0);
            if (this.playOrder == null) {
                this.playOrder = new ArrayList<>();
            }
            else {
                // playOrder was created above, so this branch runs here and simply empties it
                // before it is rebuilt.
                this.playOrder.clear();
            }
            final Iterator<PlayItem> iterator = this.playItems.iterator();
            while (iterator.hasNext()) {
                this.playOrder.add(iterator.next().getPlayId());
            }
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            if (this.currentIndex < this.playItems.size()) {
                this.currentPlayId = this.playOrder.get(this.currentIndex);
            }
            else {
                this.currentPlayId = "";
            }
        }
        // Must run after playOrder is filled: with shuffle on it shuffles the list just built.
        // currentPlayId was read from the unshuffled order first, so the selected item does not
        // change.
        this.updateShuffleButton();
        this.updateRepeatButton();
        // The adapter gets the same playItems list, so changes to the list show up after
        // notifyDataSetChanged.
        this.playlistAdapter = new PlayListAdapter(this, R.layout.item_play_list, this.playItems, new PlaylistItemListener(this, 1));
        this.playlistView.setAdapter(this.playlistAdapter);
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        this.previousButton.setOnClickListener(new ViewClickListener(this, 0));
        this.nextButton.setOnClickListener(new ViewClickListener(this, 1));
        this.playlistButton.setOnClickListener(new ViewClickListener(this, 2));
        // The network monitor reports connection changes here while this screen is open.
        BaseApplication.appService.player = this;
    }

    @Override
    public final void onDestroy() {
        // Stops progress updates that are already queued from running after the player is
        // released.
        this.mainHandler.removeCallbacks(this.progressRunnable);
        // Clears the registration only if it still points here, so a newer player instance that
        // registered since is left in place.
        if (BaseApplication.appService.player == this) {
            BaseApplication.appService.player = null;
        }
        YouTubePlayerView youTubePlayerView = this.playerView;
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        // shutdownNow interrupts channel loads that are still running and drops queued ones.
        this.executor.shutdownNow();
        super.onDestroy();
    }

    // --- Activity ---

    @Override
    public final void onBackPressed() {
        // In fullscreen, Back only leaves fullscreen; the activity stays open.
        if (this.fullscreen) {
            this.setFullscreen(false);
        } else {
            super.onBackPressed();
            // After normal Back handling the ad activity may be started; its show time is stored
            // with commit, which writes synchronously, so the next shouldShowDictocAd check sees
            // it.
            if (this.coreComponent.shouldShowDictocAd()) {
                startActivity(new Intent(this, DictocADActivity.class));
                AppPreferences appPreferences = this.coreComponent;
                long currentTimeMillis = System.currentTimeMillis();
                appPreferences.prefs.edit().putLong("show_dictoc_ad_time", currentTimeMillis).commit();
            }
        }
    }

    // --- Player Control ---

    public static void playAt(YPlayerActivity activity, int i) {
        // When the Wi-Fi warning applies, nothing is selected or loaded and only the dialog
        // appears.
        if (activity.shouldWarnNetwork()) {
            activity.showNetworkDialog();
            return;
        }
        // A negative index or an empty list is ignored. An index past the end wraps to the first
        // item; with 5 items, i = 5 plays index 0.
        if (i < 0 || activity.playItems == null || activity.playItems.size() <= 0) {
            return;
        }
        if (i >= activity.playItems.size()) {
            i = 0;
        }
        activity.playlistView.scrollToPosition(i);
        activity.currentItem = activity.playItems.get(i);
        // A null entry clears the title and removes the playlist highlight with selectedPosition
        // -1, and history is skipped.
        if (activity.currentItem == null) {
            activity.titleView.setText("");
            PlayListAdapter playListAdapter = activity.playlistAdapter;
            if (playListAdapter != null) {
                playListAdapter.selectedPosition = -1;
                playListAdapter.notifyDataSetChanged();
            }
        } else {
            activity.channelLoadPending = false;
            String playId = activity.currentItem.getPlayId();
            // If the player is not ready yet, the selection, title and highlight are still updated
            // but no video is loaded.
            if (activity.youTubePlayer != null && !TextUtils.isEmpty(playId) && activity.playerReady) {
                activity.youTubePlayer.loadVideo(playId, 0.0f);
            }
            activity.currentIndex = i;
            activity.currentPlayId = activity.currentItem.getPlayId();
            activity.titleView.setText(activity.currentItem.getTitle());
            if (activity.playlistAdapter != null) {
                activity.playlistAdapter.selectedPosition = activity.currentIndex;
                activity.playlistAdapter.notifyDataSetChanged();
            }
        }
        if (activity.currentItem != null) {
            // true counts this as a new play and refreshes the channel panel.
            activity.updateCurrentItem(true);
        }
    }

    /**
     * Finds the first item whose play ID matches, ignoring case, and selects it the way playAt
     * does. No match leaves everything unchanged; the network check still runs first.
     */
    public final void playById(String str) {
        if (shouldWarnNetwork()) {
            showNetworkDialog();
            return;
        }
        for (int i = 0; i < playItems.size(); i++) {
            if (playItems.get(i).getPlayId().equalsIgnoreCase(str)) {
                currentItem = playItems.get(i);
                channelLoadPending = false;
                String playId = currentItem.getPlayId();
                if (youTubePlayer != null && !TextUtils.isEmpty(playId) && playerReady) {
                    youTubePlayer.loadVideo(playId, 0.0f);
                }
                currentIndex = i;
                currentPlayId = currentItem.getPlayId();
                titleView.setText(currentItem.getTitle());
                PlayListAdapter playListAdapter = playlistAdapter;
                if (playListAdapter != null) {
                    playListAdapter.selectedPosition = currentIndex;
                    playListAdapter.notifyDataSetChanged();
                }
                playlistView.scrollToPosition(i);
                updateCurrentItem(true);
                return;
            }
        }
    }

    // Returns "last" when there is no next item to play.
    public final String getNextPlayId() {
        // currentPlayId is looked up in playOrder, so with shuffle on the next item comes from the
        // shuffled order. With playOrder [a, b, c] and c current, mode 2 returns a and any other
        // mode returns "last"; repeat-one is not handled here.
        int indexOf = playOrder.indexOf(currentPlayId);
        if (indexOf < 0) {
            return "last";
        }
        int i = indexOf + 1;
        if (i >= playOrder.size()) {
            return repeatMode == 2 ? playOrder.get(0) : "last";
        }
        return playOrder.get(i);
    }

    // --- Channel Info ---

    public final void updateChannelInfo(PlayItem playItem, String str) {
        // Results for an empty ID, or for a video that is no longer current, are dropped without
        // touching the UI.
        if (playItem == null || TextUtils.isEmpty(str)) {
            return;
        }
        if (currentItem != null && TextUtils.equals(str, currentItem.getPlayId())) {
            channelContainer.setVisibility(TextUtils.isEmpty(playItem.getChannelId()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(playItem.getChannelId())) {
                // Strips path prefixes so only the bare channel ID is stored; "/user/name" becomes
                // "name".
                String replace = playItem.getChannelId().replace("/user/", "");
                currentItem.setChannelId(replace.replace("/channel/", ""));
            }
            if (!TextUtils.isEmpty(playItem.getChannelTitle())) {
                // Fetched title and thumbnail are shown, but only fill currentItem when it has
                // none, so stored values are not overwritten.
                if (TextUtils.isEmpty(currentItem.getChannelTitle())) {
                    currentItem.setChannelTitle(playItem.getChannelTitle());
                }
                channelTitleView.setText(playItem.getChannelTitle());
            }
            if (!TextUtils.isEmpty(playItem.getChannelThumbnail())) {
                if (TextUtils.isEmpty(currentItem.getChannelThumbnail())) {
                    currentItem.setChannelThumbnail(playItem.getChannelThumbnail());
                }
                com.bumptech.glide.Glide.with(this).asBitmap().load(playItem.getChannelThumbnail()).into(new ThumbnailTarget(this, channelThumbnail, 1));
            }
            if (!TextUtils.isEmpty(playItem.getChannelInfo())) {
                channelInfoContainer.setVisibility(View.VISIBLE);
                channelInfoView.setText(playItem.getChannelInfo());
            } else {
                channelInfoContainer.setVisibility(View.GONE);
            }
            // false saves the merged data to history without counting another play or starting
            // another channel load.
            updateCurrentItem(false);
        }
    }

    /**
     * z marks a new play: it refreshes the channel panel and adds one to the play count. With z
     * false only history is written.
     */
    public final void updateCurrentItem(boolean z) {
        if (currentItem == null) {
            return;
        }
        if (z) {
            channelLoadPending = false;
            // With a known channel, the cached channel data is shown right away and a reload is
            // queued only when the formatted date of lastPlayAt differs from now. This comparison
            // must come before lastPlayAt is overwritten below.
            if (!TextUtils.isEmpty(currentItem.getChannelId())) {
                if (!TextUtils.isEmpty(currentItem.getChannelTitle())) {
                    channelTitleView.setText(currentItem.getChannelTitle());
                }
                if (!TextUtils.isEmpty(currentItem.getChannelThumbnail())) {
                    com.bumptech.glide.Glide.with(this).asBitmap().load(currentItem.getChannelThumbnail()).into(new ThumbnailTarget(this, channelThumbnail, 0));
                }
                if (!TextUtils.isEmpty(currentItem.getChannelInfo())) {
                    channelInfoContainer.setVisibility(View.VISIBLE);
                    channelInfoView.setText(currentItem.getChannelInfo());
                } else {
                    channelInfoContainer.setVisibility(View.GONE);
                }
                channelContainer.setVisibility(View.VISIBLE);
                long currentTimeMillis = System.currentTimeMillis();
                String format = AppUtils.dateFormat.format(new Date(currentTimeMillis));
                long lastPlayAt = currentItem.getLastPlayAt();
                if (!AppUtils.dateFormat.format(new Date(lastPlayAt)).equalsIgnoreCase(format)) {
                    PlayItem playItem = currentItem;
                    String playId = playItem.getPlayId();
                    executor.execute(new ChannelLoadTask(this, playItem, playId, 0));
                }
            } else {
                // Without a channel ID the panel is hidden and a channel load is always queued.
                channelContainer.setVisibility(View.GONE);
                executor.execute(new ChannelLoadTask(this, currentItem, currentItem.getPlayId(), 0));
            }
        }
        PlayItem playHistoryItem = null;
        // History reads are synchronized on dataStore so they do not overlap other access that
        // locks it.
        synchronized (dataStore) {
            playHistoryItem = PlayItem.getPlayHistoryItem(LocalDataStore.database, currentItem.getPlayId());
        }
        // A new play adds one to the stored count and keeps the first play time from history; with
        // no history the count starts at 1 and the first play time is now.
        if (playHistoryItem != null) {
            // With a stored count of 4, a new play saves 5 and a refresh with z false saves 4
            // again.
            currentItem.setCount(playHistoryItem.getCount() + (z ? 1 : 0));
            currentItem.setPlayAt(playHistoryItem.getPlayAt());
        } else {
            currentItem.setCount(1);
            currentItem.setPlayAt(System.currentTimeMillis());
        }
        // lastPlayAt is set on every call, so a call on the same day skips the channel reload.
        currentItem.setLastPlayAt(System.currentTimeMillis());
        dataStore.savePlayHistory(currentItem);
    }

    // --- UI ---

    public final void setFullscreen(boolean z) {
        fullscreen = z;
        // FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are swapped so that only one is set at a
        // time; the orientation is locked to sensor landscape or sensor portrait.
        if (z) {
            // Controls are hidden so the video gets the whole screen.
            controlsLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        controlsLayout.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Any mode other than 1 or 2 shows the off icon; an active mode gets the "on" background and a
     * white tint, off gets a gray tint.
     */
    public final void updateRepeatButton() {
        int i2 = R.drawable.ic_repeat_off_gray_24;
        boolean z2 = false;
        switch (repeatMode) {
            case 1:
                i2 = R.drawable.ic_repeat_one_on_gray_24;
                z2 = true;
                break;
            case 2:
                i2 = R.drawable.ic_repeat_on_gray_24;
                z2 = true;
                break;
            default:
                break;
        }
        repeatButton.setImageResource(i2);
        repeatButton.setBackgroundResource(z2 ? R.drawable.bg_toggle_on : R.drawable.bg_toggle_off);
        repeatButton.setImageTintList(ColorStateList.valueOf(getColor(z2 ? R.color.white : R.color.gray4_a100)));
    }

    public final void updateShuffleButton() {
        // The icon, background and tint follow shuffleEnabled in the same way as the repeat
        // button.
        shuffleButton.setImageResource(shuffleEnabled ? R.drawable.ic_player_shuffle_on : R.drawable.ic_player_shuffle_off);
        shuffleButton.setBackgroundResource(shuffleEnabled ? R.drawable.bg_toggle_on : R.drawable.bg_toggle_off);
        shuffleButton.setImageTintList(ColorStateList.valueOf(getColor(shuffleEnabled ? R.color.white : R.color.gray4_a100)));
        if (shuffleEnabled) {
            // Shuffles the current playOrder in place, so calling it again reshuffles.
            // currentPlayId is kept and getNextPlayId continues from its new position.
            Collections.shuffle(playOrder);
            return;
        }
        // With shuffle off, the order is rebuilt from playItems, so the original sequence comes
        // back.
        playOrder.clear();
        final Iterator<PlayItem> iterator = this.playItems.iterator();
        while (iterator.hasNext()) {
            this.playOrder.add(iterator.next().getPlayId());
        }
    }

    // --- Network Dialog ---

    public final boolean shouldWarnNetwork() {
        // Warns only when the Wi-Fi-only preference is on (default true) and the reported network
        // type is not "WIFI"; the preference off never warns.
        return coreComponent.prefs.getBoolean("use_wifi_play", true)
                && !TextUtils.equals("WIFI", AppUtils.getNetworkTypeName(this));
    }

    public final void showNetworkDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        BaseDialogFragment previousDialog = null;
        BaseDialogFragment existingDialog;
        if (supportFragmentManager != null) {
            // If a dialog with tag "v" is already attached, nothing new is shown, so repeated play
            // attempts do not stack dialogs.
            Fragment fragment = supportFragmentManager.findFragmentByTag("v");
            try {
                existingDialog = (BaseDialogFragment) fragment;
            } catch (Exception e) {
                existingDialog = null;
            }
        } else {
            existingDialog = null;
        }
        if (existingDialog == null) {
            ConfirmDialog newInstance = ConfirmDialog.newInstance("v");
            newInstance.setTitle(settingsStore.resources.getString(R.string.msg_wifi_play_title));
            newInstance.setNegativeLabel(settingsStore.resources.getString(R.string.str_settings));
            // The listener handles the dialog's buttons; the negative button is labelled as the
            // settings entry.
            newInstance.actionListener = new ActivityActionListener(this, 1);
            newInstance.setPositiveLabel(settingsStore.resources.getString(R.string.ok));
            newInstance.setMessage(settingsStore.resources.getString(R.string.msg_wifi_play));
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                String tag = newInstance.dialogTag;
                if (tag != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    try {
                        previousDialog = (BaseDialogFragment) fragment;
                    } catch (Exception e) {}
                    // Any dialog already under the new dialog's tag is dismissed first, allowing
                    // state loss, so only one is shown.
                    if (previousDialog != null) {
                        previousDialog.dismissAllowingStateLoss();
                    }
                    try {
                        // Errors from show, such as showing after the activity state has been
                        // saved, are ignored and no dialog appears.
                        newInstance.show(fragmentManager, newInstance.dialogTag);
                    } catch (Exception e) {}
                }
            }
        }
    }

    @Override
    public final void onDownloadFailure(int error) {
        // The network dialog is shown only when the Wi-Fi-only preference is on, wifiPlayPending
        // is set and the error code is not 7001.
        if (coreComponent.prefs.getBoolean("use_wifi_play", true)) {
            if (error != 7001 && this.wifiPlayPending) {
                showNetworkDialog();
            }
        }
    }
}
