package com.ne.hdv;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ne.hdv.adapter.DownloadAdapter;
import com.ne.hdv.base.BaseVideoActivity;
import com.ne.hdv.data.DownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class PlayerActivity extends BaseVideoActivity {
    private static final int CONTROL_VOLUME = 0;
    private static final int CONTROL_BRIGHTNESS = 1;
    private static final int CONTROL_SEEK = 2;

    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_WINDOW = "window";

    PlayerView playerView;
    ExoPlayer player;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean startAutoPlay;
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
    LinearLayout playbackLayout;
    private ImageButton backButton;
    private TextView titleText;

    String currId;
    String title;
    String url;

    private TextView durationText;
    private TextView curPositionText;

    private ImageButton playButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton zoomButton;
    private ImageButton shuffleButton;
    private ImageButton repeatButton;
    ArrayList<String> videoIds;

    SeekBar controlSeekBar;

    TextView countText;
    DownItem videoItem;
    ArrayList<DownItem> list;
    int currIndex;
    RecyclerView lv;
    DownloadAdapter adapter;
    LinearLayoutManager manager;

    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            hideControlVisible();
        }
    };

    Handler controlHideHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The tag marks a fade already running, so a second message cannot start another fade.
            // The check compares by reference, so the tag must always be set with this same string
            // literal.
            if (playbackLayout.getTag() != "IN_ANIMATION") {
                playbackLayout.setTag("IN_ANIMATION");
                playbackLayout.animate().alpha(0).setDuration(450).withEndAction(() -> {
                    playbackLayout.setVisibility(View.GONE);
                    playbackLayout.setTag("");
                }).start();
            }
        }
    };

    Handler playerHandler = new Handler();

    boolean shuffleMode = false;
    int repeatMode = Player.REPEAT_MODE_OFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        playerView = fv(R.id.layout_playerview);

        if (savedInstanceState != null) {
            currId = savedInstanceState.getString(KEY_VIDEO_ID);
            title = savedInstanceState.getString(KEY_VIDEO_TITLE);
            url = savedInstanceState.getString(KEY_VIDEO_URL);
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            currId = getIntent().getStringExtra("HDVD_VIDEO_ID");
            title = getIntent().getStringExtra("HDVD_VIDEO_TITLE");
            url = getIntent().getStringExtra("HDVD_VIDEO_URL");
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            clearStartPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait; only a back press in portrait releases the
        // player and leaves.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    // Internal methods

    private void initializePlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        player.setPlayWhenReady(startAutoPlay);
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);

        playerView.setControllerVisibilityListener(visibility -> {
            LinearLayout controlLayout = fv(R.id.layout_playback_control);
            if(controlLayout.getTag() != "IN_ANIMATION") {
                switch (visibility) {
                    case View.VISIBLE:
                        hideControlVisible();
                        controlLayout.animate().alpha(1).setDuration(450).start();
                        break;
                    case View.GONE:
                        // Tagging first makes the GONE that hideController() raises at the end of
                        // the fade skip this branch. Without the tag, hiding would re-show the
                        // controller and loop.
                        controlLayout.setTag("IN_ANIMATION");
                        // The controller is shown again so the layout stays on screen while its
                        // alpha fades out. It is hidden for real only in the end action.
                        playerView.showController();
                        controlLayout.animate().alpha(0).setDuration(450).withEndAction(() -> {
                            playerView.hideController();
                            controlLayout.setTag("");
                        }).start();
                        break;
                }
            }
        });

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        Uri vUrl = Uri.parse(url);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory) .createMediaSource(vUrl);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
                if (state == Player.STATE_ENDED) {
                    // REPEAT_MODE_ONE replays the current id. Otherwise the "last" sentinel from
                    // next() either wraps to the first id in videoIds (REPEAT_MODE_ALL) or ends
                    // playback.
                    if(repeatMode == Player.REPEAT_MODE_ONE) {
                        playVideo(currId);
                    } else {
                        String next = next();
                        if(next.equalsIgnoreCase("last")) {
                            if(repeatMode == Player.REPEAT_MODE_ALL) {
                                playVideo(videoIds.get(0));
                            }
                        } else {
                            playVideo(next);
                        }
                    }
                } else {
                    if (playButton != null) {
                        playButton.setImageResource(isPlaying() ? R.drawable.ic_pause_white_36 : R.drawable.ic_play_arrow_white_36);
                    }
                    switch (state) {
                        case Player.STATE_READY:
                            // Starts the 100 ms loop that updates the time texts and seek bar. It
                            // is removed again on buffering or idle.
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

        // C.INDEX_UNSET means no saved state (see clearStartPosition). The saved window and
        // position are then skipped, and prepare resets to the start.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        // seekTo must run before prepare so that prepare keeps that position; resetPosition is
        // passed as false only when a saved position exists.
        player.prepare(mediaSource, !haveStartPosition, false);
        playerView.requestFocus();

        playerView.setControllerShowTimeoutMs(3000);
        playerView.setControllerHideOnTouch(true);
        player.setPlayWhenReady(true);

        initView();
        setControl(this, player, !isLandscape());
        if(!isLandscape())
            playbackLayout.setVisibility(View.GONE);
        playerView.hideController();
        setShuffleMode();
        setRepeatMode();
    }

    private boolean isPlaying() {
        // Counts as playing while buffering too, as long as playWhenReady is set and the state is
        // neither ended nor idle.
        return player != null
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    private void initView() {
        backButton = fv(R.id.button_back);
        backButton.setOnClickListener(view -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        titleText = fv(R.id.text_name);
        titleText.setText(title);
        playButton = fv(R.id.button_play);
        playButton.setOnClickListener(view -> {
            if (isPlaying()) {
                pausePlayer();
            } else {
                startPlayer();
            }
        });
        prevButton = fv(R.id.button_prev);
        prevButton.setOnClickListener(view -> {
            String prev = prev();
            if(prev.equalsIgnoreCase("first")) {
                com.ne.hdv.common.Util.showToast(this, r.s(R.string.message_first_video), false);
            } else {
                playVideo(prev);
            }
        });
        nextButton = fv(R.id.button_next);
        nextButton.setOnClickListener(view -> {
            String next = next();
            if(next.equalsIgnoreCase("last")) {
                com.ne.hdv.common.Util.showToast(this, r.s(R.string.message_last_video), false);
            } else {
                playVideo(next);
            }
        });
        controlSeekBar = fv(R.id.seekBar_control);
        controlSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        zoomButton = fv(R.id.button_zoom);
        zoomButton.setOnClickListener(view -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));

        shuffleButton = fv(R.id.button_shuffle);
        shuffleButton.setOnClickListener(view -> {
            shuffleMode = !shuffleMode;
            sp.setPlayerUseShuffleMode(shuffleMode);
            setShuffleMode();
        });
        // The saved preference is read here, after the listener is set. The button icon and order
        // are applied later by setShuffleMode() in initializePlayer.
        shuffleMode = sp.isUsePlayerShuffleMode();
        repeatButton = fv(R.id.button_repeat);
        repeatButton.setOnClickListener(view -> {
            // Each click cycles ALL -> ONE -> OFF -> ALL and saves the new mode.
            switch (repeatMode) {
                case Player.REPEAT_MODE_ALL:
                    repeatMode = Player.REPEAT_MODE_ONE;
                    break;
                case Player.REPEAT_MODE_ONE:
                    repeatMode = Player.REPEAT_MODE_OFF;
                    break;
                case Player.REPEAT_MODE_OFF:
                    repeatMode = Player.REPEAT_MODE_ALL;
                    break;
            }
            sp.setPlayerRepeatMode(repeatMode);
            setRepeatMode();
        });
        repeatMode = sp.getPlayerRepeatMode();
        curPositionText = fv(R.id.text_curr);
        durationText = fv(R.id.text_duration);

        volumeLayout = fv(R.id.layout_volume);
        volumeProgress = fv(R.id.progress_volume);
        volumeProgress.setMax(15);
        volumeImage = fv(R.id.image_volume);
        brightnessLayout = fv(R.id.layout_brightness);
        brightnessProgress = fv(R.id.progress_brightness);
        brightnessProgress.setMax(15);
        brightnessImage = fv(R.id.image_brightness);
        messageLayout = fv(R.id.layout_message);
        controlText = fv(R.id.text_message_control);
        messageText = fv(R.id.text_message_per);
        hideControlVisible();

        playbackLayout = fv(R.id.layout_playback);

        countText = fv(R.id.text_count);

        lv = fv(R.id.lv);
        list = new ArrayList<>();
        ArrayList<DownItem> allItems = new ArrayList<>();
        allItems.addAll(db.getAllCDownloadItems());
        videoIds = new ArrayList<>();
        // Keep only completed downloads whose file still exists
        for (DownItem item : allItems) {
            // Items with any other state are left out of the list without touching the database.
            if (item.getDownloadState() == 5) {
                File file = new File(item.getDownloadFilePath().replace(".download", ""));
                if (!file.exists()) {
                    // A missing file removes the item from the database as well, not only from
                    // this list.
                    db.deleteDownloadItem(item);
                    continue;
                }
                // A size of zero or below is filled in from the file length and saved back.
                if (item.getDownloadFileTotalSize() <= 0L) {
                    item.setDownloadFileTotalSize(file.length());
                    db.insertOrUpdateDownloadItem(item);
                }
                list.add(item);
                videoIds.add(item.getDownloadId());
            }
        }

        // A one-column grid, so items lay out as a vertical list.
        int spanCount = 1;
        manager = new GridLayoutManager(this, spanCount);
        lv.setLayoutManager(manager);
        adapter = new DownloadAdapter(this, R.layout.item_video_list, list,
                new DownloadAdapter.DownloadAdapterListener() {
            @Override
            public void onDeleteButtonClick(int position, DownItem item) {

            }

            @Override
            public void onDownloadButtonClick(int position, DownItem item) {

            }

            @Override
            public void onClearButtonClick(int position, DownItem item) {

            }

            @Override
            public void onEditButtonClick(int position, DownItem item) {

            }

            @Override
            public void OnItemClick(int position, DownItem item) {
                if(!item.getDownloadId().equalsIgnoreCase(currId)) {
                    playVideo(item.getDownloadId());
                }
            }

            @Override
            public void OnItemLongClick(int position, DownItem item) {

            }
        });
        adapter.setVideoMode(true);
        lv.setAdapter(adapter);
        adapter.setEditId(currId);
        // currIndex is a position in list; next() and prev() use it to index videoIds.
        currIndex = adapter.getEditIndex();
        lv.scrollToPosition(adapter.getEditIndex());
        // The count is shown 1-based, e.g. index 0 of 12 items gives 1 and 12.
        String countString = String.format(r.s(R.string.player_type_local_count), currIndex + 1, list.size());
        countText.setText(countString);
    }

    private void releasePlayer() {
        if (player != null) {
            // The state is read before release(), because it cannot be queried after the player is
            // set to null.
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
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // The message code is not read by hideHandler; any message hides the gesture overlays
            // after 2 s.
            hideHandler.sendEmptyMessageDelayed(100, 2000);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onDestroy, so it keeps playing while
        // visible in multi-window. At API 23 and below it lives from onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // On newer APIs this also rebuilds the player if it was released while the activity stayed
        // started.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        } else if(player != null) {
            // Above API 23 the player is only stopped here and is kept until onDestroy.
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
        // The player state is captured first so the saved position and window match the current
        // playback.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putString(KEY_VIDEO_ID, currId);
        outState.putString(KEY_VIDEO_URL, url);
        outState.putString(KEY_VIDEO_TITLE, title);
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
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
            startWindow = player.getCurrentWindowIndex();
            // Negative positions are clamped to 0 before saving.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    private void clearStartPosition() {
        // Resets to a fresh start: autoplay on and no saved window or position.
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    @Override
    public void clicked() {
        super.clicked();
        // Pending auto-hides are dropped and the tag is cleared, so a fade in progress cannot keep
        // a later fade from starting.
        controlHideHandler.removeCallbacksAndMessages(null);
        playbackLayout.setTag("");
        if(playbackLayout.getVisibility() == View.VISIBLE) {
            playbackLayout.setVisibility(View.GONE);
        } else {
            playbackLayout.setVisibility(View.VISIBLE);
            playbackLayout.animate().alpha(1).setDuration(450).start();
            // The playback layout hides itself 3 s after being shown; the message code is not
            // read.
            controlHideHandler.sendEmptyMessageDelayed(100, 3000);
        }
    }

    @Override
    public void commonVolume(float distance) {
        super.commonVolume(distance);
        int perVol = getVolumePer();
        // A value of -2 or below from getVolumePer() skips the display update. Other values are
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
        hideHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void commonVolume(boolean up) {
        super.commonVolume(up);
        controlVisible(CONTROL_VOLUME);
        int perVol = getVolumePer();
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

    @Override
    public void commonBrightness(float distance) {
        super.commonBrightness(distance);
        controlVisible(CONTROL_BRIGHTNESS);
        // The brightness is scaled to the 0..15 progress range, e.g. (0.5 + 0.1) * 15 = 9. A
        // window brightness of -1 (no override) gives a negative value and falls to the 0 branch.
        if ((int) ((getWindow().getAttributes().screenBrightness + distance) * 15) > 15) {
            brightnessProgress.setProgress(15);
            brightnessImage.setImageResource(R.drawable.ic_brightness_white_18);
            messageText.setText("10");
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
    public void seekCommon(float distance) {
        super.seekCommon(distance);
        int seekDistance = (int) getSeekDistance();
        long currentPosition = player.getCurrentPosition();
        // Range check: the seek target may be no less than 0 and no more than the duration plus 10
        // ms.
        if(currentPosition + seekDistance >= 0L && player.getCurrentPosition() + seekDistance < player.getDuration() + 10) {
            controlVisible(CONTROL_SEEK);
            // The seek applies distance scaled to one minute, e.g. distance 0.1 moves 6000 ms. The
            // message text shows getSeekDistance() instead.
            player.seekTo(
                    player.getCurrentPosition() + ((int) (distance * (60 * 1000)))
            );
            if(seekDistance > 0) {
                messageText.setText("+" + convertSecondsToHMmSs((long) getSeekDistance() / 1000) + "(" + convertSecondsToHMmSs(player.getCurrentPosition() / 1000) + ")");
            } else {
                messageText.setText("-" + convertSecondsToHMmSs((long) getSeekDistance() / 1000) + "(" + convertSecondsToHMmSs(player.getCurrentPosition() / 1000) + ")");
            }
            hideHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 100 ms only while playWhenReady is true, so pausing ends the
            // loop.
            if (player != null && player.getPlayWhenReady()) {
                setPlayTime(player.getCurrentPosition(), player.getDuration());
                playerHandler.postDelayed(this, 100);
            }
        }
    };

    boolean seekTouch = false;
    private void setPlayTime(long position, long duration) {
        curPositionText.setText(com.ne.hdv.common.Util.convertToStringTime(position));
        durationText.setText(com.ne.hdv.common.Util.convertToStringTime(duration));
        controlSeekBar.setMax((int) duration);
        controlSeekBar.setProgress((int) position);
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(player != null) {
                // Only user drags seek the player. The setProgress calls from setPlayTime arrive
                // with fromUser false, so they do not feed back.
                if(fromUser) {
                    player.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekTouch = false;
        }
    };

    private void controlVisible(int kind) {
        if(!isLandscape())
            playbackLayout.setVisibility(View.GONE);
        playerView.hideController();
        // Pending hides are cancelled so the overlay stays up while the gesture continues; each
        // gesture method posts a new hide.
        hideHandler.removeCallbacksAndMessages(null);
        brightnessLayout.setVisibility(kind == CONTROL_BRIGHTNESS ? View.VISIBLE : View.GONE);
        // The volume overlay is shown only in landscape; brightness shows in either orientation.
        volumeLayout.setVisibility(kind == CONTROL_VOLUME && isLandscape() ? View.VISIBLE : View.GONE);
        messageLayout.setVisibility(View.VISIBLE);

        String message = r.s(R.string.video_control_brightness);
        if(kind == CONTROL_VOLUME) {
            message = r.s(R.string.video_control_volume);
        } else if(kind == CONTROL_SEEK) {
            message = r.s(R.string.video_control_seek);
        }

        controlText.setText(message);
    }

    private void hideControlVisible() {
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
    }

    private String convertSecondsToHMmSs(long seconds) {
        // The sign is dropped; callers add "+" or "-". Hours wrap at 24. Examples: 3725 gives
        // "1:02:05" and 125 gives "2:05".
        long s = Math.abs(seconds) % 60;
        long m = Math.abs(seconds) / 60 % 60;
        long h = Math.abs(seconds) / (60 * 60) % 24;
        if(h > 0)
            return String.format("%d:%02d:%02d", h,m,s);
        else
            return String.format("%d:%02d", m,s);
    }

    private boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
        }
        return false;
    }

    private void playVideo(String vid) {
        currId = vid;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownloadId().equalsIgnoreCase(currId)) {
                videoItem = list.get(i);
                currIndex = i;
                break;
            }
        }
        // The stored path can carry a ".download" suffix, which is stripped to get the played
        // file, e.g. "a.mp4.download" becomes "a.mp4". replace() removes every occurrence, not
        // just a trailing one.
        String path = videoItem.getDownloadFilePath().replace(".download", "");
        Uri fUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fUri = FileProvider.getUriForFile(this, "com.ne.hdv.fileprovider", new File(path));
        } else {
            fUri = Uri.fromFile(new File(path));
        }
        url = fUri.toString();
        title = videoItem.getDownloadFileName();
        titleText.setText(title);
        adapter.setEditIndex(currIndex);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        Uri vUrl = Uri.parse(url);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory) .createMediaSource(vUrl);
        // Preparing a new source replaces the current one in the same player instance. The player
        // must already exist.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        String countString = String.format(r.s(R.string.player_type_local_count), currIndex + 1, list.size());
        if(countText != null)
            countText.setText(countString);
    }

    private void setShuffleMode() {
        shuffleButton.setImageResource(shuffleMode ? R.drawable.ic_shuffle_on_gray_24 : R.drawable.ic_shuffle_off_gray_24);
        // Shuffle reorders videoIds in place. Turning it off rebuilds videoIds in list order, so
        // the original order is never stored separately.
        if(shuffleMode)
            Collections.shuffle(videoIds);
        else {
            videoIds.clear();
            for (DownItem downItem : list) videoIds.add(downItem.getDownloadId());
        }
    }

    private String next() {
        // Returns the sentinel "last" past the end instead of an id. Callers compare against it
        // case-insensitively.
        int next = currIndex + 1;
        if(next >= videoIds.size())
            return "last";
        return videoIds.get(next);
    }

    private String prev() {
        // Returns the sentinel "first" before index 0.
        int prev = currIndex - 1;
        if(prev < 0)
            return "first";
        return videoIds.get(prev);
    }

    private void setRepeatMode() {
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
