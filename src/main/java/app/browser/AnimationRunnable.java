package app.browser;

/**
 * UI steps for BrowserFragment's animations, picked by mode.
 */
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
      // 0 and 1 show and hide the loading animation, and 2 and 3 the busy one. Mode 2 always shows
      // the menu button. Modes 3 and default show it only while notifications are enabled.
      switch(this.mode) {
      case 0:
         BrowserFragment loading = this.owner;
         loading.loadingAnimation.setVisibility(0);
         loading.loadingAnimation.setRepeatCount(2);
         loading.loadingAnimation.playAnimation();
         return;
      case 1:
         this.owner.loadingAnimation.setVisibility(8);
         return;
      case 2:
         BrowserFragment busy = this.owner;
         busy.busyAnimation.setVisibility(0);
         busy.busyAnimation.setRepeatCount(2);
         busy.busyAnimation.playAnimation();
         busy.menuButton.setVisibility(0);
         return;
      case 3:
         BrowserFragment idle = this.owner;
         idle.busyAnimation.setVisibility(8);
         idle.menuButton.setVisibility(idle.appModule.isNotificationEnabled() ? 0 : 8);
         return;
      default:
         BrowserFragment fragment = this.owner;
         fragment.menuButton.setVisibility(fragment.appModule.isNotificationEnabled() ? 0 : 8);
      }
   }
}
