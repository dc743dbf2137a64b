/*
 * Wraps a list so it can run later as a Runnable that hands the list to the activity's
 * updateHistoryList. Both modes take the same path, so the mode does not change the result.
 */
package app.callbacks;

import com.ne.hdv.MainActivity;

import java.util.ArrayList;

public final class RefreshListTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ArrayList list;

    public RefreshListTask(MainActivity activity2, ArrayList arrayList, int i) {
        this.mode = i;
        this.activity = activity2;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.updateHistoryList(this.list);
                return;
            default:
                this.activity.updateHistoryList(this.list);
                return;
        }
    }
}
