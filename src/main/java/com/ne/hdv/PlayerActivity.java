/*
 * Plays completed local downloads with ExoPlayer, with a list of those downloads under the player
 * and gesture overlays for volume, brightness and seeking. onCreate reads the id, title and url
 * from the saved state or the launch intent, and onStart or onResume then builds the player
 * through initializePlayer, which calls initView to load the list and playlist from the data
 * store. When playback ends, the state listener walks playlist by id through nextVideo and
 * playVideo, following repeatMode and shuffleMode. The gesture callbacks share one overlay through
 * controlVisible and queue delayed messages on hideHandler. releasePlayer and onSaveInstanceState
 * keep the resume state in startAutoPlay, startWindow and startPosition.
 */
package com.ne.hdv;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ne.hdv.base.TouchGestureController;
import com.ne.hdv.data.DownItem;

import app.callbacks.ControlsHideHandler;
import app.callbacks.ControlsVisibilityListener;
import app.callbacks.DownloadItemListener;
import app.callbacks.PlayerClickListener;
import app.callbacks.PlayerTouchListener;
import app.callbacks.SeekBarListener;
import app.media.list.DownloadListAdapter;
import app.ui.AppUtils;
import database.LocalDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class PlayerActivity extends TouchGestureController {
    /**
     * Kinds passed to controlVisible; each picks which overlay layout is shown and which label
     * text appears.
     */
    private static final int CONTROL_VOLUME = 0;
    private static final int CONTROL_BRIGHTNESS = 1;
    private static final int CONTROL_SEEK = 2;

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back after the activity is
     * recreated.
     */
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_WINDOW = "window";

    public PlayerView playerView;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    /**
     * Either restored from the saved bundle or built fresh in onCreate;
     * updateTrackSelectorParameters overwrites it only while trackSelector is non-null.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean startAutoPlay;
    /**
     * C.INDEX_UNSET here means there is no resume point, so initializePlayer prepares from the
     * start and skips the seek.
     */
    private int startWindow;
    private long startPosition;

    private LinearLayout volumeLayout;
    private LinearLayout brightnessLayout;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;
    private LinearLayout messageLayout;
    private TextView messageText;
    private TextView controlText;

    private ImageView volumeImage;
    private ImageView brightnessImage;

    private LinearLayout titleLayout;
    public LinearLayout controlsLayout;
    private ImageButton backButton;
    private TextView titleText;

    /**
     * Id of the item now playing, compared case-insensitively with download ids in both list and
     * playlist.
     */
    public String currentId;
    String title;
    String url;

    private TextView durationText;
    private TextView curPositionText;

    private ImageButton playButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton zoomButton;
    private ImageButton shuffleButton;
    public ImageButton repeatButton;
    /**
     * Download ids in play order for auto-advance; applyShuffleMode may reorder it, while list
     * keeps the store order.
     */
    public ArrayList<String> playlist;

    SeekBar controlSeekBar;

    TextView countText;
    DownItem videoItem;
    /**
     * Completed downloads whose file exists, in descending id order; the adapter shows this list
     * and currentIndex indexes it.
     */
    ArrayList<DownItem> list;
    public int currentIndex;
    RecyclerView lv;
    DownloadListAdapter adapter;
    LinearLayoutManager manager;

    /**
     * Touch lifts and gesture callbacks post delayed messages here; controlVisible removes every
     * pending message first, so only the delays queued after the latest change stay pending.
     */
    Handler hideHandler = new ControlsHideHandler(this, Looper.getMainLooper(), 0);

    // Fades controlsLayout out; TouchGestureController's locked tap queues it 3 s after showing.
    public Handler uiHandler = new ControlsHideHandler(this, Looper.getMainLooper(), 1);

    /**
     * Created with no looper, so it runs the 100 ms position refresh on the thread that built the
     * activity.
     */
    Handler playerHandler = new Handler();

    /**
     * Both defaults are replaced by stored preferences in initView before the player's first item
     * can end.
     */
    public boolean shuffleMode = false;
    public int repeatMode = Player.REPEAT_MODE_OFF;

    // Volume steps are taken once the gesture distance adds up past 0.1.
    float dist = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The player is not built here; onStart or onResume builds it, depending on the SDK level.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        playerView = findViewById(R.id.layout_playerview);
        playerView.setOnTouchListener((view, event) -> {
            // The player view keeps the touches for its controller; the gestures read them first.
            onTouchEvent(event);
            view.onTouchEvent(event);
            return true;
        });

        // Restoring currentId, title and url keeps the item that was last played, including one
        // chosen by playVideo after launch.
        if (savedInstanceState != null) {
            currentId = savedInstanceState.getString(KEY_VIDEO_ID);
            title = savedInstanceState.getString(KEY_VIDEO_TITLE);
            url = savedInstanceState.getString(KEY_VIDEO_URL);
            trackSelectorParameters = DefaultTrackSelector.Parameters.CREATOR.fromBundle(savedInstanceState.getBundle(KEY_TRACK_SELECTOR_PARAMETERS));
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            // On a fresh launch the item comes from intent extras, and clearStartPosition makes
            // playback start at the beginning.
            currentId = getIntent().getStringExtra("HDVD_VIDEO_ID");
            title = getIntent().getStringExtra("HDVD_VIDEO_TITLE");
            url = getIntent().getStringExtra("HDVD_VIDEO_URL");
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            clearStartPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait and the player keeps running; in portrait it
        // releases the player and then closes.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    // Internal methods

    private void initializePlayer() {
        // A new player each time; the startAutoPlay value set here is overridden by the
        // unconditional play-when-ready call further down.
        player = new SimpleExoPlayer.Builder(this).build();
        player.setPlayWhenReady(startAutoPlay);
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);

        playerView.setControllerVisibilityListener(new ControlsVisibilityListener(this));

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        // The url from the intent or saved state is wrapped in a single progressive source, so the
        // player holds one item at a time.
        Uri vUrl = Uri.parse(url);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory) .createMediaSource(MediaItem.fromUri(vUrl));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
                if (state == Player.STATE_ENDED) {
                    // REPEAT_MODE_ONE replays the current id. Otherwise the "last" sentinel from
                    // nextVideo() either wraps to the first id in playlist (REPEAT_MODE_ALL) or ends
                    // playback.
                    if(repeatMode == Player.REPEAT_MODE_ONE) {
                        playVideo(currentId);
                    } else {
                        String next = nextVideo();
                        if(next.equalsIgnoreCase("last")) {
                            if(repeatMode == Player.REPEAT_MODE_ALL) {
                                playVideo(playlist.get(0));
                            }
                        } else {
                            playVideo(next);
                        }
                    }
                } else {
                    // Any state other than ENDED refreshes the play/pause icon; READY starts the
                    // 100 ms time refresh, while BUFFERING and IDLE cancel it.
                    if (playButton != null) {
                        playButton.setImageResource(isPlaying() ? R.drawable.ic_pause_white_36 : R.drawable.ic_play_arrow_white_36);
                    }
                    switch (state) {
                        case Player.STATE_READY:
                            playerHandler.postDelayed(runnable, 100);
                            break;
                        case Player.STATE_BUFFERING:
                            playerHandler.removeCallbacks(runnable);
                            break;
                        case Player.STATE_IDLE:
                            playerHandler.removeCallbacks(runnable);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // With a resume point, the seek comes before prepare and resetPosition is passed as false
        // so the seek is kept; without one, prepare resets the position.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
        playerView.requestFocus();

        // The built-in controller hides 3 s after it is shown and also hides on touch.
        playerView.setControllerShowTimeoutMs(3000);
        playerView.setControllerHideOnTouch(true);
        player.setPlayWhenReady(true);

        // initView must run first: applyShuffleMode and setRepeatMode use its buttons and
        // playlist, and playVideo from the listener needs its list and adapter.
        initView();
        setControl();
        if(!isLandscape())
            controlsLayout.setVisibility(View.GONE);
        playerView.hideController();
        applyShuffleMode();
        setRepeatMode();
    }

    // The gestures are locked in portrait, where a quick tap toggles controlsLayout instead.
    private void setControl() {
        gesturesLocked = !isLandscape();
        // SCREEN_BRIGHTNESS is 0-255, so dividing by 255 gives the window's 0-1 scale.
        float brightness = Settings.System.getFloat(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1.0f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 255;
        getWindow().setAttributes(lp);
        // adjustVolume and stepVolume use this audioManager, so they rely on setControl having
        // run.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * True means playback is intended, so a player that is still buffering with play-when-ready
     * set also counts as playing.
     */
    public boolean isPlaying() {
        return player != null
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    private void initView() {
        backButton = findViewById(R.id.button_back);
        // In landscape the lift returns to portrait; in portrait the click closes the player.
        backButton.setOnTouchListener(new PlayerTouchListener(this, 0));
        backButton.setOnClickListener(new PlayerClickListener(this, 9));
        titleText = findViewById(R.id.text_name);
        titleText.setText(title);
        playButton = findViewById(R.id.button_play);
        playButton.setOnClickListener(new PlayerClickListener(this, 10));
        prevButton = findViewById(R.id.button_prev);
        prevButton.setOnClickListener(new PlayerClickListener(this, 0));
        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(new PlayerClickListener(this, 1));
        controlSeekBar = findViewById(R.id.seekBar_control);
        controlSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
        zoomButton = findViewById(R.id.button_zoom);
        zoomButton.setOnClickListener(new PlayerClickListener(this, 2));

        shuffleButton = findViewById(R.id.button_shuffle);
        shuffleButton.setOnClickListener(new PlayerClickListener(this, 3));
        // The saved preference is read here, after the listener is set. The button icon and order
        // are applied later by applyShuffleMode() in initializePlayer.
        shuffleMode = prefs.prefs.getBoolean("player_use_shuffle_mode", false);
        repeatButton = findViewById(R.id.button_repeat);
        // Each click cycles OFF -> ALL -> ONE -> OFF and saves the new mode.
        repeatButton.setOnClickListener(new PlayerClickListener(this, 5));
        // Only the stored mode is read here; setRepeatMode later sets the matching icon.
        repeatMode = prefs.prefs.getInt("player_sel_repeat_mode", Player.REPEAT_MODE_OFF);
        curPositionText = findViewById(R.id.text_curr);
        durationText = findViewById(R.id.text_duration);

        volumeLayout = findViewById(R.id.layout_volume);
        volumeProgress = findViewById(R.id.progress_volume);
        // Both bars use a 0-15 scale: volume values are clamped to it, and brightness maps its 0-1
        // range onto it by multiplying by 15.
        volumeProgress.setMax(15);
        volumeImage = findViewById(R.id.image_volume);
        brightnessLayout = findViewById(R.id.layout_brightness);
        brightnessProgress = findViewById(R.id.progress_brightness);
        brightnessProgress.setMax(15);
        brightnessImage = findViewById(R.id.image_brightness);
        messageLayout = findViewById(R.id.layout_message);
        controlText = findViewById(R.id.text_message_control);
        messageText = findViewById(R.id.text_message_per);
        // Hides all three overlays at start, so it must come after those layouts are found.
        refreshControls();

        controlsLayout = findViewById(R.id.layout_playback);

        countText = findViewById(R.id.text_count);

        lv = findViewById(R.id.lv);
        list = new ArrayList<>();
        ArrayList<DownItem> allItems = new ArrayList<>();
        // The query holds the dataStore lock, passes no filter and sorts with "id DESC".
        synchronized (dataStore) {
            allItems.addAll(DownItem.getDownloadItems(LocalDataStore.database, null, null, null, null, null, "id DESC", null));
        }
        playlist = new ArrayList<>();
        // Keep only completed downloads whose file still exists
        for (DownItem item : allItems) {
            // Only items in download state 5 are kept; items in any other state are skipped and
            // left unchanged in the store.
            if (item.getDownloadState() == 5) {
                // The ".download" suffix is removed before the existence check, and entries whose
                // file is gone are deleted from the store.
                File file = new File(item.getDownloadFilePath().replace(".download", ""));
                if (!file.exists()) {
                    dataStore.deleteDownload(item);
                    continue;
                }
                // A missing or zero total size is filled in from the file length and saved back.
                if (item.getDownloadFileTotalSize() <= 0L) {
                    item.setDownloadFileTotalSize(file.length());
                    dataStore.saveDownload(item);
                }
                list.add(item);
                playlist.add(item.getDownloadId());
            }
        }

        // A grid with one span lays the items out as a single column.
        int spanCount = 1;
        manager = new GridLayoutManager(this, spanCount);
        lv.setLayoutManager(manager);
        adapter = new DownloadListAdapter(this, R.layout.item_video_list, list, new DownloadItemListener(this, 1));
        lv.setAdapter(adapter);
        // currentIndex is a position in list; nextVideo() and the prev button step through playlist by id.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownloadId().equalsIgnoreCase(currentId)) {
                currentIndex = i;
                break;
            }
        }
        adapter.setSelectedPosition(currentIndex);
        lv.scrollToPosition(currentIndex);
        // Shows a one-based position; for example, index 2 in a list of 5 is shown with the values
        // 3 and 5.
        String countString = String.format(resourceProvider.resources.getString(R.string.player_type_local_count), currentIndex + 1, list.size());
        countText.setText(countString);
    }

    public void releasePlayer() {
        // The parameters and position are captured before release, so onSaveInstanceState and the
        // next initializePlayer can resume from them; the null check makes repeated calls do
        // nothing.
        if (player != null) {
            updateTrackSelectorParameters();
            updateStartPosition();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch lift queues message 100 on hideHandler after 2 s, and then the base class
        // handles the gesture.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            hideHandler.sendEmptyMessageDelayed(100, 2000);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above SDK 23 the player is built in onStart; at 23 and below it is built in onResume.
        if (Util.SDK_INT > 23) {
            // The player stopped in onPause is released first, so each restart keeps one player.
            releasePlayer();
            initializePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // Above SDK 23 this only builds a player when none exists, such as when onStart did not
        // run first.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Above SDK 23 a pause only stops playback; the following onStart releases and rebuilds
        // the player, and onDestroy releases it.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        } else if(player != null) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values are refreshed from the live player before being stored; with no player, the
        // values left by releasePlayer are saved.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putString(KEY_VIDEO_ID, currentId);
        outState.putString(KEY_VIDEO_URL, url);
        outState.putString(KEY_VIDEO_TITLE, title);
        outState.putBundle(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters.toBundle());
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // The immersive sticky flags hide the status and navigation bars; onResume applies them
        // again each time.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentMediaItemIndex();
            // A negative content position is stored as 0.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    private void clearStartPosition() {
        // Autoplay on, no item index and no position: the next initializePlayer starts at the
        // beginning.
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    @Override
    public void adjustVolume(float distance) {
        int perVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // dist carries across calls, so small moves add up and one step is taken per 0.1.
        dist = dist + distance;
        if (Math.abs(dist) > 0.1) {
            dist = 0;
            perVol = setVolume(distance > 0 ? perVol + 1 : distance < 0 ? perVol - 1 : perVol);
        }
        // A value of -2 or below skips the display update. Other values are
        // clamped to 0..15 to match volumeProgress.setMax(15).
        if(perVol > -2) {
            if(perVol <= 0) {
                perVol = 0;
            } else if(perVol > 15)
                perVol = 15;

            controlVisible(CONTROL_VOLUME);
            volumeProgress.setProgress(perVol);
            messageText.setText(perVol + "");
            volumeImage.setImageResource(volumeProgress.getProgress() == 0 ? R.drawable.ic_volume_off_white_18 : R.drawable.ic_volume_up_white_18);
        }
        // Queues message 0 after 1 s, once the overlay has been refreshed.
        hideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void stepVolume(boolean up) {
        // Takes one step per call with no accumulation, and shows the overlay before the clamping.
        int perVol = setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (up ? 1 : -1));
        controlVisible(CONTROL_VOLUME);
        if(perVol > -2) {
            if(perVol <= 0) {
                perVol = 0;
            } else if(perVol > 15)
                perVol = 15;

            volumeProgress.setProgress(perVol);
            messageText.setText(perVol + "");
            volumeImage.setImageResource(volumeProgress.getProgress() == 0 ? R.drawable.ic_volume_off_white_18 : R.drawable.ic_volume_up_white_18);
        }
        hideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // Flag 0 changes the volume without the system volume UI; returns the volume the system kept.
    private int setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void adjustBrightness(float distance) {
        // For example, brightness 0.95 with distance 0.1 would reach 1.05, so the window keeps
        // 0.95.
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // A step that would leave 0-1 is dropped whole, not clamped.
        if (layout.screenBrightness + distance <= 1.0f && layout.screenBrightness + distance >= 0) {
            layout.screenBrightness = layout.screenBrightness + distance;
            getWindow().setAttributes(layout);
        }
        controlVisible(CONTROL_BRIGHTNESS);
        // The shown level is (window brightness + distance) × 15, truncated: 0.5 and 0.02 give
        // 7.8, shown as 7. Results past 15 or below 0 are pinned with the matching icon.
        if ((int) ((getWindow().getAttributes().screenBrightness + distance) * 15) > 15) {
            brightnessProgress.setProgress(15);
            brightnessImage.setImageResource(R.drawable.ic_brightness_white_18);
            messageText.setText("15");
        } else if ((int) ((getWindow().getAttributes().screenBrightness + distance) * 15) < 0) {
            brightnessProgress.setProgress(0);
            brightnessImage.setImageResource(R.drawable.ic_brightness_low_white_18);
            messageText.setText("0");
        } else {
            brightnessProgress.setProgress((int) ((getWindow().getAttributes().screenBrightness + distance) * 15));
            messageText.setText(brightnessProgress.getProgress() + "");
            brightnessImage.setImageResource(
                    brightnessProgress.getProgress() == 0 ?
                            R.drawable.ic_brightness_low_white_18 :
                            R.drawable.ic_brightness_white_18
            );
        }
        hideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void seekBy(float distance) {
        // startY holds this gesture's seek total in ms; down, up and cancel reset it to 0.
        startY = startY + distance * 60000;
        int seekDistance = (int) startY;
        long currentPosition = player.getCurrentPosition();
        // The range check uses the gesture total from startY and allows up to 10 ms past the
        // duration; when it fails, nothing is shown or sought.
        if(currentPosition + seekDistance >= 0L && player.getCurrentPosition() + seekDistance < player.getDuration() + 10) {
            controlVisible(CONTROL_SEEK);
            // The seek applies distance scaled to one minute, e.g. distance 0.1 moves 6000 ms. The
            // message text shows the gesture's total instead.
            player.seekTo(
                    player.getCurrentPosition() + ((int) (distance * (60 * 1000)))
            );
            // The sign comes from the gesture total, because convertSecondsToHMmSs drops it; a
            // total of -75000 ms is shown as "-1:15".
            if(seekDistance > 0) {
                messageText.setText("+" + convertSecondsToHMmSs((long) startY / 1000) + "(" + convertSecondsToHMmSs(player.getCurrentPosition() / 1000) + ")");
            } else {
                messageText.setText("-" + convertSecondsToHMmSs((long) startY / 1000) + "(" + convertSecondsToHMmSs(player.getCurrentPosition() / 1000) + ")");
            }
            // A short 300 ms delay is queued, compared with 1 s for volume and brightness.
            hideHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * Reschedules itself every 100 ms while play-when-ready is set, and stops after the player is
     * released or paused.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getPlayWhenReady()) {
                setPlayTime(player.getCurrentPosition(), player.getDuration());
                playerHandler.postDelayed(this, 100);
            }
        }
    };

    private void setPlayTime(long position, long duration) {
        curPositionText.setText(AppUtils.formatDuration(position));
        durationText.setText(AppUtils.formatDuration(duration));
        // Both the seek bar's maximum and its progress are set in milliseconds, cast to int.
        controlSeekBar.setMax((int) duration);
        controlSeekBar.setProgress((int) position);
    }

    private void controlVisible(int kind) {
        // In portrait the playback layout and the controller are hidden and only the message text
        // appears, because the volume layout is shown only in landscape.
        if(!isLandscape())
            controlsLayout.setVisibility(View.GONE);
        playerView.hideController();
        hideHandler.removeCallbacksAndMessages(null);
        brightnessLayout.setVisibility(kind == CONTROL_BRIGHTNESS ? View.VISIBLE : View.GONE);
        volumeLayout.setVisibility(kind == CONTROL_VOLUME && isLandscape() ? View.VISIBLE : View.GONE);
        messageLayout.setVisibility(View.VISIBLE);

        // The brightness label is the default, and the volume and seek kinds replace it.
        String message = resourceProvider.resources.getString(R.string.video_control_brightness);
        if(kind == CONTROL_VOLUME) {
            message = resourceProvider.resources.getString(R.string.video_control_volume);
        } else if(kind == CONTROL_SEEK) {
            message = resourceProvider.resources.getString(R.string.video_control_seek);
        }

        controlText.setText(message);
    }

    public void refreshControls() {
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
    }

    private String convertSecondsToHMmSs(long seconds) {
        // For example, 3725 gives h=1, m=2, s=5, shown as "1:02:05", and 75 gives "1:15". The sign
        // is dropped and hours wrap at 24.
        long s = Math.abs(seconds) % 60;
        long m = Math.abs(seconds) / 60 % 60;
        long h = Math.abs(seconds) / (60 * 60) % 24;
        if(h > 0)
            return String.format("%d:%02d:%02d", h,m,s);
        else
            return String.format("%d:%02d", m,s);
    }

    public boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Only ORIENTATION_LANDSCAPE returns true; portrait, square and undefined all return
        // false.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
        }
        return false;
    }

    public void playById(String vid) {
        playVideo(vid);
    }

    public void playVideo(String vid) {
        currentId = vid;
        // The id is matched case-insensitively; videoItem and currentIndex change only when a
        // match is found.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownloadId().equalsIgnoreCase(currentId)) {
                videoItem = list.get(i);
                currentIndex = i;
                break;
            }
        }
        String path = videoItem.getDownloadFilePath().replace(".download", "");
        Uri fUri;
        // From Android N onward the file is exposed as a FileProvider content uri under this
        // authority, and earlier versions use a file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fUri = FileProvider.getUriForFile(this, "com.ne.hdv.fileprovider", new File(path));
        } else {
            fUri = Uri.fromFile(new File(path));
        }
        // url and title are replaced, so a saved state restores the new item and not the launch
        // item.
        url = fUri.toString();
        title = videoItem.getDownloadFileName();
        titleText.setText(title);
        adapter.setSelectedPosition(currentIndex);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        Uri vUrl = Uri.parse(url);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory) .createMediaSource(MediaItem.fromUri(vUrl));
        // Preparing with a new source replaces the current item and, through this overload, starts
        // it from the beginning.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        String countString = String.format(resourceProvider.resources.getString(R.string.player_type_local_count), currentIndex + 1, list.size());
        // The check lets this method run even if countText has not yet been found.
        if(countText != null)
            countText.setText(countString);
    }

    public void applyShuffleMode() {
        shuffleButton.setImageResource(shuffleMode ? R.drawable.ic_shuffle_on_gray_24 : R.drawable.ic_shuffle_off_gray_24);
        // Shuffle reorders playlist in place. Turning it off rebuilds playlist in list order, so
        // the original order is never stored separately.
        if(shuffleMode)
            Collections.shuffle(playlist);
        else {
            playlist.clear();
            for (DownItem downItem : list) playlist.add(downItem.getDownloadId());
        }
    }

    public String nextVideo() {
        // If currentId is not in playlist, indexOf gives -1 and the first id is returned. For a
        // playlist of 3 with the current id at index 2, next is 3, so "last" is returned.
        int next = playlist.indexOf(currentId) + 1;
        if(next >= playlist.size())
            return "last";
        return playlist.get(next);
    }

    private void setRepeatMode() {
        // Only the icon is set here; the ended-state listener reads repeatMode itself, and any
        // value other than ALL or ONE shows the off icon.
        int resId = R.drawable.ic_repeat_off_gray_24;
        switch (repeatMode) {
            case Player.REPEAT_MODE_ALL:
                resId = R.drawable.ic_repeat_on_gray_24;
                break;
            case Player.REPEAT_MODE_ONE:
                resId = R.drawable.ic_repeat_one_on_gray_24;
                break;
        }
        repeatButton.setImageResource(resId);
    }

}
