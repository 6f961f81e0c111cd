package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public final class AccountInfo extends ParcelableBase {
    public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();
    private final String accountId;
    private final String accountName;

    public AccountInfo(String accountId, String accountName) {
        this.accountId = accountId;
        this.accountName = accountName;

    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
        // Fields are written under ids 1 and 2 inside a header. finishHeader needs the position
        // that beginHeader returned, and the reading side must use the same ids.
        int a = ParcelWriter.beginHeader(out);
        ParcelWriter.writeString(out, 1, accountId, false);
        ParcelWriter.writeString(out, 2, accountName, false);
        ParcelWriter.finishHeader(out, a);

    }
}
