// Stand-in for patloew's RxLocation: the entry point handing out FusedLocation with a default timeout.
package com.patloew.rxlocation;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RxLocation {
    final Context context;
    long timeout;
    TimeUnit timeoutUnit;

    public RxLocation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setDefaultTimeout(long time, TimeUnit unit) {
        timeout = time;
        timeoutUnit = unit;
    }

    public FusedLocation location() {
        return new FusedLocation(this);
    }
}
