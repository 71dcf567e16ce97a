/*
 * Sets up the app at process start and publishes it as a static singleton. It owns one lazily
 * built Volley request queue shared by network requests. onCreate prepares preferences, the
 * weather SDK, shared prefs, widget and screen receivers, the optional lock-screen service and the
 * daily notification job creator. A static flag holds the foreground state, changed only through
 * markForeground and markBackground. onTerminate drops the singleton and releases the SDK and the
 * cached animation types.
 */
package com.gartevia.weatherforecast3;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.gartevia.weatherforecast3.jobs.NotificationJobCreator;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ads.AnimationType;
import com.obralix.weathersdk.WeatherSdk;
import com.utils.Logger;
import com.utils.Prefs;

public class BaseApplication extends MultiDexApplication {

    public static final String TAG = "BaseApplication";
    /**
     * Static, so it is shared by all components and starts as false each time the process starts.
     */
    private static boolean appInForeground = false;
    private static BaseApplication instance;
    private RequestQueue requestQueue;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static boolean isInForeground() {
        return appInForeground;
    }

    public static void markForeground() {
        appInForeground = true;
    }

    public static void markBackground() {
        appInForeground = false;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue is not bound to any
        // activity's lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests can still be cancelled together
        // under that tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step, so getInstance returns this object for the rest of
        // startup.
        instance = this;
        AppPreferences.getInstance().setContext(this);
        WeatherSdk.getInstance().init(this, "com.example.weatherapp");
        Prefs.init(this, Prefs.Mode.MODE_PRIVATE);
        Logger.debugEnabled = false;
        WidgetHelper.registerClockReceiver(this);
        WeatherNewsHelper.unregisterScreenReceiver(this);
        WeatherNewsHelper.registerScreenReceiver(this);
        // Guarded so that a failure reading the setting or starting the service is only logged,
        // and startup still reaches the job setup below.
        try {
            if (AppPreferences.getInstance().isLockScreenEnabled()) {
                startService(new Intent(this, RegisterLockScreenService.class));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        JobManager.create(this).addJobCreator(new NotificationJobCreator());

    }

    @Override
    public void onTerminate() {
        instance = null;
        WeatherSdk.getInstance().release(this);
        AnimationType.clear();
        super.onTerminate();
    }


}
