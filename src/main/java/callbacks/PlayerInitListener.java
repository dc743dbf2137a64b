/*
 * Connects the YouTube player's callbacks to YPlayerActivity's fields and playback calls. onReady
 * stores the player and starts any id chosen earlier. State changes set wifiPlayPending and either
 * restart the progress ticker or pick the next video. Errors go to the activity's failure handler
 * together with AppService's connection state.
 */
package callbacks;

import android.text.TextUtils;

import com.ne.hdv.YPlayerActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import service.AppService;

/**
 * YPlayerActivity's player events: ready loads the current item, an ended video moves on per the
 * repeat mode (1 one, 2 all, else stop at "last"), and playing drives the progress updates.
 */
public final class PlayerInitListener extends AbstractYouTubePlayerListener {
    public final YPlayerActivity activity;

    public PlayerInitListener(YPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady(YouTubePlayer youTubePlayer) {
        activity.youTubePlayer = youTubePlayer;
        activity.playerReady = true;
        // An id chosen before the player was ready is played now; with an empty id nothing starts.
        if (!TextUtils.isEmpty(activity.currentPlayId)) {
            activity.playById(activity.currentPlayId);
        }
    }

    @Override
    public final void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        switch (state) {
            case PLAYING:
                activity.wifiPlayPending = true;
                // Removing before posting keeps only one progressRunnable queued when PLAYING
                // arrives several times.
                activity.mainHandler.removeCallbacks(activity.progressRunnable);
                activity.mainHandler.post(activity.progressRunnable);
                return;
            case PAUSED:
                activity.wifiPlayPending = false;
                return;
            case ENDED:
                activity.wifiPlayPending = false;
                // Repeat-one replays the same id without asking getNextPlayId.
                if (activity.repeatMode == 1) {
                    activity.playById(activity.currentPlayId);
                    return;
                }
                String next = activity.getNextPlayId();
                // The sentinel "last" means nothing follows, so playback stops here.
                if (!next.equalsIgnoreCase("last")) {
                    activity.playById(next);
                }
                return;
            default:
        }
    }

    @Override
    public final void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
        // A failed load is checked against the current connection (Wi-Fi-only play).
        activity.onDownloadFailure(AppService.state);
    }
}
