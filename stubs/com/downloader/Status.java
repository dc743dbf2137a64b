// Replacement for PRDownloader's Status: the state of a download id (UNKNOWN for ids not tracked).
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
