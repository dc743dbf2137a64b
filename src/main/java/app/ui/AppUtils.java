/*
 * Static helpers used by the UI: unit conversion, duration text, network and screen queries,
 * keyboard control, JSON lookup and a toast built from a custom layout. They keep no state apart
 * from the shared date formatters, which are built once when the class loads.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ne.hdv.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public abstract class AppUtils {

    /**
     * SimpleDateFormat keeps mutable state, so callers on different threads must not use one
     * shared instance at the same time.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

    @SuppressWarnings("unused")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("mm:ss");

    public static final SimpleDateFormat secondsFormat = new SimpleDateFormat("s", Locale.getDefault());

    static {
        new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        new SimpleDateFormat("EEEE, MMMM, dd, yyyy", Locale.US);
        new SimpleDateFormat("hh:mm aa", Locale.US);
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi over the 160-dpi baseline, so 10 dp on a 480-dpi screen gives 10 ×
        // 3 = 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static String formatDuration(long duration) {
        // Works in whole seconds, so any part of a second is dropped.
        duration /= 1000L;

        long hours = duration / 3600L;
        long minutes = (duration - (hours * 3600L)) / 60L;
        long seconds = (duration - (hours * 3600L)) - (minutes * 60L);

        // Hours appear only when non-zero. 3,725,000 ms becomes 3725 s, which is 1 h, 2 min and 5
        // s, shown as "01:02:05"; 65,000 ms gives "01:05".
        return (hours > 0L) ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Returns null when there is no active network, so callers must handle a null name.
        if (info == null) {
            return null;

        } else {
            return info.getTypeName();
        }
    }

    public static void hideKeyboard(View view) {
        view.clearFocus();

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected(FragmentActivity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Counts as connected only if an active network exists and reports itself connected.
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a device at 600 dp or more
        // counts as a tablet in both portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getJsonString(String key, JSONObject obj) {
        // isNull is true for a missing key as well as for a JSON null, so both return null rather
        // than whatever optString would give.
        if (obj.isNull(key)) {
            return null;

        } else {
            return obj.optString(key);
        }
    }

    public static void showKeyboard(View view) {
        view.requestFocus();

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showToast(String message, Activity activity) {
        showCustomToast(message, activity);
    }

    public static void showCustomToast(String message, Activity activity) {
        ViewGroup container = activity.findViewById(R.id.toast_container);
        // When the activity has a toast_container, the layout is attached to it and inflate
        // returns the container; otherwise it returns the new layout root. The message view is
        // then looked up inside whichever one comes back.
        View toast = activity.getLayoutInflater().inflate(R.layout.layout_toast, container);

        TextView messageView = (TextView) toast.findViewById(R.id.text_message);
        messageView.setText(message);

        Toast displayToast = new Toast(activity.getApplicationContext());
        // A duration of 0 is Toast.LENGTH_SHORT.
        displayToast.setDuration(0);
        displayToast.setView(toast);
        displayToast.show();
    }
}
