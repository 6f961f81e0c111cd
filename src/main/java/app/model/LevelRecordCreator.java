/*
 * Rebuilds a LevelRecord from a safe-parcel blob by the same header-driven loop: id 1 feeds the
 * label, id 2 feeds the count, and other ids are skipped. Reading runs up to the end the object
 * header gave, and ensureAtEnd checks the stop point.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what LevelRecord.writeToParcel wrote, by the same ids and types; unknown ids are
 * skipped.
 */
public final class LevelRecordCreator implements Parcelable.Creator<LevelRecord> {

    @Override
    public LevelRecord createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String label = null;
        // Stays 0 when no id 2 field is present, just as label stays null without id 1.
        int count = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    label = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new LevelRecord(label, count);
    }

    @Override
    public LevelRecord[] newArray(int size) {
        return new LevelRecord[size];
    }
}
