// Stand-in for Firebase Storage's StorageReference: an object path under the "hdv.firebase.storage" base.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public Task<Uri> getDownloadUrl() {
        String base = System.getProperty("hdv.firebase.storage");
        if (base == null || base.isEmpty()) {
            return Tasks.forException(new IllegalStateException("No storage base URL (hdv.firebase.storage)"));
        }
        // This stub builds the URL locally, unlike Firebase Storage, which asks its server.
        return Tasks.forResult(Uri.parse(base.replaceAll("/+$", "") + "/" + Uri.encode(path, "/")));
    }
}
