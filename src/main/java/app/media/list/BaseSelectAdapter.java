/*
 * Every selection change goes through collectSelected, which rebuilds selectedItems from scratch
 * by scanning items. The list therefore never keeps stale or duplicate entries and stays in list
 * order. Items must be TableObject instances; a null items list counts as empty.
 */
package app.media.list;

import androidx.recyclerview.widget.RecyclerView;

import com.ne.hdv.data.TableObject;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base with edit (multi-select) mode. Selection is kept on the items
 * (TableObject.isSelected) and mirrored in selectedItems, in list order.
 */
public abstract class BaseSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List items;
    public TableActionListener listener;
    public final int layoutResId;
    public int layoutMode;
    public boolean editMode;
    public final ArrayList selectedItems = new ArrayList();

    public BaseSelectAdapter(int layoutResId, List items) {
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setMultiple(boolean multiple) {
        this.editMode = multiple;
        notifyDataSetChanged();
    }

    public void refresh() {
        collectSelected();
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        TableObject item = (TableObject) items.get(position);
        item.setSelected(!item.isSelected());
        collectSelected();
        // Only the toggled row is rebound; bulk changes in setAllSelected refresh the whole list.
        notifyItemChanged(position);
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void clearSelection() {
        setAllSelected(false);
    }

    public boolean isAllSelected() {
        collectSelected();
        // An empty list is never all selected, because without the first test 0 == 0 would pass.
        // For 3 items with 3 selected it returns true.
        return getItemCount() > 0 && selectedItems.size() == getItemCount();
    }

    private void setAllSelected(boolean selected) {
        for (int i = 0; i < getItemCount(); i++) {
            ((TableObject) items.get(i)).setSelected(selected);
        }
        collectSelected();
        notifyDataSetChanged();
    }

    private void collectSelected() {
        selectedItems.clear();
        for (int i = 0; i < getItemCount(); i++) {
            if (((TableObject) items.get(i)).isSelected()) {
                selectedItems.add(items.get(i));
            }
        }
    }
}
