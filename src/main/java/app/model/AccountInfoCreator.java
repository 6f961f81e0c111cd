/*
 * Rebuilds an AccountInfo from a safe-parcel blob. The object header yields the end position, and
 * each field header is then read and dispatched by id until that end. ensureAtEnd checks that
 * reading stopped exactly there. Field order in the parcel does not matter, and a field that never
 * appears leaves its value null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what AccountInfo.writeToParcel wrote, by the same ids and types; unknown ids are
 * skipped.
 */
public final class AccountInfoCreator implements Parcelable.Creator<AccountInfo> {

    @Override
    public AccountInfo createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String accountId = null;
        String accountName = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    accountId = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    accountName = SafeParcelReader.createString(in, header);
                    break;
                default:
                    // Ids other than 1 and 2 are stepped over by their encoded size, so a parcel
                    // carrying extra fields still reads.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new AccountInfo(accountId, accountName);
    }

    @Override
    public AccountInfo[] newArray(int size) {
        return new AccountInfo[size];
    }
}
