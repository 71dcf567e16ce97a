package com.google.android.gms.internal.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class v implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's fields end; the
        // loop below must not read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LocationRequest locationrequest = null;
        // Field 5 defaults to u.a when absent from the parcel, so the list is never the null
        // initialiser.
        List list = u.a;
        String stringField6 = null;
        String stringField10 = null;
        boolean booleanField7 = false;
        boolean booleanField8 = false;
        boolean booleanField9 = false;
        do
            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                // Unknown field ids are skipped rather than rejected, so parcels carrying extra
                // fields still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 1:
                    locationrequest = SafeParcelReader.createParcelable(parcel, header, LocationRequest.CREATOR);
                    break;

                case 5:
                    list = SafeParcelReader.createTypedList(parcel, header, com.google.android.gms.common.internal.g.CREATOR);
                    break;

                case 6:
                    stringField6 = SafeParcelReader.createString(parcel, header);
                    break;

                case 7:
                    booleanField7 = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 8:
                    booleanField8 = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 9:
                    booleanField9 = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 10:
                    stringField10 = SafeParcelReader.createString(parcel, header);
                    break;
                }
            } else {
                // Fails if the reader overshot the end position, which would mean a field was read
                // with the wrong size.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Argument order differs from field id order: field 10 goes last, after the three
                // booleans.
                return new u(locationrequest, list, stringField6, booleanField7, booleanField8, booleanField9, stringField10);
            }
        while (true);
    }

    @Override
    public final Object[] newArray(int i) {
        return new u[i];
    }
}
