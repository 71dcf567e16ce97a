package com.google.android.gms.internal.b;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.AbstractSafeParcelable;
import com.google.android.gms.common.internal.a.SafeParcelWriter;

/**
 * Update message carrying a request plus up to three callback binders; any of them may be null.
 */
public final class w extends AbstractSafeParcelable {

    private g f;
    private com.google.android.gms.location.x c;
    private u b;
    private com.google.android.gms.location.u e;
    private PendingIntent d;
    private int a;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int j = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, a);
        SafeParcelWriter.writeParcelable(parcel, 2, b, i, false);
        IBinder callbackBinder;
        if (c == null)
            callbackBinder = null;
        else
            callbackBinder = c.asBinder();
        SafeParcelWriter.writeIBinder(parcel, 3, callbackBinder, false);
        SafeParcelWriter.writeParcelable(parcel, 4, d, i, false);
        IBinder listenerBinder;
        if (e == null)
            listenerBinder = null;
        else
            listenerBinder = e.asBinder();
        SafeParcelWriter.writeIBinder(parcel, 5, listenerBinder, false);
        IBinder fusedBinder;
        if (f != null)
            fusedBinder = f.asBinder();
        else
            fusedBinder = null;
        SafeParcelWriter.writeIBinder(parcel, 6, fusedBinder, false);
        SafeParcelWriter.finishObjectHeader(parcel, j);
    }

    /**
     * Binders are wrapped back into interfaces here, so a null binder always leaves the matching
     * field null.
     */
    w(int versionCode, u request, IBinder callbackBinder, PendingIntent pendingintent, IBinder listenerBinder, IBinder fusedCallbackBinder) {
        g fusedCallback;
        IInterface iinterface;
        a = versionCode;
        b = request;
        com.google.android.gms.location.x locationCallback;
        if (callbackBinder == null)
            locationCallback = null;
        else
            locationCallback = com.google.android.gms.location.y.a(callbackBinder);
        c = locationCallback;
        d = pendingintent;
        com.google.android.gms.location.u locationListener;
        if (listenerBinder == null)
            locationListener = null;
        else
            locationListener = com.google.android.gms.location.v.a(listenerBinder);
        e = locationListener;
        fusedCallback = null;
        if (fusedCallbackBinder != null) {
            // A binder from the same process yields its local g directly; otherwise a proxy i
            // wraps the remote binder.
            iinterface = fusedCallbackBinder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            if (!(iinterface instanceof g)) {
                fusedCallback = new i(fusedCallbackBinder);
            } else {
                fusedCallback = (g) iinterface;
            }
        }
        f = fusedCallback;
    }

    /**
     * Version 2 update for a listener; locationListener must be non-null because asBinder is
     * called on it.
     */
    public static w a(com.google.android.gms.location.u locationListener, g callback) {
        w update = new w(2, null, null, null, locationListener.asBinder(),
                callback != null ? callback.asBinder() : null);
        return update;
    }

    /**
     * Same as above for a callback, which also must be non-null; only the optional second callback
     * may be absent.
     */
    public static w a(com.google.android.gms.location.x callback, g callback2) {
        w update = new w(2, null, callback.asBinder(),
                null, null, callback2 != null ? callback2.asBinder() : null);
        return update;
    }

    public static final Parcelable.Creator<w> CREATOR = new x();
}
