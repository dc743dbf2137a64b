/*
 * Handles a dialog answer by calling deleteItems(false) on the fragment's completedFragment; the
 * string it receives is ignored.
 */
package app.browser;

import com.ne.hdv.base.StringCallback;

public final class DeleteSelectedCallback implements StringCallback {
    public final DownloadsFragment fragment;

    public DeleteSelectedCallback(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelected(String item) {
        fragment.completedFragment.deleteItems(false);
    }
}
