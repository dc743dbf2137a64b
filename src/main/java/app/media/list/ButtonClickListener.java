package app.media.list;

import android.view.View;

/**
 * One class for all four download-row buttons. The index picks the listener: 0 action, 1 delete, 2
 * pause, anything else retry.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int index;
    public final DownloadViewHolder holder;

    public ButtonClickListener(DownloadViewHolder downloadViewHolder, int i2) {
        this.index = i2;
        this.holder = downloadViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so it reflects moves made since binding.
        switch(this.index) {
            case 0:
                DownloadViewHolder viewHolder = this.holder;
                viewHolder.actionListener.onItemClick(viewHolder.getPosition());
                break;
            case 1:
                DownloadViewHolder viewHolder2 = this.holder;
                viewHolder2.deleteListener.onItemClick(viewHolder2.getPosition());
                break;
            case 2:
                DownloadViewHolder viewHolder3 = this.holder;
                viewHolder3.pauseListener.onItemClick(viewHolder3.getPosition());
                break;
            default:
                DownloadViewHolder viewHolder4 = this.holder;
                viewHolder4.retryListener.onItemClick(viewHolder4.getPosition());
                break;
        }
    }
}
