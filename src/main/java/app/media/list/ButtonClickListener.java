/*
 * Forwards a click on one of a download row's buttons to one of the holder's four listeners,
 * picked by the index given at construction. It reads the holder's position when the click
 * happens, not when the row was bound.
 */
package app.media.list;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final int index;
    public final DownloadViewHolder holder;

    public ButtonClickListener(DownloadViewHolder downloadViewHolder, int i2) {
        this.index = i2;
        this.holder = downloadViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0:
                this.holder.actionListener.onItemClick(this.holder.getPosition());
                break;
            case 1:
                this.holder.deleteListener.onItemClick(this.holder.getPosition());
                break;
            case 2:
                this.holder.pauseListener.onItemClick(this.holder.getPosition());
                break;
            // Any index other than 0, 1 or 2 goes to retryListener. The adapter passes 3 to reach
            // it.
            default:
                this.holder.retryListener.onItemClick(this.holder.getPosition());
                break;
        }
    }
}
