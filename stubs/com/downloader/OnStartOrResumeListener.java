// Replacement for PRDownloader's OnStartOrResumeListener (called on the main thread).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
