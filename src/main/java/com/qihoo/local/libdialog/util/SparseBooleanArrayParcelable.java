/*
 * Gives SparseBooleanArray a Parcelable form so a position-to-flag map can be stored in a Bundle.
 * writeToParcel writes the entry count, then the keys, then the values. The creator reads them
 * back in that same order and rebuilds the map entry by entry.
 */
package com.qihoo.local.libdialog.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable{
    
    public SparseBooleanArrayParcelable() {
        
    }
    
    /**
     * Copies every key/value pair of the given array by index, so later changes to the source do
     * not affect this copy.
     */
    public SparseBooleanArrayParcelable(SparseBooleanArray sparseBoolean) {
       for(int i=0;i<sparseBoolean.size();i++) {
           put(sparseBoolean.keyAt(i), sparseBoolean.valueAt(i));
       }
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and booleans are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int[] keys = new int[size()];
        boolean[] values = new boolean[size()];
        for(int i=0;i<size(); i++){
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }
        // The count is written first so the reader can size both arrays to match the lengths
        // stored by the array writes.
        out.writeInt(size());
        out.writeIntArray(keys);
        out.writeBooleanArray(values);
    }
    
    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR = new Parcelable.Creator<SparseBooleanArrayParcelable>() {
        public SparseBooleanArrayParcelable createFromParcel(Parcel in) {
            SparseBooleanArrayParcelable parcelable = new SparseBooleanArrayParcelable();
            // The reads must follow the write order exactly: count, then keys, then values.
            int size = in.readInt();
            int[] keys = new int[size];
            boolean[] values = new boolean[size];
            in.readIntArray(keys);
            in.readBooleanArray(values);
            for(int i=0;i<size;i++) {
                parcelable.put(keys[i],values[i]);
            }
            return parcelable;
        }

        public SparseBooleanArrayParcelable[] newArray(int size) {
            return new SparseBooleanArrayParcelable[size];
        }
    };

}
