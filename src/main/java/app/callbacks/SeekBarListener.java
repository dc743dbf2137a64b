/*
 * Seek-bar listener shared by two players. Action 0 seeks the ExoPlayer in PlayerActivity. Any
 * other action seeks the YouTube player in YPlayerActivity and keeps its adShown flag set while
 * the user drags.
 */
package app.callbacks;

import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.base.BaseActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final BaseActivity target;
  public final int action;

  public SeekBarListener(BaseActivity target, int action) {
    this.action = action;
    this.target = target;
  }
  @Override
  public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
    switch (action) {
      case 0:
        final Player mExoPlayer = ((PlayerActivity) target).player;
        // Only user drags seek. Progress set by code is ignored, so updating the bar during
        // playback never turns into a seek.
        if (mExoPlayer == null || !fromUser) break;
        
        mExoPlayer.seekTo(i);
        break;

      default:
        if (!fromUser) break;
        
        // The YouTube player takes seconds, so progress is read as milliseconds: 12500 becomes
        // 12.5. Nothing happens until the player exists and playerReady is true.
        float time = i / 1000.0f;
        YPlayerActivity activity = (YPlayerActivity) target;
        YouTubePlayer mYouTubePlayer = activity.youTubePlayer;
        if (mYouTubePlayer != null && activity.playerReady) mYouTubePlayer.seekTo(time);
        break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    switch (action) {
      case 0:
        break;

      default:
        ((YPlayerActivity) target).adShown = true;
        break;
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    switch (action) {
      case 0:
        break;

      default:
        ((YPlayerActivity) target).adShown = false;
        break;
    }
  }
}
