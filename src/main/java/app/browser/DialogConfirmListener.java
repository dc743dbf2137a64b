/*
 * Runs the action a SettingsFragment confirm dialog was opened for: mode 0 deletes all play
 * history, mode 1 hands DeferredTask mode 0 to the fragment's executor, and any other mode starts
 * the fragment's background task on a new thread; the tag argument is not read.
 */
package app.browser;

import database.LocalDataStore;

import com.ne.hdv.data.PlayItem;

public final class DialogConfirmListener implements com.ne.hdv.base.StringCallback {
   public final int mode;
   public final SettingsFragment owner;

   public DialogConfirmListener(SettingsFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   // Runs the action confirmed in the dialog, picked by mode
   @Override
   public final void onSelected(String tag) {
      switch(this.mode) {
      case 0:
         // Takes the same sessionStore lock that HistoryFragment holds while reading history, so
         // this delete and that read do not overlap.
         synchronized(this.owner.sessionStore) {
            PlayItem.deleteAllPlayHistoryItems(LocalDataStore.database);
         }
         return;
      case 1:
         SettingsFragment fragment = this.owner;
         fragment.executor.execute(new DeferredTask(fragment, 0));
         return;
      default:
         SettingsFragment settings = this.owner;
         (new Thread(settings.backgroundTask)).start();
      }
   }
}
