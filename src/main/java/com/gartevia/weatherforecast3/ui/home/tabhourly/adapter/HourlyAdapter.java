/*
 * Shows a list of hourly weather entries, where each row fills labels for temperature, wind, rain
 * chance, pressure, UV, moon phase and more from one DataHour. Callers set the time zone, moon
 * phase and display mode on the adapter. The display mode picks the row layout and is copied into
 * each holder when it is created. bindHour formats every value through WeatherUtils and
 * DateTimeUtils, using the adapter's time zone offset and the user's unit and clock preferences. A
 * posted check then shows a detail button only when some label's text is cut off, and that button
 * opens a dialog for the same hour.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyDetailDialog;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.DataHour;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class HourlyAdapter extends BaseAdapter {
    /**
     * Read on every bind rather than at creation, so a new value affects rows bound afterwards. It
     * is also passed to the detail dialog.
     */
    private String timeZone;
    /**
     * One value shared by all rows, not taken from each hour.
     */
    private double moonPhase;
    /**
     * 0 selects the item_hourly layout, and any other value selects item_hourly_by_time. Holders
     * handle the divider line only when the value is 1.
     */
    private int displayMode;

    public HourlyAdapter(Context context, List data) {
        super(context, data);
    }

    /**
     * onCreateViewHolder and createItemViewHolder both route here, so either creation path from
     * BaseAdapter yields the same holder type.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHourlyViewHolder(parent, viewType);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return displayMode == 0 ? R.layout.item_hourly : R.layout.item_hourly_by_time;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHourlyViewHolder(parent, viewType);
    }

    public HourlyAdapter.HourlyItemViewHolder createHourlyViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the mode it was created with, so changing displayMode later does not
        // change holders that already exist.
        return new HourlyItemViewHolder(context, inflateItemView(parent, displayMode), displayMode);
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setMoonPhase(double moonPhase) {
        this.moonPhase = moonPhase;
    }

    /**
     * Only stores the mode and calls no notify method. Rows appear in the new layout only once new
     * holders are created.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    class HourlyItemViewHolder extends BaseViewHolder {
        @BindView(R.id.tvTypeTemperature)
        TextView tvTypeTemperature;
        @BindView(R.id.tvTimeHour)
        TextView tvTimeHour;
        @BindView(R.id.tvDateHourly)
        TextView tvDateHour;
        @BindView(R.id.tvHumidity)
        TextView tvHumidity;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;
        @BindView(R.id.tvPrecipitation)
        TextView tvPrecipitation;
        @BindView(R.id.tvWidSpeed)
        TextView tvWindSpeed;
        @BindView(R.id.tvWillChill)
        TextView tvWindChill;
        @BindView(R.id.tvDewPoint)
        TextView tvDewPoint;
        @BindView(R.id.tvCloudCover)
        TextView tvCloudCover;
        @BindView(R.id.tv_ozone)
        TextView tvOzone;
        @BindView(R.id.tvPressure)
        TextView tvPressure;
        @BindView(R.id.tvTemperature)
        TextView tvTemperature;
        @BindView(R.id.tvWindDrect)
        TextView tvWindDirection;
        @BindView(R.id.tvDay)
        TextView tvDay;
        @BindView(R.id.tv_summary_item)
        TextView tvSummary;
        @BindView(R.id.tv_moon_phases)
        TextView tvMoonPhases;
        @BindView(R.id.tv_uv_index)
        TextView tvUVIndex;
        @BindView(R.id.ivWeather)
        ImageView ivWeather;
        @BindView(R.id.llTemperature)
        LinearLayout llTemperature;
        @BindView(R.id.ll_detail_weather_item)
        LinearLayout llDetailButton;
        /**
         * Looked up only in mode 1, and stays null in any other mode.
         */
        private View lineView;
        private int itemMode;

        HourlyItemViewHolder(Context context, View v, int itemMode) {
            super(context, v, null, null);
            this.itemMode = itemMode;
            if (this.itemMode == 1) {
                this.lineView = v.findViewById(R.id.view_line);
            }
        }

        @Override
        public void bindData(Object data) {
            // data must be a DataHour or the cast throws. A null passes the cast and is ignored by
            // bindHour.
            bindHour((DataHour) data);
        }

        public void bindHour(DataHour hour) {
            // A null hour returns before anything is reset, so the row keeps whatever it showed
            // before.
            if (hour == null) return;
            if (itemMode == 1 && lineView != null) {
                // The first row hides its divider, and every other row shows one.
                if (getAdapterPosition() == 0) {
                    lineView.setVisibility(View.GONE);
                } else lineView.setVisibility(View.VISIBLE);
            }
            // tvDay is always hidden and llTemperature always shown here.
            tvDay.setVisibility(View.GONE);
            llTemperature.setVisibility(View.VISIBLE);
            // Each builder starts with its localized label plus a space. Trailing spaces are
            // trimmed when the text is set further down.
            StringBuilder windDirect = new StringBuilder()
                    .append(context.getString(R.string.details_weather_wind_direct)).append(" ");
            StringBuilder chanceRain = new StringBuilder()
                    .append(context.getString(R.string.lbl_rain_probability)).append(" ");
            StringBuilder moonPhases = new StringBuilder()
                    .append(context.getString(R.string.lbl_moon_phases)).append(" ");
            // The summary is shown only when the language code starts with "en" or "vi". For other
            // languages it is hidden.
            if (ContextUtils.getLanguageCode(context).startsWith("en") || ContextUtils.getLanguageCode(context).startsWith("vi")) {
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(WeatherUtils.translateSummary(hour.getSummary(), context));
            } else {
                tvSummary.setVisibility(View.GONE);
            }
            // Produces "<label> (<precip type>)<probability>", with no space between the closing
            // parenthesis and the probability.
            chanceRain.append("(").append(WeatherUtils.getPrecipTypeText(context, hour.getPrecipType())).append(")")
                    .append(WeatherUtils.formatPrecipProbability(hour.getPrecipProbability()));
            tvDewPoint.setText(WeatherUtils.formatDewPoint(hour.getDewPoint()));
            tvTemperature.setText(WeatherUtils.formatTemperature(hour.getTemperature()));
            tvWindChill.setText(WeatherUtils.formatApparentTemperature(hour.getApparentTemperature()));
            // Only the unit letter comes from this preference. The numeric temperature text comes
            // from WeatherUtils.
            if (AppPreferences.getInstance().isFahrenheitTemperature()) {
                tvTypeTemperature.setText("F");
            } else tvTypeTemperature.setText("C");
            tvPrecipitation.setText(
                    WeatherUtils.formatPrecipIntensity(context, hour.getPrecipIntensity(), new DecimalFormat("#0.###")));
            String windSpeedText = context.getString(R.string.details_weather_wind_speed) + " "
                    + WeatherUtils.formatWindSpeed(context, hour.getWindSpeed());
            tvWindSpeed.setText(windSpeedText);
            tvPressure.setText(WeatherUtils.formatPressure(context, hour.getPressure()));
            // The cast truncates the UV index, so 6.8 shows as 6, while formatUvIndex receives the
            // unrounded 6.8.
            String uvText =
                    context.getString(R.string.lbl_index_uv) + ": " + (int) hour.getUvIndex() + " "
                            + "(" + WeatherUtils.formatUvIndex(context, hour.getUvIndex()) + ")";
            tvUVIndex.setText(uvText);
            // The offset is computed from the adapter's current timeZone on each bind.
            int offsetTime = WeatherUtils.getTimezoneOffset(timeZone);
            Logger.log("TIME ZONE: " + timeZone);
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                // The hour's time is in seconds. Multiplying by 1000L turns it into milliseconds
                // as a long. "HH:mm" gives 24-hour text such as 14:05, and "hh:mm a" gives 02:05
                // PM.
                tvTimeHour.setText(
                        DateTimeUtils.formatWithOffset(hour.getTime() * 1000L, offsetTime, "HH:mm"));
            } else {
                tvTimeHour.setText(
                        DateTimeUtils.formatWithOffset(hour.getTime() * 1000L, offsetTime,
                                "hh:mm a"));
            }
            tvDateHour.setText(DateTimeUtils.formatDate(context, hour.getTime() * 1000L, offsetTime));
            // Cloud cover and humidity are fractions scaled to percent and rounded. For example,
            // 0.756 becomes 75.6, which rounds to 76 and shows as "76 %".
            tvCloudCover.setText(MessageFormat.format("{0} %", Math.round(hour.getCloudCover() * 100.0)));
            tvHumidity.setText(MessageFormat.format("{0} %", Math.round(hour.getHumidity() * 100.0)));
            tvOzone.setText(MessageFormat.format("{0} {1}", hour.getOzone(), context.getString(R.string.unit_dobson)));
            // The icon resource is chosen from both the icon code and the summary text.
            int resID = WeatherUtils.getWeatherIcon(hour.getIcon(), hour.getSummary());
            windDirect.append(WeatherUtils.formatWindBearing(hour.getWindBearing(), context));
            moonPhases.append(WeatherUtils.formatMoonPhase(moonPhase, context));
            tvWindDirection.setText(windDirect.toString().trim());
            ivWeather.setImageResource(resID);
            tvChanceOfRain.setText(chanceRain.toString().trim());
            tvMoonPhases.setText(moonPhases.toString().trim());
            // The listener captures this hour. Rebinding a recycled row replaces the listener, so
            // the dialog always opens the hour bound last.
            llDetailButton.setOnClickListener(v -> {
                HourlyDetailDialog hourlyDetailDialog = new HourlyDetailDialog();
                hourlyDetailDialog.showHourlyDetailDialog(context, null, hour, timeZone, moonPhase);
            });
            // Runs after every text is set, so the ellipsis check sees the final contents.
            updateDetailVisibility();
        }

        private void updateDetailVisibility() {
            // Hidden first so a reused row does not keep the visibility it had for its previous
            // hour.
            llDetailButton.setVisibility(View.GONE);
            // Show the detail button only if one of these views asks for it
            new Handler().post(() -> {
                // The check is posted to run after the current message, giving the newly set texts
                // a chance to be laid out before isTextEllipsized reads them.
                if (WeatherUtils.isTextEllipsized(tvHumidity) || WeatherUtils.isTextEllipsized(tvChanceOfRain)
                        || WeatherUtils.isTextEllipsized(tvPrecipitation) || WeatherUtils.isTextEllipsized(tvWindSpeed)
                        || WeatherUtils.isTextEllipsized(tvWindChill) || WeatherUtils.isTextEllipsized(tvDewPoint)
                        || WeatherUtils.isTextEllipsized(tvCloudCover) || WeatherUtils.isTextEllipsized(tvPressure)
                        || WeatherUtils.isTextEllipsized(tvOzone) || WeatherUtils.isTextEllipsized(tvSummary)
                        || WeatherUtils.isTextEllipsized(tvUVIndex) || WeatherUtils.isTextEllipsized(tvMoonPhases)
                        || WeatherUtils.isTextEllipsized(tvWindDirection)) {
                    // Any single cut-off label is enough to show the button.
                    llDetailButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
