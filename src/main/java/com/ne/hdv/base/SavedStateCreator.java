package com.ne.hdv.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ExpandLayout.SavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator {


    /**
     * Create a new instance of the Parcelable class, instantiating it
     * from the given Parcel whose data had previously been written by
     * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
     *
     * @param source The Parcel to read the object's data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public final Object createFromParcel(Parcel source) {
        final ExpandLayout.SavedState bundle = new ExpandLayout.SavedState(source);
        // The int following the state read by the constructor is the expanded flag, where non-zero
        // means expanded. Reads must follow the order in which the values were written.
        bundle.expanded = (source.readInt() != 0);
        return bundle;
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public final Object[] newArray(int size) {
        return new ExpandLayout.SavedState[size];
    }
}
