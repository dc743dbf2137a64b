/*
 * Empties the app data folder off the main thread: it lists the entries of fragment.appDataPath,
 * deletes each one through SettingsFragment.deleteRecursively, and then sends message 0 to
 * fragment.deferredTask.
 */
package app.work;

import java.io.File;

import app.browser.SettingsFragment;

/** Kind 6: empties SettingsFragment.appDataPath (the folder stays), then posts the done toast. */
public final class BackgroundTask implements Runnable {
    public final SettingsFragment fragment;
    public final int kind;

    public BackgroundTask(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        File[] files = new File(fragment.appDataPath).listFiles();
        if (files != null) {
            for (File f : files) {
                SettingsFragment.deleteRecursively(f);
            }
            // Sent only when the listing succeeded; a missing or unreadable folder sends nothing.
            fragment.deferredTask.sendEmptyMessage(0);
        }
    }
}
