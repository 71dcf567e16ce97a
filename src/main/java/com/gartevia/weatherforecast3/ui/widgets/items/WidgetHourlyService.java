/*
 * Hands the widget host a WidgetHourlyFactory built from this service and the binding intent
 * carrying the widget id.
 */
package com.gartevia.weatherforecast3.ui.widgets.items;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetHourlyService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetHourlyFactory(this, intent);
    }
}
