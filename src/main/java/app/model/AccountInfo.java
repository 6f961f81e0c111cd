package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();
    private final String accountId;
    private final String accountName;

    public AccountInfo(String accountId, String accountName) {
        this.accountId = accountId;
        this.accountName = accountName;

    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Fields are written under ids 1 and 2 inside a header. finishObjectHeader needs the
        // position that beginObjectHeader returned, and the reading side must use the same ids.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, accountId, false);
        SafeParcelWriter.writeString(out, 2, accountName, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);

    }
}
