/*
 * Static helpers used across the app's screens: device lookups (tablet width, Wi-Fi hardware
 * address, app version, active network), rotation and soft-keyboard control, fragment and dialog
 * lookup by tag, time, date and dp/pixel formatting, SHA-256 hex hashing, null-aware JSON string
 * reads and a custom-layout toast. The only state is the static SimpleDateFormat fields, which the
 * date methods share. The fragment helpers build on each other: addf and hdf go through the tag
 * lookups ff and fdf, and sdf uses hdf to dismiss any dialog with the same tag before showing the
 * new one.
 */
package com.ne.hdv.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.BaseFragment;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Util {

    /**
     * Accepts either an Activity or a Fragment. Anything else fails the Fragment cast with
     * ClassCastException, and a Fragment that is not attached gives null.
     */
    public static Activity getActivity(Object view) {
        if (view instanceof Activity) {
            return (Activity) view;
        }

        Fragment frag = ((Fragment) view);
        return frag.getActivity();
    }

    public static boolean isTablet(Context context) {
        // The cut-off is a shortest side of 600dp: a screen whose shortest side is 411dp gives
        // false, and one at 600dp gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The "s" pattern yields only the unpadded seconds-of-minute field, so both 5,000 ms and
     * 65,000 ms give "5".
     */
    public static String getCountDownSecString(long millis) {
        return cdSecFormat.format(new Date(millis));
    }

    /**
     * Scans the interfaces for the one named wlan0 and formats its hardware bytes as
     * colon-separated upper-case hex pairs, e.g. bytes 0x1A,0x2B give "1A:2B". An exception, a
     * missing interface or a null hardware address leaves the result empty, and the fixed default
     * literal is then returned instead.
     */
    public static String getMACAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macArray = nif.getHardwareAddress();
                StringBuilder buffer = null;
                if (macArray != null) {
                    buffer = new StringBuilder();
                    for (int i = 0; i < macArray.length; i++)
                        buffer.append(String.format("%02X:", macArray[i]));

                    // Drops the trailing colon left by the per-byte format.
                    if (buffer.length() > 0)
                        buffer.deleteCharAt(buffer.length() - 1);
                    macAddress = buffer.toString();
                }
            }
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Falls back to "0.0.0" only when the package lookup throws. A null versionName is returned as
     * null.
     */
    public static String getVersion(Context context) {
        PackageInfo packageInfo = null;
        String version = "0.0.0";

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * it returns false.
     */
    public static boolean isNetworkAbailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns null when there is no active network; otherwise it returns the platform's type name
     * for that network.
     */
    public static String getNetworkConnectionType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

        if (activeNetwork == null) {
            return null;
        }

        return activeNetwork.getTypeName();
    }

    /**
     * Pins the current orientation but still lets the sensor flip it 180 degrees. Any orientation
     * other than portrait or landscape leaves the request unchanged; unlockRotation undoes the
     * lock.
     */
    public static void lockRotatation(Activity activity) {
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    public static void unlockRotation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // only hide when some view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears focus first, then hides the keyboard for this view's window. Unlike the Activity
     * variant, it does not depend on some view having focus.
     */
    public static void hideKeyBoard(View v) {
        v.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Focus is requested first so the input method has a target. SHOW_FORCED keeps the keyboard
     * open until it is hidden explicitly.
     */
    public static void showKeyBoard(View v) {
        v.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns the fragment already registered under TAG if there is one. Otherwise it creates a
     * fragment through the creator, adds it to the creator's frame id and commits. The commit is
     * asynchronous, so a second call made before it executes can find nothing and add another
     * instance.
     */
    public static <T extends BaseFragment> T addf(FragmentManager fm, String TAG, BaseFragment.BaseFragmentCreator<T> creator) {
        BaseFragment target = ff(fm, TAG);
        if (target != null) return (T) target;
        else {
            T fragment = creator.create();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(creator.getFrameId(), fragment, TAG);
            ft.commit();
            return fragment;
        }
    }

    /**
     * A null manager or tag gives null. The cast to the caller's chosen type is unchecked.
     */
    public static <T extends BaseFragment> T ff(FragmentManager fm, String tag) {
        if (fm != null && tag != null) {
            Fragment f = fm.findFragmentByTag(tag);
            try {
                return (T) f;
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
                return null;
            }
        } else return null;
    }

    public static <T extends BaseDialogFragment> T fdf(FragmentManager fm, String tag) {
        if (fm != null && tag != null) {
            Fragment f = fm.findFragmentByTag(tag);
            try {
                return (T) f;
            } catch (Exception e) {
                return null;
            }
        } else return null;
    }

    /**
     * dismissAllowingStateLoss lets the dialog be dismissed after the host has saved its state
     * without throwing.
     */
    public static void hdf(FragmentManager fm, String tag) {
        BaseDialogFragment p = fdf(fm, tag);
        if (p != null)
            p.dismissAllowingStateLoss();
    }

    /**
     * Does nothing unless the manager, the dialog and its tag are all non-null. Any dialog already
     * shown under that tag is dismissed first so only one instance shows, and exceptions from show
     * are swallowed.
     */
    public static void sdf(FragmentManager fm, BaseDialogFragment df) {
        if (fm != null && df != null && df.getDialogTag() != null) {
            Util.hdf(fm, df.getDialogTag());
            try {
                df.show(fm, df.getDialogTag());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The kk pattern is hour-of-day 1-24, so midnight prints as 24 rather than 00.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
    private static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * These two formats use Locale.US, so day, month and AM/PM names stay in English whatever the
     * device locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM, dd, yyyy", Locale.US);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
    private static SimpleDateFormat cdSecFormat = new SimpleDateFormat("s", Locale.getDefault());

    /**
     * Splits millis into hours, minutes and seconds by integer division and shows the hour field
     * only when it is nonzero. For example, 3,725,000 ms gives "01:02:05" and 125,000 ms gives
     * "02:05"; any sub-second remainder is truncated.
     */
    public static String convertToStringTime(long millis) {
        long timeSeconds = millis / 1000;
        long hours = timeSeconds / 3600;
        timeSeconds -= hours * 3600;
        long minutes = timeSeconds / 60;
        timeSeconds -= minutes * 60;
        long seconds = timeSeconds;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * A day-only string, so two times on the same local date produce equal strings.
     */
    public static String getCompareDateString(long millis) {
        return format2.format(new Date(millis));
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale against the 160 dpi baseline, so at 480 dpi, 10 dp gives
        // 30 px. convertPixelsToDp divides by the same factor.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    private final static String HEXES = "0123456789ABCDEF";

    /**
     * Each byte becomes two upper-case hex digits, high nibble first. Masking with 0xF0 before the
     * shift avoids sign extension, so byte -1 gives "FF".
     */
    public static String toHexString(byte[] raw) {
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 64 hex characters. If
     * SHA-256 is unavailable, it returns the fixed literal instead.
     */
    public static String sha256(String base) {
        String result;
        try {
            byte[] HA = base.getBytes();
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(HA);
            final byte[] bytes = digest.digest();
            result = toHexString(bytes);
            return result;
        } catch (NoSuchAlgorithmException e) {
            result = "00000000000000000000000000000000";
        }
        return result;
    }

    /**
     * Returns Java null when the key is missing or holds JSON null; otherwise it returns the value
     * as converted to a string by optString.
     */
    public static String optString(JSONObject obj, String key) {
        if (obj.isNull(key)) {
            return null;
        } else {
            return obj.optString(key);
        }
    }

    /**
     * Same rule for arrays: an index that is out of range or holds JSON null gives Java null.
     */
    public static String optString(JSONArray obj, int index) {
        if (obj.isNull(index)) {
            return null;
        } else {
            return obj.optString(index);
        }
    }

    public static String getTimeString(long millis) {
        return timeFormat.format(new Date(millis));
    }

    public static String getPlayerTimeString(long millis) {
        // Below one hour, only minutes and seconds are shown.
        return convertToStringTime(millis);
    }

    public static String getDateString(long millis) {
        return dateFormat.format(new Date(millis));
    }

    public static String getFullDateString(long millis) {
        return format.format(new Date(millis));
    }

    /**
     * Inflates the custom toast layout, using the activity's toast_layout_root view as parent when
     * it is found. It then puts msg into the text_message view and shows the toast for the long or
     * short duration.
     */
    public static void showToast(Activity activity, String msg, boolean isLong) {
        // Layout Inflater 생성
        LayoutInflater inflater = activity.getLayoutInflater();

        // Custom Toast Layout 를 inflate
        View layout = inflater.inflate(R.layout.layout_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        // Custom Toast Layout 안에 있는 text_message 에 data 삽입
        TextView textMessage = (TextView) layout.findViewById(R.id.text_message);
        textMessage.setText(msg);

        // Toast 를 생성.
        Toast toast = new Toast(activity.getApplicationContext());
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }
}
