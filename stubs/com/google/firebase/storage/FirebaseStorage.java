// Stand-in for Firebase Storage: download URLs are built from the base URL in the system property
// "hdv.firebase.storage" (no property: no URL, the lookup fails).
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** gs://bucket/path/name and http(s)://host/path/name both name the object "path/name". */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String path = uri.getPath();
        if (uri.getScheme() == null || path == null) throw new IllegalArgumentException("Not a storage URL: " + fullUrl);
        return new StorageReference(path.startsWith("/") ? path.substring(1) : path);
    }
}
