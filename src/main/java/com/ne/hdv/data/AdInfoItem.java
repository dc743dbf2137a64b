/*
 * Holds one promoted app entry: a title, an optional long title, a package name, an icon reference
 * and a list of message strings. When built from a map, the item first keeps the raw icon value
 * and then asks Firebase Storage for a download URL. A success or failure listener later replaces
 * icon with that URL or with null, so getIcon can return different values over time. The item
 * round-trips through a Parcel after the TableObject data, and equality compares only the package
 * name.
 */
package com.ne.hdv.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.storage.FirebaseStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdInfoItem extends TableObject {
    public static final Parcelable.Creator<AdInfoItem> CREATOR = new Parcelable.Creator<AdInfoItem>() {
        public AdInfoItem createFromParcel(Parcel parcel) {
            return new AdInfoItem(parcel);
        }

        public AdInfoItem[] newArray(int i) {
            return new AdInfoItem[i];
        }
    };
    private String icon;
    private String[] message;
    private String packageName;
    private String title;
    private String longTitle;

    public AdInfoItem() {}

    // Called by the icon download-URL failure listener
    public static void clearIconOnFailure(AdInfoItem adInfoItem, Exception exc) {
        adInfoItem.clearIconOnFailure(exc);
    }

    // Called by the icon download-URL success listener
    public static void setIconFromUri(AdInfoItem adInfoItem, Uri uri) {
        adInfoItem.setIconFromUri(uri);
    }

    /**
     * Replaces the raw icon value set by the map constructor with the resolved download URL as a
     * string.
     */
    private void setIconFromUri(Uri uri) {
        this.icon = uri.toString();
    }

    /**
     * The exception is not examined; any failure leaves the item with a null icon.
     */
    private void clearIconOnFailure(Exception exc) {
        this.icon = null;
    }

    public boolean equals(Object obj) {
        return (obj instanceof AdInfoItem) && TextUtils.equals(this.packageName, ((AdInfoItem) obj).packageName);
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLongTitle() {
        return this.longTitle;
    }

    /**
     * Picks a message at random on each call, so repeated calls can differ: with three messages,
     * nextInt(3) yields index 0, 1 or 2. A null or empty array returns the literal "no Message"
     * instead.
     */
    public String getMessage() {
        String[] messages = this.message;
        return (messages == null || messages.length < 1) ? "no Message" : messages[new Random().nextInt(this.message.length)];
    }

    public String[] getMessageList() {
        return this.message;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setMessageList(String[] messages) {
        this.message = messages;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes title, packageName, longTitle, icon and message in the order the Parcel constructor
     * reads them. Icon is written as it is at that moment, so an unresolved lookup sends the raw
     * value.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.title);
        parcel.writeString(this.packageName);
        parcel.writeString(this.longTitle);
        parcel.writeString(this.icon);
        parcel.writeStringArray(this.message);
    }

    public AdInfoItem(HashMap<String, Object> hashMap) {
        this.title = hashMap.get("title").toString();
        // title_long is optional and leaves longTitle null when absent; title, package and icon
        // need non-null values because toString is called on them.
        if(hashMap.containsKey("title_long")) {
            this.longTitle = hashMap.get("title_long").toString();
        }
        this.packageName = hashMap.get("package").toString();
        this.icon = hashMap.get("icon").toString();
        String iconUrl = hashMap.get("icon").toString();
        // An empty icon skips the lookup and keeps the empty string; otherwise the lookup is
        // asynchronous and the constructor returns before either listener runs.
        if (!TextUtils.isEmpty(iconUrl)) {
                FirebaseStorage.getInstance().getReferenceFromUrl(iconUrl)
                        .getDownloadUrl()
                        .addOnSuccessListener(uri -> setIconFromUri(this, uri))
                        .addOnFailureListener(e -> clearIconOnFailure(this, e));
        }
        // A missing message key leaves the array null, which getMessage turns into its fallback
        // text; list elements are copied in their list order.
        List list = (List) hashMap.get("message");
        if (list != null) {
            this.message = new String[list.size()];
            int i = 0;
            for (String text : (List<String>) list) {
                this.message[i] = text;
                i++;
            }
        }
    }

    public AdInfoItem(Parcel parcel) {
        super(parcel);
        this.title = parcel.readString();
        this.packageName = parcel.readString();
        this.longTitle = parcel.readString();
        this.icon = parcel.readString();
        this.message = parcel.createStringArray();
    }
}
