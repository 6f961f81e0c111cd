package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public final class LevelRecord extends ParcelableBase {
    public static final Parcelable.Creator<LevelRecord> CREATOR = new LevelRecordCreator();
    private final String label;
    private final int count;

    public LevelRecord(String label, int count) {
        this.label = label;
        this.count = count;


    }

    public final String getLabel() {
        return this.label;
    }


    @Override
    public final void writeToParcel(Parcel out, int i) {
        // The label goes under id 1 and the count under id 2, between beginHeader and
        // finishHeader. finishHeader takes the start position that beginHeader returned, and any
        // reader must use the same ids and types.
        int a = ParcelWriter.beginHeader(out);
        ParcelWriter.writeString(out, 1, label, false);
        ParcelWriter.writeInt(out, 2, count);
        ParcelWriter.finishHeader(out, a);

    }

    public final int getCount() {
        return this.count;
    }
}
