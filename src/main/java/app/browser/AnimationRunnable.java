/*
 * Toggles a BrowserFragment's loading and busy animations and its menu button, one action per
 * runnable chosen by the mode given at construction. Modes 0 and 2 show and start an animation,
 * modes 1 and 3 hide one, and any other mode only updates the menu button.
 */
package app.browser;

import android.view.View;
public final class AnimationRunnable implements Runnable {
   public final int mode;
   public final BrowserFragment owner;

   public AnimationRunnable(BrowserFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   // Shows or hides the animations, picked by mode
   @Override
   public final void run() {
      // Modes 3 and above make the menu button follow the notification setting; for example, with
      // notifications off, mode 3 hides both the busy animation and the menu button, while mode 2
      // always shows the button.
      switch(this.mode) {
      case 0:
         BrowserFragment loading = this.owner;
         loading.loadingAnimation.setVisibility(View.VISIBLE);
         loading.loadingAnimation.setRepeatCount(2);
         loading.loadingAnimation.playAnimation();
         return;
      case 1:
         this.owner.loadingAnimation.setVisibility(View.GONE);
         return;
      case 2:
         BrowserFragment busy = this.owner;
         busy.busyAnimation.setVisibility(View.VISIBLE);
         busy.busyAnimation.setRepeatCount(2);
         busy.busyAnimation.playAnimation();
         busy.menuButton.setVisibility(View.VISIBLE);
         return;
      case 3:
         BrowserFragment idle = this.owner;
         idle.busyAnimation.setVisibility(View.GONE);
         idle.menuButton.setVisibility(idle.appModule.isNotificationEnabled() ? View.VISIBLE : View.GONE);
         return;
      default:
         BrowserFragment fragment = this.owner;
         fragment.menuButton.setVisibility(fragment.appModule.isNotificationEnabled() ? View.VISIBLE : View.GONE);
      }
   }
}
