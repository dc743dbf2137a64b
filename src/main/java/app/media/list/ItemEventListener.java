/*
 * Row callbacks that receive the holder's current adapter position.
 */
package app.media.list;

public interface ItemEventListener{
    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
