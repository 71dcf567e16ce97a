/*
 * Moves a widget between saved addresses in priority order and saves the result through
 * WidgetHelper.saveAddressInfo. selectAddressForWidget repairs a stored position while drawing,
 * while showNextAddress and showPreviousAddress step it with wrap-around and then broadcast an
 * update so the provider redraws at the new position.
 */
package com.gartevia.weatherforecast3.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.utils.Logger;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.Address;

import java.util.List;

public class WidgetNavigator {

    private WeatherDataManager addressRepository;

    public WidgetNavigator(WeatherDataManager dataManager) {
        this.addressRepository = dataManager;
    }

    /**
     * Clamps the position into 0..size-1 and saves both the chosen id and the clamped position so
     * later reads agree: with three addresses, a stored 5 becomes 2 and the missing-entry -1
     * becomes 0. With no addresses it stores id -1 and position 0 and returns null.
     */
    public Address selectAddressForWidget(Context context, int addressPosition, int appWidgetId) {
        List<Address> addresses = this.addressRepository.getAddressesByPriority();
        if (!addresses.isEmpty()) {
            if (addressPosition < 0) addressPosition = 0;
            if (addressPosition >= addresses.size()) addressPosition = addresses.size() - 1;
            Address address = addresses.get(addressPosition);
            WidgetHelper.saveAddressInfo(context, appWidgetId, address.getId(), addressPosition);
            return address;
        } else {
            WidgetHelper.saveAddressInfo(context, appWidgetId, -1, 0);
            return null;
        }
    }

    /**
     * Steps forward with wrap-around; with three addresses, 0 goes to 1, 2 goes to 0, and -1 (no
     * entry) gives -1+1 = 0. The update broadcast is sent even when the list is empty.
     */
    public void showNextAddress(Context context, int appWidgetId, Class clsWidget) {
        List<Address> addresses = this.addressRepository.getAddressesByPriority();
        int currentAddressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Logger.logDebug("[" + appWidgetId + "]: " + currentAddressPosition);
        if (!addresses.isEmpty()) {
            if (currentAddressPosition >= addresses.size() - 1) {
                WidgetHelper.saveAddressInfo(context, appWidgetId, addresses.get(0).getId(), 0);
            } else {
                WidgetHelper.saveAddressInfo(context, appWidgetId, addresses.get(currentAddressPosition + 1).getId(), currentAddressPosition + 1);
            }
        }
        notifyWidgetUpdate(context, clsWidget);
        Logger.logDebug("-> [" + appWidgetId + "]: " + WidgetHelper.getAddressPosition(context, appWidgetId));
    }

    /**
     * Steps backward, sending 0, a missing -1 and any index past the end to the last address; with
     * three addresses, 2 goes to 1 and 0 goes to 2.
     */
    public void showPreviousAddress(Context context, int appWidgetId, Class clsWidget) {
        List<Address> addresses = this.addressRepository.getAddressesByPriority();
        int currentAddressPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        Logger.logDebug("[" + appWidgetId + "]: " + currentAddressPosition);
        if (!addresses.isEmpty()) {
            if (currentAddressPosition <= 0 || currentAddressPosition > addresses.size() - 1) { // The first or index out of range
                WidgetHelper.saveAddressInfo(context, appWidgetId, addresses.get(addresses.size() - 1).getId(), addresses.size() - 1);
            } else { // Not the first
                WidgetHelper.saveAddressInfo(context, appWidgetId, addresses.get(currentAddressPosition - 1).getId(), currentAddressPosition - 1);
            }
        }
        notifyWidgetUpdate(context, clsWidget);
        Logger.logDebug("-> [" + appWidgetId + "]: " + WidgetHelper.getAddressPosition(context, appWidgetId));
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE explicitly to clsWidget with the id of every placed instance,
     * so all instances of that provider redraw, not only the one that moved; nothing is sent when
     * none is placed.
     */
    public void notifyWidgetUpdate(Context context, Class clsWidget) {
        Intent intent = new Intent(context, clsWidget);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, clsWidget));
        if (widgetIds != null && widgetIds.length > 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            context.sendBroadcast(intent);
        }
    }
}
