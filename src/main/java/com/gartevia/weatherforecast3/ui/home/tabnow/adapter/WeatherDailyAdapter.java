/*
 * Adapter for the daily forecast list. bindData casts each item to DataDay and fills in the
 * weekday name, weather icon, rain icon and rain percentage. The time zone id used to name the day
 * sits in a static field so the static nested holder can read it. setTimeZoneId stores it and
 * redraws the list. Taps on the day label are passed to the listener given at construction.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow.adapter;

import android.content.Context;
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

public class WeatherDailyAdapter extends BaseAdapter {
    /**
     * Static, so one value is shared by every instance of this adapter. Setting it through one
     * adapter changes what all of them show.
     */
    private static String timeZoneId;

    private OnItemClickListener listener;

    public WeatherDailyAdapter(Context context, List<DataDay> dataList, OnItemClickListener listener) {
        super(context, dataList);
        this.listener = listener;

    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
        // Rebinds the rows so day names already on screen are reformatted in the new zone.
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_daily;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_day_of_week)
        TextView tvDay;
        @BindView(R.id.iv_summary)
        ImageView ivSummary;
        @BindView(R.id.tv_hourly_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.iv_hourly_rain_probability)
        ImageView ivRainProbability;

        private OnItemClickListener listener;

        public ViewHolder(Context context, View itemView, OnItemClickListener listener) {
            super(context, itemView, null, null);
            this.listener = listener;
        }

        public void bindDay(DataDay dataDay) {

            // getTime() is in seconds.
            String day = WeatherUtils.formatDayName(dataDay.getTime(), timeZoneId, context);
            tvDay.setText(day);
            ivSummary.setImageResource(WeatherUtils.getWeatherIcon(dataDay.getIcon(), dataDay.getSummary()));

            // The probability is a fraction, so 0.37 becomes 37 and shows as "37%".
            String strPercentRain = Math.round(dataDay.getPrecipProbability() * 100) + "%";
            ivRainProbability.setImageResource(WeatherUtils.getPrecipIcon(dataDay.getPrecipType()));
            tvRainProbability.setText(strPercentRain);
            // Only the day label is clickable, and its listener is replaced on every bind.
            // getAdapterPosition is read at tap time, so it gives the row's current position, or
            // -1 if the row is no longer bound.
            tvDay.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            });

        }

        @Override
        public void bindData(Object item) {
            bindDay(((DataDay) item));
        }
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType), listener);
    }
}
