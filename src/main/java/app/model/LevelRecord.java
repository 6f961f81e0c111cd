package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LevelRecord extends AbstractSafeParcelable {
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
    public final void writeToParcel(Parcel out, int flags) {
        // The label goes under id 1 and the count under id 2, between beginObjectHeader and
        // finishObjectHeader. finishObjectHeader takes the start position that beginObjectHeader
        // returned, and any reader must use the same ids and types.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, label, false);
        SafeParcelWriter.writeInt(out, 2, count);
        SafeParcelWriter.finishObjectHeader(out, headerStart);

    }

    public final int getCount() {
        return this.count;
    }
}
