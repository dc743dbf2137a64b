package posted;

import app.ui.AppUtils;
import app.ui.RenameDialog;

/** Kind 5: focuses the RenameDialog name field and shows the keyboard. */
public final class PostedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PostedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            AppUtils.showKeyboard(((RenameDialog) target).nameEditText);
        }
    }
}
