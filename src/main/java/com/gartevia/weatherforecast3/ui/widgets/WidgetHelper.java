/*
 * Keeps widget state in two places: static maps that live only as long as the process, and a JSON
 * object in Prefs that maps each widget id to its chosen address id and list position. Providers
 * read the stored position, WidgetNavigator clamps or steps it and writes it back through
 * saveAddressInfo, and isRefreshAllowed with markUpdated limits how often each address is
 * refreshed over the network. It also holds at most one registered minute-tick receiver.
 */
package com.gartevia.weatherforecast3.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.utils.Logger;
import com.utils.Prefs;
import com.gartevia.weatherforecast3.receivers.ClockReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WidgetHelper {

    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Widget id to address id; a widget counts as pending while it maps to a non-empty string.
     */
    private static Map<Integer, String> widgetAddressIds = new HashMap<>();

    /**
     * Address id to the wall-clock millis of its last markUpdated call, read by isRefreshAllowed.
     */
    private static Map<Long, Long> lastUpdateTimes = new HashMap<>();

    public static List<String> hourlyPageRequests = new ArrayList<>();
    public static List<String> dailyPageRequests = new ArrayList<>();

    private static ClockReceiver clockReceiver;

    public static boolean isRefreshPending(int appWidgetId) {
        return widgetAddressIds.containsKey(appWidgetId) && !widgetAddressIds.get(appWidgetId).isEmpty();
    }

    /**
     * Allows one refresh per address per two minutes: after markUpdated at time T, a call at
     * T+90000 ms gives liveTime 90000 < 120000 and returns false, while T+120000 returns true. An
     * address never marked is always allowed.
     */
    public static boolean isRefreshAllowed(Long idAddress) {
        if (WidgetHelper.lastUpdateTimes.containsKey(idAddress)) {
            long updateTime = WidgetHelper.lastUpdateTimes.get(idAddress);
            long liveTime = System.currentTimeMillis() - updateTime;
            int cacheTime = 2 * 60 * 1000; // 2 minutes
            return !(liveTime < cacheTime);
        }
        return true;
    }
    public static void markUpdated(Long idAddress) {
        WidgetHelper.lastUpdateTimes.put(idAddress, System.currentTimeMillis());
    }
    public static void clearUpdateTime(Long idAddress) {
        if (WidgetHelper.lastUpdateTimes.containsKey(idAddress)) {
            WidgetHelper.lastUpdateTimes.remove(idAddress);
        }
    }

    /**
     * Removes only the first widget mapped to addressId; the break right after remove stops the
     * loop before the key-set iterator moves on over the changed map.
     */
    public static void removeWidgetMapping(String addressId) {
        for (int i : widgetAddressIds.keySet()) {
            if (widgetAddressIds.get(i).equals(addressId)) {
                widgetAddressIds.remove(i);
                break;
            }
        }
    }

    public static void setWidgetAddress(int appWidgetId, String addressId) {
        widgetAddressIds.put(appWidgetId, addressId);
    }

    /**
     * Overwrites this widget's entry in the stored JSON, e.g. widget 42, address 7, position 1
     * yields {"42":{"address_id":7,"address_position":1}}; any parse or write error is swallowed
     * and the stored value stays as it was.
     */
    public static void saveAddressInfo(Context context, int appWidgetId, long addressId, int position) {
        try {
            String widgetIds = Prefs.get(context, "com.meteo.weather.forecast.radar.WIDGET_APP_IDS", "");
            if (widgetIds.isEmpty()) {
                widgetIds = "{}";
            }
            JSONObject widgetObj = new JSONObject(widgetIds);
            JSONObject addressInfo = new JSONObject();
            addressInfo.put("address_id", addressId);
            addressInfo.put("address_position", position);
            widgetObj.put("" + appWidgetId, addressInfo);
            Prefs.put(context, "com.meteo.weather.forecast.radar.WIDGET_APP_IDS", widgetObj.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns -1 and logs when nothing is stored for this widget, because getJSONObject throws for
     * a missing key.
     */
    public static long getAddressId(Context context, int appWidgetId) {
        try {
            String widgetIds = Prefs.get(context, "com.meteo.weather.forecast.radar.WIDGET_APP_IDS", "");
            if (widgetIds.isEmpty()) {
                widgetIds = "{}";
            }
            JSONObject widgetObj = new JSONObject(widgetIds);
            return widgetObj.getJSONObject("" + appWidgetId).getLong("address_id");
        } catch (Exception e) {
            Logger.logError(e);
            return -1;
        }
    }

    /**
     * Same lookup as getAddressId but without logging; -1 means no entry, which
     * selectAddressForWidget clamps to position 0.
     */
    public static int getAddressPosition(Context context, int appWidgetId) {
        try {
            String widgetIds = Prefs.get(context, "com.meteo.weather.forecast.radar.WIDGET_APP_IDS", "");
            if (widgetIds.isEmpty()) {
                widgetIds = "{}";
            }
            JSONObject widgetObj = new JSONObject(widgetIds);
            return widgetObj.getJSONObject("" + appWidgetId).getInt("address_position");
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setLargeResolution(Context context, boolean isLargeResolution) {
        Prefs.put(context, "com.meteo.weather.forecast.radarLARGE_RESOLUTION", isLargeResolution);
    }

    public static boolean isLargeResolution(Context context) {
        return Prefs.get(context, "com.meteo.weather.forecast.radarLARGE_RESOLUTION", false);
    }

    /**
     * Unregistering first keeps at most one receiver in the static field, so repeated calls don't
     * stack duplicate minute ticks; ACTION_TIME_TICK is delivered only to receivers registered in
     * code.
     */
    public static void registerClockReceiver(Context context) {
        try {
            unregisterClockReceiver(context);
            IntentFilter clockFilter = new IntentFilter();
            clockFilter.addAction(Intent.ACTION_TIME_TICK);
            clockFilter.setPriority(989);
            clockReceiver = new ClockReceiver();
            context.registerReceiver(clockReceiver, clockFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only after unregisterReceiver succeeds; if it throws, the exception is
     * printed and the reference is kept.
     */
    public static void unregisterClockReceiver(Context context) {
        try {
            if (clockReceiver != null) {
                context.unregisterReceiver(clockReceiver);
                clockReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
