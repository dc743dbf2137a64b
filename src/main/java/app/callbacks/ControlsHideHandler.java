/*
 * Handler bound to the looper it is given, whose action, fixed at construction, picks what each
 * message does: action 0 refreshes the player controls, and any other value fades the controls
 * layout out over 450 ms.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.ads.AdErrorRunnable;
import com.ne.hdv.PlayerActivity;

public final class ControlsHideHandler extends Handler {
  public final PlayerActivity activity;
  public final int action;

  public ControlsHideHandler(PlayerActivity activity, Looper mainLooper, int action) {
    super(mainLooper);
    this.action = action;
    this.activity = activity;
  }
  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);

    final PlayerActivity activity = this.activity;
    switch (action) {
      case 0:
        activity.refreshControls();
        break;
      
      default:
        View layout = activity.controlsLayout;
        // The IN_ANIMATION tag, also checked by ControlsVisibilityListener, stops a second message
        // from restarting a fade that is still running. The tag is set before the animation
        // starts.
        if (!"IN_ANIMATION".equals(layout.getTag())) {
          layout.setTag("IN_ANIMATION");
          layout.animate()
            .alpha(0.0f)
            .setDuration(450L)
            .withEndAction(new AdErrorRunnable(this, 4))
            .start();
        }
        break;
    }
  }
}
