/*
 * Acts on a string selection and ignores the string itself. Mode 0 opens the system app details
 * settings page for this package. Any other mode deletes items from a DownloadListFragment and
 * reloads its list.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.browser.DownloadListFragment;

import com.ne.hdv.MainActivity;
import com.ne.hdv.base.StringCallback;

public final class PermissionRequestListener implements StringCallback {
    public final int mode;
    public final Object target;

    public PermissionRequestListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onSelected(String str) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // The "package:" URI selects this app's own settings page, and
                // FLAG_ACTIVITY_NEW_TASK lets the intent start as a new task.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mainActivity.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(intent);
                return;
            default:
                DownloadListFragment downloadListFragment = (DownloadListFragment) this.target;
                // Deletion runs before reloadItems, so the reloaded list reflects the removal.
                downloadListFragment.deleteItems(true);
                downloadListFragment.reloadItems();
                return;
        }
    }
}
