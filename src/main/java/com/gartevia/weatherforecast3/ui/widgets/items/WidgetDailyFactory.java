/*
 * Supplies the five rows of a daily-forecast widget list. onCreate and onDataSetChanged both call
 * loadItems, which picks the widget's address, resets, keeps or advances a page counter, and
 * copies a window of that address's daily data into items as WidgetItem rows. getViewAt then turns
 * each row into a RemoteViews with a weekday, an icon and two temperatures. The page, address id,
 * name and timezone fields persist between refreshes. When no address or weather is available,
 * items holds null placeholders that render as dashes.
 */
package com.gartevia.weatherforecast3.ui.widgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetNavigator;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class WidgetDailyFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    /**
     * Rebuilt on every getViewAt call, so it only ever holds the last row built.
     */
    private RemoteViews remoteViews;
    private WidgetNavigator addressLoader;
    /**
     * Cleared and refilled by loadItems; null entries are placeholders drawn as dashes.
     */
    private List<WidgetItem> items = new ArrayList<>();
    /**
     * Starts from WidgetHelper's stored id; loadItems compares it with the selected address to
     * decide whether to reset the page, and getViewAt puts it in each row's click extras.
     */
    private long addressId;
    private String addressName = "";
    /**
     * The device default is used only until a loaded weather entity supplies its own timezone for
     * the day labels.
     */
    private String timezone = TimeZone.getDefault().getDisplayName();
    /**
     * Zero-based index of the five-day window, advanced by onDataSetChanged and wrapped back to 0
     * by loadItems.
     */
    private int page = 0;
    private WeatherSdk weatherSdk;
    private AppPreferences settings;
    private boolean isFahrenheit;
    private int appWidgetId;


    public WidgetDailyFactory(Context context, Intent intent) {
        this.context = context;
        settings = new AppPreferences(this.context);
        // A missing extra falls back to INVALID_APPWIDGET_ID, which is then used for every
        // per-widget lookup.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        addressId = WidgetHelper.getAddressId(context, appWidgetId);
        // Stored values are Fahrenheit, so true shows them as they are and false runs them
        // through WeatherUtils.toCelsius.
        isFahrenheit = settings.isFahrenheitTemperature();
        // The SDK must be initialised before its data manager is wrapped, since loadItems reads
        // addresses through addressLoader.
        weatherSdk = new WeatherSdk();
        weatherSdk.init(context, "com.meteo.weather.forecast.radar");
        addressLoader = new WidgetNavigator(weatherSdk.getDataManager());
    }

    @Override
    public void onCreate() {
        loadItems();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Fixed at five whatever items holds; positions past the end of items get the bare layout
        // with only the click intent set.
        return 5;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_daily_item);

        // The _s8 layout replaces the default before any field is set, so the setters below target
        // whichever layout was chosen.
        if (WidgetHelper.isLargeResolution(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_daily_item_s8);
        }

        if (position <= items.size() - 1) {
            WidgetItem item = items.get(position);
            if (item != null) {
                // item.time is in milliseconds and is formatted as an abbreviated weekday in the
                // address's timezone.
                remoteViews.setTextViewText(R.id.tv_day_item_widget_hourly, AppUtils.formatDate(item.time, timezone, "EEE"));
                remoteViews.setImageViewResource(R.id.iv_summary_item_widget_hourly, WeatherUtils.getWeatherIcon(item.icon, item.summary));
                // Both values are rounded to the nearest whole degree after any conversion, so
                // 71.6 shows as 72.
                if (!isFahrenheit) {
                    remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, String.valueOf(Math.round(WeatherUtils.toCelsius(item.temperatureMax))));
                    remoteViews.setTextViewText(R.id.tv_temp_min_item_widget_hourly, String.valueOf(Math.round(WeatherUtils.toCelsius(item.temperatureMin))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, String.valueOf(Math.round(item.temperatureMax)));
                    remoteViews.setTextViewText(R.id.tv_temp_min_item_widget_hourly, String.valueOf(Math.round(item.temperatureMin)));
                }
            } else {
                remoteViews.setTextViewText(R.id.tv_day_item_widget_hourly, "--");
                remoteViews.setImageViewBitmap(R.id.iv_summary_item_widget_hourly, null);
                remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, "--");
                remoteViews.setTextViewText(R.id.tv_temp_min_item_widget_hourly, "--");
            }
        }

        // Every row, placeholder or not, carries the address name and id, to be merged into the
        // collection's click template when tapped.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("ADDRESS_NAME", addressName);
        fillInIntent.putExtra("ADDRESS_ID", addressId);
        remoteViews.setOnClickFillInIntent(R.id.ll_item_widget_hourly, fillInIntent);

        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, matching hasStableIds returning true.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The unit setting is re-read on each refresh, so a change shows without recreating the
        // factory.
        isFahrenheit = settings.isFahrenheitTemperature();

        // a marked widget moves on to its next page of days
        if (WidgetHelper.dailyPageRequests.contains(String.valueOf(appWidgetId))) {
            // The request is removed before the increment, so one request advances exactly one
            // page.
            WidgetHelper.dailyPageRequests.remove(String.valueOf(appWidgetId));
            this.page++;
        }

        loadItems();
    }

    private WidgetItem convertDay(DataDay day) {
        WidgetItem item = new WidgetItem();
        item.icon = day.getIcon();
        item.summary = day.getSummary();
        // The SDK time is multiplied by 1000 before it is stored in item.time.
        item.time = day.getTime() * 1000L;
        item.temperatureMin = day.getTemperatureMin();
        item.temperatureMax = day.getTemperatureMax();
        return item;
    }

    /**
     * Selects the address by stored position, rebuilds items for the current page, and falls back
     * to placeholders when there is no address or no weather.
     */
    private void loadItems() {
        int addressPos = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address address = addressLoader.selectAddressForWidget(context, addressPos, appWidgetId);
        items.clear();
        List<WidgetItem> temp = new ArrayList<>();
        WeatherEntity weather;
        if (address != null) {
            // A different address restarts at the first page.
            if (addressId != address.getId()) {
                page = 0;
            }
            addressId = address.getId();
            weather = address.getWeatherEntity();
            if (weather != null) {
                timezone = weather.getTimezone();
                addressName = address.getAddressName();

                // Wraps the page once it runs past the data: with 12 days, page 2 stays (10 < 12),
                // while page 3 gives 10 < 12 and 15 >= 12 and resets to 0. An empty list resets at
                // page 0 because 0 >= 0.
                if (((this.page - 1) * 5) < weather.getDaily().getData().size() && ((this.page) * 5) >= weather.getDaily().getData().size()) {
                    this.page = 0;
                } else if (((this.page) * 5) < weather.getDaily().getData().size()) {
                } else {
                    this.page = 0;
                }
                int start = this.page * 5;
                int end = (this.page + 1) * 5;
                // On the last page the window slides back so its five rows end at the last day;
                // with 12 days and page 2, end 15 gives offset 3, so start becomes 7. A list of
                // five days or fewer starts at 0.
                if (end >= weather.getDaily().getData().size()) {
                    int offset = end - weather.getDaily().getData().size();
                    start = Math.max(0, start - offset);
                }
                // The size check skips indices past the last day, so a short list yields fewer
                // rows and getViewAt leaves the rest blank.
                for (int i = start; i <= end; i++) {
                    if (i < weather.getDaily().getData().size()) {
                        temp.add(convertDay(weather.getDaily().getData().get(i)));
                    }
                }
            } else {
                // Weather not loaded yet: show dashes and restart paging.
                showPlaceholders();
            }
        } else {
            showPlaceholders();
        }
        // temp stays empty when placeholders were added, so items then holds only the nulls.
        items.addAll(temp);
    }

    /**
     * Resets paging and appends null rows, which getViewAt draws as dashes with no icon.
     */
    public void showPlaceholders() {
        this.page = 0;
        for (int i = 0; i <= 5; i++)
            items.add(null);
    }
}
