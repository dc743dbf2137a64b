package app.callbacks;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

import com.ne.hdv.PlayerActivity;

public final class PlayerTouchListener implements View.OnTouchListener {
  /**
   * target is a PlayerActivity for action 0 and an h_2 otherwise.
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
        // Only a finger lift in landscape switches back to portrait and consumes the event.
        if (!activity.isLandscape() || motionEvent.getAction() != MotionEvent.ACTION_UP) break;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;

      default:
        final com.google.android.material.textfield.h_2 delegate =
          (com.google.android.material.textfield.h_2) target;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          long elapsed = System.currentTimeMillis() - delegate.o;
          // Taps more than 300 ms apart, or with the clock gone backwards, clear m before u()
          // runs. Afterwards m is set and o is restamped.
          if (elapsed < 0L || elapsed > 300L) {
            delegate.m = false;
          }
          delegate.u();
          delegate.m = true;
          delegate.o = System.currentTimeMillis();
        }
        break;
    }
  
    // Returning false lets the view still handle the touch.
    return false;
  }
}
