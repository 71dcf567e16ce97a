/*
 * Adapter for the hourly strip on the Now tab. bindData casts each item to DataHour. bindHour then
 * sets the weather icon, the hour label and its width in the user's 12h or 24h format, and the
 * rain icon and percentage. The hour is shifted by a static offset shared with the nested holder.
 * setTimeOffset stores that offset and rebinds the list.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.ui.home.tabnow.NowFragment;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.DataHour;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class WeatherHourlyAdapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares one offset, and setting it on one changes
     * how all of them format hours.
     */
    private static int timeOffset;

    public void setTimeOffset(int timeOffset) {
        WeatherHourlyAdapter.timeOffset = timeOffset;
        notifyDataSetChanged();
    }

    public WeatherHourlyAdapter(Context context, ArrayList<DataHour> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hourly_tab_now;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tvHourItem)
        AutofitTextView tvHour;
        @BindView(R.id.ivIconHourly)
        ImageView ivIconHourly;
        @BindView(R.id.tv_hourly_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.iv_hourly_rain_probability)
        ImageView ivRainProbability;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        public void bindHour(DataHour dataHour) {
            // The label's width is chosen per time format below, and setLayoutParams after the
            // branch applies it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvHour.getLayoutParams();
            int iconRes = WeatherUtils.getWeatherIcon(dataHour.getIcon(), dataHour.getSummary());
            ivIconHourly.setImageResource(iconRes);
            // 24-hour mode uses a fixed 50dp label, while 12-hour mode takes its width in dp from
            // NowFragment.hourlyItemWidth.
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                layoutParams.width = AppUtils.dpToPx(context, 50);
                // getTime() is in seconds. The 1000L literal keeps the millisecond product in long
                // arithmetic, so large second counts don't overflow int.
                tvHour.setText(DateTimeUtils.formatWithOffset(dataHour.getTime() * 1000L, timeOffset, "HH:mm"));
            } else {
                layoutParams.width = AppUtils.dpToPx(context, NowFragment.hourlyItemWidth);
                // Lowercases the text and strips its dots, so "03:00 P.M." becomes "03:00 pm". The
                // dot is escaped because replaceAll takes a regex.
                tvHour.setText(DateTimeUtils.formatWithOffset(dataHour.getTime() * 1000L, timeOffset, "hh:mm a").
                        toLowerCase().replaceAll("\\.", ""));
            }
            tvHour.setLayoutParams(layoutParams);
            // Caps the autofit text at 15dp; it can still shrink below that to fit the width set
            // above.
            tvHour.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            ivRainProbability.setImageResource(WeatherUtils.getPrecipIcon(dataHour.getPrecipType()));
            // Rounds to a whole percent, so 0.456 * 100 = 45.6 shows as "46%".
            String strPercentRain = Math.round(dataHour.getPrecipProbability() * 100.0) + "%";
            tvRainProbability.setText(strPercentRain);
        }

        @Override
        public void bindData(Object item) {
            bindHour(((DataHour) item));
        }
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }
}
