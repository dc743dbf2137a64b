// Replacement for PRDownloader's Error: the HTTP status of a failed download (0 for a connection error).
package com.downloader;

public class Error {
    private final int responseCode;

    Error(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
