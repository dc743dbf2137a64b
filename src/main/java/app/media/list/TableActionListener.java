/*
 * Callback pair reporting a table object updated or deleted at an int index.
 */
package app.media.list;

import com.ne.hdv.data.TableObject;

public interface TableActionListener {
    void onItemDeleted(int i, TableObject tableObject);

    void onItemUpdated(int i, TableObject tableObject);
}
