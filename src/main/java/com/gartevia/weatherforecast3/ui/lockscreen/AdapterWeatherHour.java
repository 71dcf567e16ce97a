/*
 * Lists hourly forecasts, one row per DataHour, with a time label, a temperature and a weather
 * icon. The adapter keeps the zone offset it was built with and gives a copy to each static
 * ViewHolder on item_hour_view, and bindData passes each hour to bindHour. Unlike the day list,
 * this list reads the unit and the 12- or 24-hour clock from AppPreferences on every bind, so a
 * preference change shows up in rows bound later.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.DataHour;

import java.util.List;

public class AdapterWeatherHour extends BaseAdapter<DataHour, BaseViewHolder<DataHour>> {
    private int zoneOffset;

    AdapterWeatherHour(Context context, List<DataHour> lstHours, int zoneOffset) {
        super(context, lstHours);
        this.context = context;
        this.zoneOffset = zoneOffset;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hour_view;
    }

    @Override
    public BaseViewHolder<DataHour> createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItemView(parent, viewType), context, zoneOffset);
    }

    /**
     * Static, so it cannot see the adapter's fields, which is why zoneOffset is copied into the
     * holder.
     */
    static class ViewHolder extends BaseViewHolder<DataHour> {
        @BindView(R.id.tvHourItem)
        TextView tvHour;

        @BindView(R.id.tvTemperature)
        TextView tvTemperature;

        @BindView(R.id.ivIconHourly)
        ImageView ivIconHourly;

        private int zoneOffset;

        @Override
        public void bindData(DataHour data) {
            bindHour(data);
        }

        ViewHolder(View itemView, Context context, int zoneOffset) {
            super(context, itemView, null, null);
            this.zoneOffset = zoneOffset;
        }

        public void bindHour(DataHour hour) {
            int weatherIcon = WeatherUtils.getWeatherIcon(hour.getIcon(), hour.getSummary());
            ivIconHourly.setImageResource(weatherIcon);

            boolean fahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
            if (fahrenheit) {
                // Fahrenheit shows the rounded raw value; otherwise the value goes through
                // WeatherUtils.toCelsius and is then rounded.
                tvTemperature.setText(String.valueOf(Math.round(hour.getTemperature())));
            } else {
                tvTemperature.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(hour.getTemperature()))));
            }

            boolean using12FormatTime = AppPreferences.getInstance().isFormatTime12h();
            if (!using12FormatTime) {
                // The time is multiplied by 1000 in long arithmetic before it is formatted with
                // the stored zone offset.
                tvHour.setText(DateTimeUtils.formatWithOffset(hour.getTime() * 1000L, zoneOffset, "HH:mm"));
            } else {
                // Dots are stripped from the 12-hour result, so a label such as "09:00 a.m."
                // becomes "09:00 am".
                tvHour.setText(DateTimeUtils.formatWithOffset(hour.getTime() * 1000L, zoneOffset, "hh:mm a").replaceAll("\\.", ""));
            }
        }
    }
}
