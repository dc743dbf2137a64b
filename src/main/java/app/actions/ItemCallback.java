package app.actions;

/**
 * The row a RenameDialog edits: its position and the list fragment holding it (kind 3).
 */
public final class ItemCallback {
    public final int position;
    public final int kind;
    public final Object target;

    public ItemCallback(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }
}
