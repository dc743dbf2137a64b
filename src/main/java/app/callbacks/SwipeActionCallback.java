/*
 * One ItemTouchHelper callback drives swipe actions and drag-to-reorder for several lists, casting
 * the host object for its mode on every call. isItemViewSwipeEnabled and isLongPressDragEnabled
 * gate the gestures. onChildDraw paints a coloured strip with an icon and label under a swiped
 * row. onMove reorders the host's backing list and notifies its adapter, and onSwiped deletes or
 * prompts. All state lives in the host: lists, adapters, paints, play order and current index are
 * read and written directly on it.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.DownloadListFragment;
import app.browser.HistoryFragment;
import app.browser.ItemDeleteCallback;
import app.browser.NotifyChangedCallback;
import app.browser.SearchFragment;
import app.media.list.PlayListAdapter;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;
import database.LocalDataStore;

import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.PlayItem;

import java.util.Collections;
import java.util.List;
import com.ne.hdv.R;

/**
 * Item touch callback whose mode picks the host: 0 the YPlayerActivity playlist, 1
 * DownloadListFragment, 2 SearchFragment bookmarks, 3 HistoryFragment. In onSwiped every mode
 * above 2 is treated as a HistoryFragment.
 */
public final class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Expected to be 0..3 as the class comment lists; other values take the default branches.
     */
    public final int mode;
    /**
     * Cast to the mode's type in each callback, so a host of the wrong type throws
     * ClassCastException on the first gesture.
     */
    public final Object host;

    /**
     * Swipe flags 12 are ItemTouchHelper LEFT|RIGHT (4|8). Drag flags 15 are UP|DOWN|LEFT|RIGHT
     * (1|2|4|8) for mode 2 and none for any other mode.
     */
    public SwipeActionCallback(BaseFragment fragment, int mode) {
        // drag flags (all directions for the mode 2 bookmark grid), swipe flags
        super(mode == 2 ? 15 : 0, 12);
        this.mode = mode;
        this.host = fragment;
    }

    private void onMoveStarted(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    private void onMoveEnded(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    private void onSwipeStarted(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Mode 1 allows swiping only in list layout outside edit mode. Mode 2 bookmarks never swipe.
     * Mode 0, mode 3 and any other mode always do.
     */
    @Override
    public final boolean isItemViewSwipeEnabled() {
        int currentMode = this.mode;
        Object obj = this.host;
        switch (currentMode) {
            case 0:
                return true;
            case 1:
                DownloadListFragment downloadListFragment = (DownloadListFragment) obj;
                return !downloadListFragment.gridMode && !downloadListFragment.listAdapter.editMode;
            case 2:
                return false;
            default:
                return true;
        }
    }

    /**
     * Only mode 2 can start a long-press drag, and only while its bookmark adapter is in edit
     * mode.
     */
    @Override
    public final boolean isLongPressDragEnabled() {
        int currentMode = this.mode;
        Object obj = this.host;
        switch (currentMode) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return ((SearchFragment) obj).bookmarkAdapter.editMode;
            default:
                return false;
        }
    }

    // draws the background, icon and label behind an item while it is swiped
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Modes 0, 1 and 3 paint the same layout, each with its host's paint, colours and labels.
        // Mode 2 and any other mode only get the default translation from the superclass.
        switch (this.mode) {
            case 0: {
                YPlayerActivity yPlayerActivity = (YPlayerActivity) this.host;
                // actionState 1 is ACTION_STATE_SWIPE, so drags paint nothing extra.
                if (actionState == 1) {
                    View view = viewHolder.itemView;
                    // A third of the row height sets both the icon size and its insets. A 90 px
                    // row gives a margin of 30, so the icon is a 30x30 square inset 30 px from the
                    // leading edge and from the top and bottom.
                    float margin = ((float) view.getBottom() - view.getTop()) / 3.0f;
                    // Positive dX is a rightward swipe. The strip runs from the row's left edge to
                    // dX, the icon sits at the left, and the label is centred one margin to the
                    // right of the icon's right edge.
                    if (dX > 0.0f) {
                        yPlayerActivity.paint.setColor(yPlayerActivity.getColor(R.color.swipe_delete_bg));
                        canvas.drawRect(new RectF(view.getLeft(), view.getTop(), dX, view.getBottom()), yPlayerActivity.paint);
                        Bitmap bitmap = BitmapFactory.decodeResource(yPlayerActivity.getResources(), R.drawable.ic_delete_white_24);
                        RectF iconRect = new RectF(view.getLeft() + margin, view.getTop() + margin, 2.0f * margin + view.getLeft(), view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, yPlayerActivity.paint);
                        // -1 is opaque white (0xFFFFFFFF) for the label. The paint keeps this
                        // colour and centre alignment after the frame.
                        yPlayerActivity.paint.setColor(-1);
                        yPlayerActivity.paint.setTextAlign(Paint.Align.CENTER);
                        yPlayerActivity.paint.setTextSize(AppUtils.dpToPx(10.0f, yPlayerActivity));
                        String label = yPlayerActivity.settingsStore.resources.getString(R.string.str_delete);
                        float textX = iconRect.right + margin;
                        float centerY = iconRect.centerY();
                        // The text baseline sits 6 dp below the icon's centre line.
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, yPlayerActivity) + centerY, yPlayerActivity.paint);
                    } else {
                        yPlayerActivity.paint.setColor(yPlayerActivity.getColor(R.color.swipe_delete_bg));
                        canvas.drawRect(new RectF(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom()), yPlayerActivity.paint);
                        Bitmap bitmap = BitmapFactory.decodeResource(yPlayerActivity.getResources(), R.drawable.ic_delete_white_24);
                        RectF iconRect = new RectF(view.getRight() - margin * 2.0f, view.getTop() + margin, view.getRight() - margin, view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, yPlayerActivity.paint);
                        yPlayerActivity.paint.setColor(-1);
                        yPlayerActivity.paint.setTextAlign(Paint.Align.CENTER);
                        yPlayerActivity.paint.setTextSize(AppUtils.dpToPx(10.0f, yPlayerActivity));
                        String label = yPlayerActivity.settingsStore.resources.getString(R.string.str_delete);
                        float textX = iconRect.left - margin;
                        float centerY = iconRect.centerY();
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, yPlayerActivity) + centerY, yPlayerActivity.paint);
                    }
                }
                // Always called so the row itself is still translated by dX over the painted
                // strip.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            case 1: {
                DownloadListFragment downloadListFragment = (DownloadListFragment) this.host;
                if (actionState == 1) {
                    View view = viewHolder.itemView;
                    float margin = ((float) view.getBottom() - view.getTop()) / 3.0f;
                    if (dX > 0.0f) {
                        // In mode 1 the two directions mean different things: a blue edit strip
                        // for right swipes and a red delete strip for left swipes. This matches
                        // onSwiped, where direction 4 deletes.
                        downloadListFragment.paint.setColor(downloadListFragment.getActivity().getColor(R.color.blue_a100));
                        canvas.drawRect(new RectF(view.getLeft(), view.getTop(), dX, view.getBottom()), downloadListFragment.paint);
                        Bitmap bitmap = BitmapFactory.decodeResource(downloadListFragment.getResources(), R.drawable.ic_mode_edit_white_24);
                        RectF iconRect = new RectF(view.getLeft() + margin, view.getTop() + margin, 2.0f * margin + view.getLeft(), view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, downloadListFragment.paint);
                        downloadListFragment.paint.setColor(-1);
                        downloadListFragment.paint.setTextAlign(Paint.Align.CENTER);
                        // Labels in modes 1 and 3 use 14 dp text instead of mode 0's 10 dp.
                        downloadListFragment.paint.setTextSize(AppUtils.dpToPx(14.0f, downloadListFragment.getActivity()));
                        String label = downloadListFragment.settingsStore.resources.getString(R.string.str_edit);
                        float textX = iconRect.right + margin;
                        float centerY = iconRect.centerY();
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, downloadListFragment.getActivity()) + centerY, downloadListFragment.paint);
                    } else {
                        downloadListFragment.paint.setColor(downloadListFragment.getActivity().getColor(R.color.red_a100));
                        canvas.drawRect(new RectF(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom()), downloadListFragment.paint);
                        Bitmap bitmap = BitmapFactory.decodeResource(downloadListFragment.getResources(), R.drawable.ic_delete_white_24);
                        RectF iconRect = new RectF(view.getRight() - margin * 2.0f, view.getTop() + margin, view.getRight() - margin, view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, downloadListFragment.paint);
                        downloadListFragment.paint.setColor(-1);
                        downloadListFragment.paint.setTextAlign(Paint.Align.CENTER);
                        downloadListFragment.paint.setTextSize(AppUtils.dpToPx(14.0f, downloadListFragment.getActivity()));
                        String label = downloadListFragment.settingsStore.resources.getString(R.string.str_delete);
                        float textX = iconRect.left - margin;
                        float centerY = iconRect.centerY();
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, downloadListFragment.getActivity()) + centerY, downloadListFragment.paint);
                    }
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            case 3: {
                HistoryFragment historyFragment = (HistoryFragment) this.host;
                if (actionState == 1) {
                    View view = viewHolder.itemView;
                    float margin = ((float) view.getBottom() - view.getTop()) / 3.0f;
                    if (dX > 0.0f) {
                        // History rows show delete on both sides, drawn with the fragment's
                        // dividerPaint, which is left white and centre-aligned after each frame.
                        historyFragment.dividerPaint.setColor(historyFragment.getActivity().getColor(R.color.red_a100));
                        canvas.drawRect(new RectF(view.getLeft(), view.getTop(), dX, view.getBottom()), historyFragment.dividerPaint);
                        Bitmap bitmap = BitmapFactory.decodeResource(historyFragment.getResources(), R.drawable.ic_delete_white_24);
                        RectF iconRect = new RectF(view.getLeft() + margin, view.getTop() + margin, 2.0f * margin + view.getLeft(), view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, historyFragment.dividerPaint);
                        historyFragment.dividerPaint.setColor(-1);
                        historyFragment.dividerPaint.setTextAlign(Paint.Align.CENTER);
                        historyFragment.dividerPaint.setTextSize(AppUtils.dpToPx(14.0f, historyFragment.getActivity()));
                        String label = historyFragment.settingsStore.resources.getString(R.string.str_delete);
                        float textX = iconRect.right + margin;
                        float centerY = iconRect.centerY();
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, historyFragment.getActivity()) + centerY, historyFragment.dividerPaint);
                    } else {
                        historyFragment.dividerPaint.setColor(historyFragment.getActivity().getColor(R.color.red_a100));
                        canvas.drawRect(new RectF(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom()), historyFragment.dividerPaint);
                        Bitmap bitmap = BitmapFactory.decodeResource(historyFragment.getResources(), R.drawable.ic_delete_white_24);
                        RectF iconRect = new RectF(view.getRight() - margin * 2.0f, view.getTop() + margin, view.getRight() - margin, view.getBottom() - margin);
                        canvas.drawBitmap(bitmap, null, iconRect, historyFragment.dividerPaint);
                        historyFragment.dividerPaint.setColor(-1);
                        historyFragment.dividerPaint.setTextAlign(Paint.Align.CENTER);
                        historyFragment.dividerPaint.setTextSize(AppUtils.dpToPx(14.0f, historyFragment.getActivity()));
                        String label = historyFragment.settingsStore.resources.getString(R.string.str_delete);
                        float textX = iconRect.left - margin;
                        float centerY = iconRect.centerY();
                        canvas.drawText(label, textX, AppUtils.dpToPx(6.0f, historyFragment.getActivity()) + centerY, historyFragment.dividerPaint);
                    }
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            // Mode 2 and unknown modes draw nothing behind the row.
            default:
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
        }
    }

    /**
     * Returning true tells ItemTouchHelper the move was applied; only modes 0 and 2 reorder
     * anything.
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int currentMode = this.mode;
        Object obj = this.host;
        switch (currentMode) {
            case 0: {
                YPlayerActivity yPlayerActivity = (YPlayerActivity) obj;
                // Removing and then inserting at the target shifts the items in between by one.
                // Moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                PlayItem playItem = (PlayItem) yPlayerActivity.playItems.get(fromPosition);
                yPlayerActivity.playItems.remove(fromPosition);
                yPlayerActivity.playItems.add(toPosition, playItem);
                yPlayerActivity.playlistAdapter.notifyItemMoved(fromPosition, toPosition);
                // rebuild the play order from the new list order
                yPlayerActivity.playOrder.clear();
                for (Object item : yPlayerActivity.playItems) {
                    yPlayerActivity.playOrder.add(((PlayItem) item).getPlayId());
                }
                // With shuffle on, the freshly rebuilt order is shuffled again, so every drag step
                // also re-randomizes the play sequence.
                if (yPlayerActivity.shuffleEnabled) {
                    Collections.shuffle(yPlayerActivity.playOrder);
                }
                // Finds the playing item's new position by play id, ignoring case, so currentIndex
                // follows it after the move. If no item matches, currentIndex stays as it was.
                for (int index = 0; index < yPlayerActivity.playOrder.size(); index++) {
                    if (((PlayItem) yPlayerActivity.playItems.get(index)).getPlayId().equalsIgnoreCase(yPlayerActivity.currentPlayId)) {
                        yPlayerActivity.currentIndex = index;
                        return true;
                    }
                }
                return true;
            }
            // Downloads (mode 1) and any other mode refuse moves.
            case 1:
            default:
                return false;
            case 2: {
                SearchFragment searchFragment = (SearchFragment) obj;
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                BookmarkItem bookmarkItem = (BookmarkItem) searchFragment.bookmarkItems.get(fromPosition);
                searchFragment.bookmarkItems.remove(fromPosition);
                searchFragment.bookmarkItems.add(toPosition, bookmarkItem);
                searchFragment.bookmarkAdapter.notifyItemMoved(fromPosition, toPosition);
                // store the new order, highest value first
                for (int index = 0; index < searchFragment.bookmarkItems.size(); index++) {
                    BookmarkItem item = (BookmarkItem) searchFragment.bookmarkItems.get(index);
                    // With 4 bookmarks the stored orders become 4,3,2,1 from top to bottom. Every
                    // item is rewritten on each move step, not just the two that traded places.
                    item.setBookmarkOrder(searchFragment.bookmarkItems.size() - index);
                    // Each database write runs while holding the fragment's sessionStore lock.
                    synchronized (searchFragment.sessionStore) {
                        BookmarkItem.updateBookmarkOrder(LocalDataStore.database, item);
                    }
                }
                return true;
            }
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int currentMode = this.mode;
        Object obj = this.host;
        switch (currentMode) {
            case 0: {
                YPlayerActivity yPlayerActivity = (YPlayerActivity) obj;
                // The item is found in playItems by adapter position; after that it is matched
                // everywhere else by play id.
                String playId = ((PlayItem) yPlayerActivity.playItems.get(viewHolder.getAdapterPosition())).getPlayId();
                if (playId.equalsIgnoreCase(yPlayerActivity.currentPlayId)) {
                    // the item that is playing now cannot be removed
                    yPlayerActivity.playlistAdapter.notifyDataSetChanged();
                    // The full refresh brings the swiped-away row back into place. Toast duration
                    // 0 is LENGTH_SHORT.
                    Toast.makeText(yPlayerActivity, yPlayerActivity.settingsStore.resources.getString(R.string.msg_cannot_delete_playing), 0).show();
                } else {
                    // Removes the first adapter item whose id matches, ignoring case, and notifies
                    // only that position. A null adapter list skips the removal.
                    PlayListAdapter playListAdapter = yPlayerActivity.playlistAdapter;
                    List list = playListAdapter.items;
                    if (list != null) {
                        for (int index = 0; index < list.size(); index++) {
                            if (((PlayItem) list.get(index)).getPlayId().equalsIgnoreCase(playId)) {
                                list.remove(index);
                                playListAdapter.notifyItemRemoved(index);
                                break;
                            }
                        }
                    }
                    // List.remove(Object) drops the first entry equal to the id, with case
                    // counted.
                    yPlayerActivity.playOrder.remove(playId);
                }
                // Re-finds the playing item's position in playItems after the swipe. If it is
                // absent, currentIndex is left unchanged.
                for (int index = 0; index < yPlayerActivity.playItems.size(); index++) {
                    if (((PlayItem) yPlayerActivity.playItems.get(index)).getPlayId().equalsIgnoreCase(yPlayerActivity.currentPlayId)) {
                        yPlayerActivity.currentIndex = index;
                        return;
                    }
                }
                return;
            }
            case 1: {
                DownloadListFragment downloadListFragment = (DownloadListFragment) obj;
                int adapterPosition = viewHolder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, meaning the holder no longer maps to an adapter
                // item, so the swipe is ignored.
                if (adapterPosition != -1) {
                    // 4 is ItemTouchHelper.LEFT. A left swipe asks to confirm deletion; any other
                    // direction opens the item dialog.
                    if (direction == 4) {
                        DownloadListFragment.confirmDelete(downloadListFragment, adapterPosition);
                    } else {
                        DownloadListFragment.showItemDialog(downloadListFragment, adapterPosition);
                    }
                }
                return;
            }
            // Mode 2 turns swiping off in isItemViewSwipeEnabled and has nothing to do here.
            case 2:
                return;
            default: {
                int position = viewHolder.getAdapterPosition();
                HistoryFragment historyFragment = (HistoryFragment) obj;
                PlayItem playItem = (PlayItem) historyFragment.historyItems.get(position);
                // At most one delete prompt is shown at a time: a dialog already tagged "v" blocks
                // another, and a null item is ignored.
                if (playItem != null && historyFragment.findDialog("v") == null) {
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance("v");
                    confirmDialog.setMessage(historyFragment.settingsStore.resources.getString(R.string.dlg_msg_delete_item));
                    confirmDialog.setNegativeLabel(historyFragment.settingsStore.resources.getString(R.string.str_cancel));
                    confirmDialog.setDeleteLabel(historyFragment.settingsStore.resources.getString(R.string.str_delete));
                    // The dialog's string listener carries the PlayItem to delete with code 3. Its
                    // action listener carries the row position with code 1.
                    confirmDialog.stringListener = new ItemDeleteCallback(3, historyFragment, playItem);
                    confirmDialog.actionListener = new NotifyChangedCallback(historyFragment, position, 1);
                    historyFragment.showDialog(confirmDialog);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Swipe flags 48 are START|END (16|32), which follow the layout direction. Drag flags 15 allow
     * all four directions for every mode, though isLongPressDragEnabled still gates long-press
     * drags.
     */
    public SwipeActionCallback(Object host, int mode) {
        // drag flags, swipe flags
        super(15, 48);
        this.mode = mode;
        this.host = host;
    }
}
