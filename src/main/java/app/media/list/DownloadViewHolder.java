/*
 * Holds the child views of one download row plus the four listeners its buttons call.
 * DownloadListAdapter assigns every field in onCreateViewHolder, and a view field stays null when
 * the layout lacks its id. ButtonClickListener reads the listener fields at click time, so they
 * must be set before a button can be tapped.
 */
package app.media.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadViewHolder extends ItemViewHolder {
    public LinearLayout actionBar;
    public ImageButton actionButton;
    public DownloadActionListener actionListener;
    public LinearLayout rootLayout;
    public CheckBox checkBox;
    public ImageView completeIcon;
    public TextView countView;
    public View emptyDivider;
    public ProgressBar progressBar;
    public View selectedOverlay;
    public TextView sizeView;
    public TextView siteView;
    public TextView statusView;
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView urlView;

    public ImageButton deleteButton;
    public DownloadClickListener deleteListener;
    public ImageButton pauseButton;
    public DownloadActionListener pauseListener;
    public ImageButton retryButton;
    public DownloadClickListener retryListener;

    public DownloadViewHolder(View view) {
        super(view);
    }
}
