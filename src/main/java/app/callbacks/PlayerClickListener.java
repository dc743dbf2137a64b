/*
 * One click-listener class for the player's buttons, with the action fixed at construction
 * choosing the behaviour. The actions step back or forward in the playlist, lock the orientation,
 * toggle shuffle, cycle repeat, or close the player. Any unlisted action toggles between play and
 * pause. Actions 6, 7 and 8 repeat 0, 1 and 2.
 */
package app.callbacks;

import android.content.pm.ActivityInfo;
import android.view.View;

import app.ui.AppUtils;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.R;

public final class PlayerClickListener implements View.OnClickListener {
  public final PlayerActivity activity;
  public final int action;

  public PlayerClickListener(PlayerActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }
  @Override
  public final void onClick(View view) {
    final PlayerActivity activity = this.activity;

    switch (action) {
      case 0:
        // indexOf returns -1 when currentId is not in the playlist. That gives -2 here, which is
        // treated like the first video. For example, currentId at index 0 gives -1 and the toast,
        // while index 3 plays the entry at index 2.
        int previousIndex = activity.playlist.indexOf(activity.currentId) - 1;
        String previousId;
        if (previousIndex < 0) {
          previousId = "first";
        } else {
          previousId = (String) activity.playlist.get(previousIndex);
        }
        if (previousId.equalsIgnoreCase("first")) {
          AppUtils.showCustomToast(activity.resourceProvider.resources.getString(R.string.message_first_video), activity);
        } else {
          activity.playVideo(previousId);
        }
        break;
      
      case 1:
        // A returned id equal to last, compared ignoring case, marks the end of the playlist and
        // shows the toast instead of playing.
        String videoId = activity.nextVideo();
        if (videoId.equalsIgnoreCase("last")) {
          AppUtils.showCustomToast(activity.resourceProvider.resources.getString(R.string.message_last_video), activity);
        } else {
          activity.playVideo(videoId);
        }
        break;

      case 2:
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        break;

      case 3:
        activity.shuffleMode = !activity.shuffleMode;
        // The toggled flag is stored in preferences before applyShuffleMode acts on it.
        activity.prefs.putBoolean("player_use_shuffle_mode", activity.shuffleMode);
        activity.applyShuffleMode();
        break;

      case 4:
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        break;
          
      case 5:
        // Cycle the repeat mode 0 -> 2 -> 1 -> 0
        switch (activity.repeatMode) {
          case 0:
            activity.repeatMode = 2;
            break;
          case 1:
            activity.repeatMode = 0;
            break;
          case 2:
            activity.repeatMode = 1;
            break;
        }
        activity.prefs.putInt(activity.repeatMode, "player_sel_repeat_mode");

        // Mode 0, or any value outside 0 to 2, shows the repeat-off icon. Mode 1 shows repeat-one
        // and mode 2 shows repeat-all. The cycle above also leaves values outside 0 to 2
        // unchanged.
        int drawableResource = R.drawable.ic_repeat_off_gray_24;
        switch (activity.repeatMode) {
          case 1:
            drawableResource = R.drawable.ic_repeat_one_on_gray_24;
            break;
          case 2:
            drawableResource = R.drawable.ic_repeat_on_gray_24;
            break;
        }
        activity.repeatButton.setImageResource(drawableResource);
        break;

      case 6:
        int previousIndex0 = activity.playlist.indexOf(activity.currentId) - 1;
        String previousId0;
        if (previousIndex0 < 0) {
          previousId0 = "first";
        } else {
          previousId0 = (String) activity.playlist.get(previousIndex0);
        }
        if (previousId0.equalsIgnoreCase("first")) {
          AppUtils.showCustomToast(activity.resourceProvider.resources.getString(R.string.message_first_video), activity);
        } else {
          activity.playVideo(previousId0);
        }
        break;

      case 7:
        String videoId1 = activity.nextVideo();
        if (videoId1.equalsIgnoreCase("last")) {
          AppUtils.showCustomToast(activity.resourceProvider.resources.getString(R.string.message_last_video), activity);
        } else {
          activity.playVideo(videoId1);
        }
        break;

      case 8:
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        break;

      case 9:
        // The player is released before finish, so playback stops as the activity closes.
        activity.releasePlayer();
        activity.finish();
        break;

      default:
        // playWhenReady is flipped: playback pauses when isPlaying reports true and starts
        // otherwise.
        if (activity.isPlaying()) {
          activity.player.setPlayWhenReady(false);
          activity.player.getPlaybackState();
        } else {
          activity.player.setPlayWhenReady(true);
          activity.player.getPlaybackState();
        }
        break;
    }
  }
}
