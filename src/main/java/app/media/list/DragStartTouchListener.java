/*
 * Starts an ItemTouchHelper drag of a playlist row when its handle is pressed, but only if the
 * adapter has a listener whose mode is 1. The helper comes from that listener's target, which is
 * cast to YPlayerActivity.
 */
package app.media.list;

import app.callbacks.PlaylistItemListener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.ne.hdv.YPlayerActivity;

public final class DragStartTouchListener implements View.OnTouchListener {

    public final PlayListAdapter adapter;
    public final PlayItemViewHolder holder;

    public DragStartTouchListener(PlayListAdapter playListAdapter, PlayItemViewHolder holder) {
        this.adapter = playListAdapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {

        TableActionListener listener = this.adapter.listener;
        // Only the initial finger-down can start a drag.
        if (listener != null && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The cast is unconditional, so any listener set on this adapter must be a
            // PlaylistItemListener.
            PlaylistItemListener videoListListener = (PlaylistItemListener) listener;
            switch (videoListListener.mode) {
                case 1:
                    ItemTouchHelper itemTouchHelper = ((YPlayerActivity) videoListListener.target).itemTouchHelper;
                    // startDrag checks that dragging is enabled and that the holder belongs to
                    // the helper's RecyclerView.
                    itemTouchHelper.startDrag(this.holder);
                    break;
            }
        }
        // Returning false leaves the touch unconsumed for other handlers.
        return false;
    }
}
