/*
 * Holds two MainActivity references and a mutable timestamp that starts at 0; this class only
 * stores them and reads none.
 */
package app.callbacks;

import com.ne.hdv.MainActivity;

public final class ActivityPair {
    public final MainActivity primary;
    public long timestamp;
    public final MainActivity secondary;

    public ActivityPair(MainActivity mainActivity, MainActivity mainActivity2) {
        this.primary = mainActivity;
        this.timestamp = 0;
        this.secondary = mainActivity2;
    }
}
