/*
 * Touch listener whose only handled action, 0, returns a landscape player to portrait when a touch
 * ends. Every other action leaves touches to the view.
 */
package app.callbacks;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

import com.ne.hdv.PlayerActivity;

public final class PlayerTouchListener implements View.OnTouchListener {
  /**
   * target is a PlayerActivity for action 0; other actions ignore touches.
   */
  public final Object target;
  public final int action;

  public PlayerTouchListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }
  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    switch (action) {
      case 0:
        final PlayerActivity activity = (PlayerActivity) target;
        // Only the ACTION_UP that triggers the switch is consumed. Other events, and any touch in
        // portrait, return false so normal handling continues.
        if (!activity.isLandscape() || motionEvent.getAction() != MotionEvent.ACTION_UP) break;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;

    }
  
    return false;
  }
}
