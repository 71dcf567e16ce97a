/*
 * Supplies the five rows of an hourly-forecast widget list, loading them the same way as the daily
 * factory but from the hourly data. onCreate and onDataSetChanged call loadItems, which selects
 * the widget's address, resets or advances the page, stores the address's hour offset in
 * milliseconds, and copies an hour window into items. getViewAt renders each row with an icon, one
 * temperature and a clock time in the chosen 12- or 24-hour format. Page requests for this
 * widget's id are taken from WidgetHelper.hourlyPageRequests on the next refresh.
 */
package com.gartevia.weatherforecast3.ui.widgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.widgets.WidgetHelper;
import com.gartevia.weatherforecast3.ui.widgets.WidgetNavigator;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class WidgetHourlyFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private RemoteViews remoteViews;
    private WidgetNavigator addressLoader;
    /**
     * volatile makes a newly assigned list visible across threads, but the list's own contents are
     * still cleared and refilled in place by loadItems.
     */
    private volatile List<WidgetItem> items = new ArrayList<>();
    private int appWidgetId;
    private long addressId;
    /**
     * Milliseconds passed with each hour's time to DateTimeUtils.formatWithOffset; it keeps its
     * last value if the offset can't be parsed.
     */
    private int timeOffset = 0;
    private String addressName = "";
    private String timezone = TimeZone.getDefault().getDisplayName();
    /**
     * Zero-based index of the five-hour window, advanced on a page request and wrapped to 0 by
     * loadItems.
     */
    private int page = 0;
    private WeatherSdk weatherSdk;
    private AppPreferences settings;
    private boolean use12HourFormat;
    private boolean isFahrenheit;

    public WidgetHourlyFactory(Context context, Intent intent) {
        this.context = context;
        settings = new AppPreferences(this.context);
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        addressId = WidgetHelper.getAddressId(context, appWidgetId);
        isFahrenheit = settings.isFahrenheitTemperature();
        // The clock format is read here and again on every refresh.
        use12HourFormat = settings.isFormatTime12h();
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
        // Always five rows; positions beyond items get the bare layout and only a click intent.
        return 5;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_hourly_item);

        // On large-resolution devices the _s8 layout replaces the default before any field is
        // filled.
        if (WidgetHelper.isLargeResolution(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_hourly_item_s8);
        }

        if (position <= items.size() - 1) {
            WidgetItem item = items.get(position);
            if (item != null) {
                remoteViews.setImageViewResource(R.id.iv_summary_item_widget_hourly, WeatherUtils.getWeatherIcon(item.icon, item.summary));
                // Stored values are Fahrenheit, so true shows them as they are and false
                // converts them.
                if (!isFahrenheit) {
                    remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, String.valueOf(Math.round(WeatherUtils.toCelsius(item.temperatureMax))));
                } else {
                    remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, String.valueOf(Math.round(item.temperatureMax)));
                }

                // "hh:mm a" gives a 12-hour time with an AM/PM marker, and "HH:mm" gives 24-hour
                // time.
                if (use12HourFormat) {
                    remoteViews.setTextViewText(R.id.tv_day_item_widget_hourly, DateTimeUtils.formatWithOffset(item.time, timeOffset, "hh:mm a"));
                } else {
                    remoteViews.setTextViewText(R.id.tv_day_item_widget_hourly, DateTimeUtils.formatWithOffset(item.time, timeOffset, "HH:mm"));
                }
            } else {
                // A null item clears the icon and shows dashes in both text fields.
                remoteViews.setTextViewText(R.id.tv_day_item_widget_hourly, "--");
                remoteViews.setImageViewBitmap(R.id.iv_summary_item_widget_hourly, null);
                remoteViews.setTextViewText(R.id.tv_temp_max_item_widget_hourly, "--");
            }
        }

        // The address name and id ride along as fill-in extras so a tap opens the matching
        // address.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("ADDRESS_NAME", addressName);
        fillInIntent.putExtra("ADDRESS_ID", addressId);
        remoteViews.setOnClickFillInIntent(R.id.ll_item_widget_hourly, fillInIntent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, which hasStableIds declares stable.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Both display settings are re-read so changes apply on the next refresh.
        isFahrenheit = settings.isFahrenheitTemperature();
        use12HourFormat = settings.isFormatTime12h();

        // a marked widget moves on to its next page of hours
        if (WidgetHelper.hourlyPageRequests.contains(String.valueOf(appWidgetId))) {
            // Consuming the request first means each request moves one page.
            WidgetHelper.hourlyPageRequests.remove(String.valueOf(appWidgetId));
            this.page++;
        }

        loadItems();
    }

    private WidgetItem convertHour(DataHour hour) {
        WidgetItem item = new WidgetItem();
        item.icon = hour.getIcon();
        item.summary = hour.getSummary();
        // The SDK time is scaled by 1000 before storing, and the single hourly temperature fills
        // both min and max so the shared WidgetItem shape works.
        item.time = hour.getTime() * 1000L;
        item.temperatureMin = hour.getTemperature();
        item.temperatureMax = hour.getTemperature();
        return item;
    }

    /**
     * Chooses the address, resets the page on an address change, then builds items from the hourly
     * data or falls back to placeholders.
     */
    private void loadItems() {
        int addressPos = WidgetHelper.getAddressPosition(context, appWidgetId);
        Address address = addressLoader.selectAddressForWidget(context, addressPos, appWidgetId);
        items.clear();
        List<WidgetItem> temp = new ArrayList<>();
        WeatherEntity weather;
        if (address != null) {
            if (addressId != address.getId()) {
                page = 0;
            }
            addressId = address.getId();

            weather = address.getWeatherEntity();
            if (weather != null) {
                try {
                    // Hours become milliseconds: an offset of 2 gives 2 × 3,600,000 = 7,200,000.
                    timeOffset = (int) (weather.getOffset() * 60 * 60 * 1000);
                } catch (NumberFormatException ignored) {}

                addressName = address.getAddressName();

                // Wraps past the end: with 48 hours, page 9 stays (40 < 48), while page 10 gives
                // 45 < 48 and 50 >= 48, so it resets to 0.
                if (((this.page - 1) * 5) < weather.getHourly().getData().size() && ((this.page) * 5) >= weather.getHourly().getData().size()) {
                    this.page = 0;
                } else if (((this.page) * 5) < weather.getHourly().getData().size()) {
                } else {
                    this.page = 0;
                }

                int start = this.page * 5;
                int end = (this.page + 1) * 5;
                // On the last page the window slides back so its five rows end at the last hour;
                // with 48 hours and page 9, end 50 gives offset 2, so start becomes 43. A list of
                // five hours or fewer starts at 0.
                if (end >= weather.getHourly().getData().size()) {
                    int offset = end - weather.getHourly().getData().size();
                    start = Math.max(0, start - offset);
                }

                // Indices past the last hour are skipped by the size check, so fewer rows are
                // added near a short list's end.
                for (int i = start; i <= end; i++) {
                    if (i < weather.getHourly().getData().size()) {
                        temp.add(convertHour(weather.getHourly().getData().get(i)));
                    }
                }
            } else {
                // No weather yet means dashes and a fresh page count.
                showPlaceholders();
            }
        } else {
            showPlaceholders();
        }
        // After placeholders, temp is empty and items keeps only the nulls.
        items.addAll(temp);
    }

    /**
     * Restarts paging and appends null rows that getViewAt renders as dashes.
     */
    public void showPlaceholders() {
        this.page = 0;
        for (int i = 0; i <= 5; i++)
            items.add(null);
    }
}
