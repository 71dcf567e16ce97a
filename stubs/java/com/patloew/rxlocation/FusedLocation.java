// Stand-in for patloew's RxLocation FusedLocation: location updates as an Observable. Play services
// are absent, so fixes come from the platform LocationManager (enabled GPS and network providers,
// on the main looper, at the request's interval), the last known fix first; updates are removed on
// dispose and the RxLocation default timeout, if set, ends the stream with a TimeoutException.
package com.patloew.rxlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Observable;

public class FusedLocation {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final RxLocation rxLocation;

    FusedLocation(RxLocation rxLocation) {
        this.rxLocation = rxLocation;
    }

    @SuppressLint("MissingPermission")
    public Observable<Location> updates(LocationRequest request) {
        Observable<Location> updates = Observable.create(emitter -> {
            LocationManager manager = (LocationManager) rxLocation.context.getSystemService(Context.LOCATION_SERVICE);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellable(() -> manager.removeUpdates(listener));
            Location last = null;
            for (String provider : PROVIDERS) {
                if (!manager.isProviderEnabled(provider)) continue;
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) last = fix;
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, Looper.getMainLooper());
            }
            if (last != null) emitter.onNext(last);
        });
        return rxLocation.timeoutUnit == null ? updates : updates.timeout(rxLocation.timeout, rxLocation.timeoutUnit);
    }
}
