package app.media.list;

import app.callbacks.PlaylistItemListener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.x_2;

import com.ne.hdv.YPlayerActivity;

/**
 * A touch on a playlist drag handle starts an ItemTouchHelper drag. It acts only when the
 * adapter's listener is of kind 1; other kinds do nothing.
 */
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
        if (listener != null) {
            PlaylistItemListener videoListListener = (PlaylistItemListener) listener;
            switch (videoListListener.kind) {
                case 1:
                    ItemTouchHelper itemTouchHelper = ((YPlayerActivity) videoListListener.owner).itemTouchHelper;

                    x_2 helper = itemTouchHelper.m;
                    View recyclerView = itemTouchHelper.r;
                    int movementFlags = x_2.b(helper.b << 8 | (helper.b | helper.c) | helper.c << 16, recyclerView.getLayoutDirection());

                    // the drag directions sit in the third byte of the movement flags
                    if ((movementFlags & 0xff0000) != 0) {
                        RecyclerView.ViewHolder viewHolder = this.holder;
                        // The holder must be a child of the helper's RecyclerView; otherwise only
                        // an error is logged.
                        if (viewHolder.itemView.getParent() != itemTouchHelper.r) {
                            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a " + "child of the RecyclerView which is controlled by this ItemTouchHelper.");
                        } else {
                            // The old tracker is recycled before a new one replaces it, and both
                            // offsets are zeroed. 2 equals ItemTouchHelper.ACTION_STATE_DRAG.
                            VelocityTracker velocityTracker = itemTouchHelper.t;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                            }
                            itemTouchHelper.t = VelocityTracker.obtain();
                            itemTouchHelper.i = 0.0f;
                            itemTouchHelper.h = 0.0f;
                            itemTouchHelper.q(viewHolder, 2);
                        }
                    } else {
                        Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                    }
                    break;
            }
        }
        // Returns false so the touch is not consumed here.
        return false;
    }
}
