/*
 * Hosts a YouTube player in a child fragment and relays its state to a PlayerFragmentListener.
 * initView adds and initializes the player fragment. The public control methods then act on the
 * player field and return early while it is null. Player callbacks report loading, ending and
 * errors to the listener, and a Handler polls the playback position every 100 ms while playing.
 * When a video is not playable, the code loads a fixed video id with checkPlayer set. The outcome
 * then decides whether to reload the requested id and report a failure, or to re-create the
 * player.
 */
package com.ne.hdv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.common.LogUtil;

public class YPlayerFragment extends BaseFragment {
    YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Null until initialization succeeds; each public method that uses it checks for null first.
     */
    YouTubePlayer player;
    /**
     * Assigned at the end of initView; the playback callbacks post the position poller on it and
     * remove it from it.
     */
    Handler playerHandler = null;
    /**
     * Mirrored from onFullscreen and read by isBackPressed.
     */
    boolean isFullScreen = false;
    PlayerFragmentListener listener;
    /**
     * Last id passed to startPlay. It is cleared to empty once the fixed-id check has reloaded it,
     * so a second NOT_PLAYABLE error on that id does not start another check.
     */
    String videoId = "";
    /**
     * True only while the fixed video loaded by checkPlayer() is pending; onLoaded and onError
     * branch on it.
     */
    private boolean checkPlayer = false;

    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {
            // The fixed video loaded, so the player itself works and the requested id is the one
            // that cannot play. The code reloads that id once, clears videoId and reports the
            // saved id as a failure.
            if (checkPlayer) {
                checkPlayer = false;
                // Copied before the field is cleared so the listener still receives the id.
                String videoId = YPlayerFragment.this.videoId;
                if (player != null) {
                    player.loadVideo(YPlayerFragment.this.videoId);
                    YPlayerFragment.this.videoId = "";
                }
                if (listener != null) {
                    listener.onVideoLoadFail(videoId);
                }
            } else {
                // Normal load: reports the id, then the starting position and duration with
                // seeking false.
                if (listener != null) {
                    listener.onVideoLoaded(s);
                    listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), false);
                }
            }


        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {
            if (listener != null) {
                listener.onVideoEnded();
            }

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            LogUtil.log("Browser" + " YOUTUBE ERROR " + errorReason.name());
            // Example: startPlay("a") fails with NOT_PLAYABLE while checkPlayer is false, so
            // checkPlayer() loads the fixed id. If that also fails here with checkPlayer true, the
            // player is released and re-created, and "a" is loaded again.
            if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
                if (checkPlayer) {
                    checkPlayer = false;
                    player.release();
                    youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                            player = youTubePlayer;
                            // The re-created player starts in DEFAULT style and gets no fullscreen
                            // control flag, unlike the one set up in initView.
                            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                            player.setPlayerStateChangeListener(playerStateChangeListener);
                            player.setPlaybackEventListener(playbackEventListener);
                            player.setOnFullscreenListener(onFullscreenListener);
                            player.loadVideo(videoId);
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                } else if (!TextUtils.isEmpty(videoId)) {
                    checkPlayer();
                }
            } else if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                // On an overlay error, playback is paused only if it was running, and the listener
                // is told.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    if (listener != null) {
                        listener.onVideoPaused();
                    }

                }
            }
        }
    };

    YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            // Shows the controls and starts the position poller after 100 ms.
            if (listener != null) {
                listener.setVideoControl(true);
            }
            playerHandler.postDelayed(runnable, 100);
        }

        @Override
        public void onPaused() {
            if (listener != null) {
                listener.setVideoControl(false);
            }
            // Stops the poller so no position updates arrive while paused.
            playerHandler.removeCallbacks(runnable);
        }

        @Override
        public void onStopped() {
            playerHandler.removeCallbacks(runnable);
        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {
            // After a seek the poller restarts so the shown time catches up; it stops itself on
            // its next run if the player is not playing.
            playerHandler.postDelayed(runnable, 100);
        }
    };

    YouTubePlayer.OnFullscreenListener onFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean b) {
            isFullScreen = b;
            // Full screen uses DEFAULT style; inline playback goes back to CHROMELESS.
            if (isFullScreen) {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            } else {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Pushes the position and reschedules itself every 100 ms. The chain ends on the first
            // run where the player is null or not playing, or there is no listener. An exception
            // from the player is printed and also ends the chain.
            try {
                if (player != null && player.isPlaying() && listener != null) {
                    listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), false);
                    playerHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_y_player;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        // Replaces whatever currently sits in R.id.layout_player with the player fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_player, youtubeFragment);
        transaction.commit();
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean b) {
                player = youTubePlayer;
                // Starts chromeless; onFullscreen switches to DEFAULT while in full screen.
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                player.setPlayerStateChangeListener(playerStateChangeListener);
                player.setPlaybackEventListener(playbackEventListener);
                player.setOnFullscreenListener(onFullscreenListener);
                player.addFullscreenControlFlag(8);
                if (listener != null) {
                    // Signals that the control methods can now reach a player.
                    listener.onInitializationSuccess();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                LogUtil.log("onInitializationFailure");
            }
        });
        playerHandler = new Handler();
    }

    /**
     * Does nothing without a player. Otherwise it sets the flag before loading the fixed id, so
     * the resulting onLoaded or onError takes the check branch.
     */
    private void checkPlayer() {
        if (player == null) return;
        checkPlayer = true;

        player.loadVideo("XIMLoLxmTDw");
    }

    /**
     * Returns false when it used the back press to leave full screen, and true when the caller
     * should handle it.
     */
    public boolean isBackPressed() {
        if (player != null && isFullScreen) {
            player.setFullscreen(false);
            return false;
        }
        return true;
    }

    /**
     * Stores the id before the null check, so the error path and re-initialization can use it. If
     * pausing or loading throws, the player is re-initialized and loads videoId.
     */
    public void startPlay(String id) {
        videoId = id;
        if (player == null) return;
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            player.loadVideo(id);
        } catch (Exception e) {
            e.printStackTrace();
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    player = youTubePlayer;
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    player.setPlayerStateChangeListener(playerStateChangeListener);
                    player.setPlaybackEventListener(playbackEventListener);
                    player.setOnFullscreenListener(onFullscreenListener);
                    player.loadVideo(videoId);
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }
            });
        }

    }

    /**
     * Releases the player without clearing the field.
     */
    public void playRelease() {
        if (player == null) return;
        player.release();
    }

    public void playVideo() {
        try {
            if (player == null) return;
            if (player.isPlaying() == false) {
                player.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseVideo() {
        try {
            if (player == null) return;
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the player is printed and reported as not playing.
     */
    public boolean isPlaying() {
        try {
            if (player != null && player.isPlaying()) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * moveTime is an absolute position in milliseconds. While paused the poller is not running, so
     * the new time is pushed once here with seeking true.
     */
    public void onSeekMoved(int moveTime) {
        if (player == null) return;
        player.seekToMillis(moveTime);
        if (player.isPlaying() == false) {
            if (listener != null) {
                listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), true);
            }
        }
    }

    public void setOnFullscreenButtonClicked() {
        if (player == null) return;
        // Enters full screen; onFullscreen then records the state and switches the style.
        player.setFullscreen(true);
    }

    /**
     * Toggles between play and pause; the playback callbacks then update the controls and the
     * poller.
     */
    public void onPlayButtonClicked() {
        if (player == null) return;
        if (player.isPlaying() == false) {
            player.play();
        } else {
            player.pause();
        }
    }

    public void setListener(PlayerFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks; setVideoTime receives the values of getCurrentTimeMillis and
     * getDurationMillis, both in milliseconds.
     */
    public interface PlayerFragmentListener {
        void setVideoControl(boolean showControl);

        void onVideoEnded();

        void setVideoTime(long currentMiliseconds, long forwardTextViewTimeMs, boolean seeking);

        void onInitializationSuccess();

        void onVideoLoaded(String videoId);

        void onVideoLoadFail(String videoId);

        void onVideoPaused();
    }
}
