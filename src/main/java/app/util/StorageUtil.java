package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/** Download folder, the last typed and the current browser URL, and the video-URL check. */
public final class StorageUtil {
    public static String url = "";
    public static String currentUrl = "";
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mkv", "mov", "avi", "wmv", "mpg", "flv", "webm"};

    /** Folder the downloads are saved into, ending with a separator. */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + File.separator;
    }

    /** The video type of a URL by its file extension, or "novideo". */
    public static String classifyUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (path != null) {
            String lower = path.toLowerCase(Locale.US);
            for (String type : VIDEO_TYPES) {
                if (lower.endsWith("." + type)) {
                    return type;
                }
            }
        }
        return "novideo";
    }
}
