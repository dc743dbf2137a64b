/*
 * Reacts to the player controller showing or hiding by fading the playback-control layout in or
 * out over 450 ms. It shares the IN_ANIMATION tag with ControlsHideHandler so that a running
 * fade-out is not interrupted.
 */
package app.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import app.task.DispatchRunnable;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.R;

public final class ControlsVisibilityListener implements PlayerControlView.VisibilityListener {
  public final PlayerActivity activity;

  public ControlsVisibilityListener(PlayerActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onVisibilityChange(int visibility) {
    // A missing view, or one that is not a LinearLayout, leaves this null, and the change is
    // ignored.
    LinearLayout hd = null;
    try {
      hd = (LinearLayout) this.activity.findViewById(R.id.layout_playback_control);
    } catch (ClassCastException cast) {}
  
    LinearLayout controller = hd;
    if (controller == null) return;

    if ("IN_ANIMATION".equals(controller.getTag())) return;

    switch (visibility) {
      // Values other than VISIBLE and GONE are ignored.
      case View.VISIBLE:
        this.activity.refreshControls();
        controller.animate().alpha(1.f).setDuration(450L).start();
        break;

      case View.GONE:
        controller.setTag("IN_ANIMATION");
        // The controller is shown again so the layout stays on screen while its own alpha drops to
        // zero. The end action is given the controller once the fade completes.
        this.activity.playerView.showController();
        controller.animate().alpha(0.f).setDuration(450L)
          .withEndAction(new DispatchRunnable(4, this.activity, controller))
          .start();
        break;
    }
  }
}
