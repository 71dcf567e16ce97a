/*
 * Lists daily forecasts, one row per DataDay, showing the day name, a weather icon and the minimum
 * and maximum temperatures. The timezone, unit flag and click listener are fixed when the adapter
 * is built. createItemViewHolder builds an inner ViewHolder on item_day, and bindData hands each
 * day to bindDay, which reads those adapter fields directly. Temperatures are rounded to whole
 * degrees, and values from 0 to 9 get a leading zero.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.DataDay;

import java.util.List;

public class AdapterWeatherDay extends BaseAdapter<DataDay, BaseViewHolder<DataDay>> {
    /**
     * Used by WeatherUtils.formatDayName to turn each day's time into a day name.
     */
    private String timezone;
    /**
     * When true, raw temperatures are shown; when false, they pass through
     * WeatherUtils.toCelsius first.
     */
    private boolean isFahrenheit;
    private OnItemClickListener listener;

    public AdapterWeatherDay(Context context, List<DataDay> lstDays, String timezone, boolean isFahrenheit, OnItemClickListener listener) {
        super(context, lstDays);
        this.timezone = timezone;
        this.isFahrenheit = isFahrenheit;
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_day;
    }

    @Override
    public BaseViewHolder<DataDay> createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passes the listener given to the constructor, the one that also underlines the day names.
        return new ViewHolder(context, inflateItemView(parent, viewType), listener);
    }

    public class ViewHolder extends BaseViewHolder<DataDay> {
        @BindView(R.id.tvDayItem)
        TextView tvDay;

        @BindView(R.id.tvMinTemperature)
        TextView tvMinTemperature;

        @BindView(R.id.tvMaxTemperature)
        TextView tvMaxTemperature;

        @BindView(R.id.ivIconDay)
        ImageView ivIcon;

        @Override
        public void bindData(DataDay data) {
            bindDay(data);
        }

        ViewHolder(Context context, View itemView, OnItemClickListener onItemClickListener) {
            super(context, itemView, onItemClickListener, null);
        }

        /**
         * A null day is not checked and fails at the first getter.
         */
        public void bindDay(DataDay dataDay) {
            // Name of day
            String name = WeatherUtils.formatDayName(dataDay.getTime(), timezone, context);

            // This reads the adapter's listener, not the holder's copy, so a row is underlined
            // whenever the adapter has a listener.
            if (listener != null) {
                // Html.fromHtml with a flags argument exists from API 24 on; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    tvDay.setText(Html.fromHtml("<u>" + name + "</u>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvDay.setText(Html.fromHtml("<u>" + name + "</u>"));
                }
            } else {
                tvDay.setText(name);
            }

            // The icon is chosen from both the icon code and the summary text.
            int weatherIcon = WeatherUtils.getWeatherIcon(dataDay.getIcon(), dataDay.getSummary());
            ivIcon.setImageResource(weatherIcon);

            // These rounded values decide the padding. The text rounds again, which gives the same
            // number.
            long temperatureMax = Math.round(dataDay.getTemperatureMax());
            long temperatureMin = Math.round(dataDay.getTemperatureMin());

            long temperatureMax_C = Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax()));
            long temperatureMin_C = Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin()));

            if (isFahrenheit) {
                // temperatureMin
                if (temperatureMin < 10 && temperatureMin >= 0) {
                    tvMinTemperature.setText("0" + Math.round(dataDay.getTemperatureMin()));
                } else {
                    tvMinTemperature.setText(Math.round(dataDay.getTemperatureMin()) + "");
                }

                // temperatureMax
                if (temperatureMax < 10 && temperatureMax >= 0) {
                    tvMaxTemperature.setText("0" + Math.round(dataDay.getTemperatureMax()));
                } else {
                    tvMaxTemperature.setText(Math.round(dataDay.getTemperatureMax()) + "");
                }
            } else {
                // temperatureMax
                if (temperatureMax_C < 10 && temperatureMax_C >= 0) {
                    tvMaxTemperature.setText("0" + Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax())));
                } else {
                    tvMaxTemperature.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax())) + "");
                }

                // temperatureMin
                if (temperatureMin_C < 10 && temperatureMin_C >= 0) {
                    tvMinTemperature.setText("0" + Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin())));
                } else {
                    tvMinTemperature.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin())) + "");
                }
            }
        }
    }
}
