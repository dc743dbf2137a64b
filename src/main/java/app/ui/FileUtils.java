/*
 * Static file helpers: human-readable sizes and durations, recursive deletion and base-name
 * extraction, plus one shared single-worker executor.
 */
package app.ui;

import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FileUtils {
    /**
     * One worker thread with a queue of four tasks. When the queue is full, the oldest waiting
     * task is dropped to admit the new one.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque(4), new ThreadPoolExecutor.DiscardOldestPolicy());

    public static String formatSize(long j) {
        if (j < 1) {
            return "0";
        }
        long[] jArr = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        String[] strArr = {"TB", "GB", "MB", "KB", "B"};
        if (j < 1) {
            throw new IllegalArgumentException("Invalid file size: " + j);
        }
        // Units run from largest to smallest, so the first divisor not above the size wins. For
        // example, 1536 gives "1.5 KB" and 500 gives "500.0 B". The decimal separator follows the
        // default locale.
        for (int i = 0; i < 5; i++) {
            long j2 = jArr[i];
            if (j >= j2) {
                String str = strArr[i];
                double d = j;
                return String.format("%.1f %s", Double.valueOf(j2 > 1 ? d / j2 : d), str);
            }
        }
        return null;
    }

    public static String formatDuration(long j) {
        // Milliseconds are split into hours, minutes and seconds; for example, 3725000 gives
        // "01:02:05". Hours are not wrapped.
        long j2 = j / 1000;
        long j3 = j2 / 3600;
        long j4 = (j2 - (3600 * j3)) / 60;
        return String.format("%02d:%02d:%02d", Long.valueOf(j3), Long.valueOf(j4), Long.valueOf(j2 - ((j4 * 60) + (3600 * j3))));
    }

    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are removed depth-first, so each directory is emptied before its own delete.
        // Failed deletes are ignored, and the final delete still runs after an exception.
        try {
            File[] listFiles2 = file.listFiles();
            if (listFiles2 != null) {
                for (File file2 : listFiles2) {
                    if (file2.isDirectory()) {
                        deleteRecursively(file2);
                    } else {
                        file2.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
    }

    public static String getFileBaseName(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int lastIndexOf = str.lastIndexOf(File.separator);
        int lastIndexOf2 = str.lastIndexOf(".");
        // No dot inside the last path segment
        if (lastIndexOf2 < 0 || lastIndexOf2 < lastIndexOf) {
            return str.substring(lastIndexOf + 1);
        }
        // Takes the text after the last separator and before the last dot. For example, "/a/b.mp4"
        // gives "b", "/a.b/c" gives "c" and ".hidden" gives an empty string.
        return str.substring(lastIndexOf + 1, lastIndexOf2);
    }
}
