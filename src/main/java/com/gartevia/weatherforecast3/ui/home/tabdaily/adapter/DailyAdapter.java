/*
 * Adapts a list of DataDay items into rows of the item_hourly layout, switching that layout to its
 * daily form. The fragment sets the timezone and moon phase through the setters and then replaces
 * the items. Each holder reads those two values when it binds, so they must be set before the rows
 * they should affect are bound. Each bind fills the text views from the day, then posts a check
 * that reveals the detail button when any text was cut off. That button opens an
 * HourlyDetailDialog for the day.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyDetailDialog;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.DataDay;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class DailyAdapter extends BaseAdapter {
    /**
     * Both values are static, so every DailyAdapter instance and every holder shares them. Setting
     * them through one adapter changes what all adapters show on their next bind.
     */
    private static String timezone;
    private static double moonPhase;

    public DailyAdapter(Context context, List days) {
        super(context, days);
    }

    @Override
    public DailyItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DailyItemViewHolder(context, inflateItemView(parent, viewType));
    }

    public void setTimezone(String timezone) {
        DailyAdapter.timezone = timezone;
    }

    public void setMoonPhase(double numMoonPhases) {
        moonPhase = numMoonPhases;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hourly;
    }

    static class DailyItemViewHolder extends BaseViewHolder {
        @BindView(R.id.ivWeather)
        ImageView ivWeather;
        @BindView(R.id.tvTypeTemperature)
        TextView tvTypeTemperature;
        @BindView(R.id.tvTimeHour)
        TextView tvTimeHour;
        @BindView(R.id.llTemperature)
        LinearLayout llTemperature;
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
        @BindView(R.id.tvMinTemperature)
        TextView tvMinTemperature;
        @BindView(R.id.tvMaxTemperature)
        TextView tvMaxTemperature;
        @BindView(R.id.llMinMaxTemperature)
        LinearLayout lnlMinMaxTemperature;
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

        @BindView(R.id.ll_detail_weather_item)
        LinearLayout llDetailButton;

        DailyItemViewHolder(Context context, View source) {
            super(context, source, null, null);
        }

        @Override
        public void bindData(Object item) {
            // Items are cast to DataDay, so the list must hold only DataDay objects.
            bindDay((DataDay) item);
        }

        public void bindDay(final DataDay day) {
            // A null day returns early, leaving whatever a recycled row showed before.
            if (day == null) return;
            // These visibility changes turn the hourly row into a daily row: the day name and
            // min/max block are shown, while the single temperature, hour and detail button are
            // hidden. The button is hidden on every bind, so a recycled row shows it only when the
            // later check finds ellipsized text.
            tvDay.setVisibility(View.VISIBLE);
            llTemperature.setVisibility(View.GONE);
            tvTimeHour.setVisibility(View.GONE);
            llDetailButton.setVisibility(View.GONE);
            lnlMinMaxTemperature.setVisibility(View.VISIBLE);

            StringBuilder builderWindDirection = new StringBuilder();
            String windSpeed = context.getString(R.string.details_weather_wind_speed) + " " + WeatherUtils.formatWindSpeed(context, day.getWindSpeed());
            builderWindDirection.append(context.getString(R.string.details_weather_wind_direct)).append(" ");

            StringBuilder builderRainProbability = new StringBuilder();
            builderRainProbability.append(context.getString(R.string.lbl_rain_probability)).append(" ");

            StringBuilder builderMoonphases = new StringBuilder();
            builderMoonphases.append(context.getString(R.string.lbl_moon_phases)).append(" ");

            // The summary is shown only when the language code starts with en or vi.
            if (ContextUtils.getLanguageCode(context).startsWith("en") || ContextUtils.getLanguageCode(context).startsWith("vi")) {
                tvSummary.setVisibility(View.VISIBLE);
            } else {
                tvSummary.setVisibility(View.GONE);
            }
            String unit = context.getString(R.string.unit_dobson);
            String uvLevel = WeatherUtils.formatUvIndex(context, day.getUvIndex());
            StringBuilder builder = new StringBuilder();
            // The int cast truncates, so an index of 6.8 prints as 6, followed by the level text
            // in parentheses.
            builder.append(context.getString(R.string.lbl_index_uv)).append(": ").append((int) day.getUvIndex()).append(" (").append(uvLevel).append(")");
            tvSummary.setText(WeatherUtils.translateSummary(day.getSummary(), context));
            tvDewPoint.setText(WeatherUtils.formatDewPoint(day.getDewPoint()));
            tvMinTemperature.setText(WeatherUtils.formatTemperature(day.getTemperatureMin()));
            tvMaxTemperature.setText(WeatherUtils.formatTemperature(day.getTemperatureMax()));
            tvWindChill.setText(WeatherUtils.formatApparentTemperature(day.getApparentTemperatureMax()));
            if (AppPreferences.getInstance().isFahrenheitTemperature()) {
                tvTypeTemperature.setText("F");
            } else {
                tvTypeTemperature.setText("C");
            }
            // The format keeps at most three decimals and at least one integer digit: 0.12345
            // gives 0.123, 2.0 gives 2 and 0.5 gives 0.5.
            DecimalFormat format = new DecimalFormat("#0.###");
            tvPrecipitation.setText(WeatherUtils.formatPrecipIntensity(context, day.getPrecipIntensity(), format));
            tvWindSpeed.setText(windSpeed);
            tvPressure.setText(WeatherUtils.formatPressure(context, day.getPressure()));
            tvUVIndex.setText(builder.toString());
            // getTime is in seconds, and multiplying by 1000L gives milliseconds in long
            // arithmetic. The static timezone is used, so the last value set applies until
            // setTimezone runs again.
            tvDateHour.setText(DateTimeUtils.formatDateInZone(context, day.getTime() * 1000L, WeatherUtils.resolveTimezone(timezone)));
            tvDay.setText(WeatherUtils.formatDayName(day.getTime(), timezone, context));
            // A fraction becomes a rounded percent: 0.456 becomes 45.6, rounds to 46 and shows as
            // 46 %.
            tvCloudCover.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(day.getCloudCover() * 100.0F))));
            tvHumidity.setText(MessageFormat.format("{0} %", String.valueOf(Math.round(day.getHumidity() * 100.0))));
            tvOzone.setText(MessageFormat.format("{0} {1}", day.getOzone(), unit));

            // The text reads as the label, a space, the precipitation type in parentheses, then
            // the formatted probability with no space before it. trim removes only the outer
            // spaces.
            builderRainProbability.append("(").append(WeatherUtils.getPrecipTypeText(context, day.getPrecipType())).append(")")
                    .append(WeatherUtils.formatPrecipProbability(day.getPrecipProbability()));

            int icon = WeatherUtils.getWeatherIcon(day.getIcon(), day.getSummary());
            builderWindDirection.append(WeatherUtils.formatWindBearing(day.getWindBearing(), context));
            // Every row uses the same static moon phase, which the presenter takes from the first
            // day.
            builderMoonphases.append(WeatherUtils.formatMoonPhase(moonPhase, context));
            ivWeather.setImageResource(icon);
            tvWindDirection.setText(builderWindDirection.toString().trim());
            tvChanceOfRain.setText(builderRainProbability.toString().trim());
            tvMoonPhases.setText(builderMoonphases.toString().trim());
            // The listener captures this day but reads timezone and moonPhase only when clicked,
            // so it sees their values at that moment.
            llDetailButton.setOnClickListener((v) -> {
                HourlyDetailDialog hourlyDialog = new HourlyDetailDialog();
                hourlyDialog.showHourlyDetailDialog(context, day, null, timezone, moonPhase);
            });
            updateDetailVisibility();
        }

        private void updateDetailVisibility() {
            // Posting runs the check in a later message on the looper, after the row has had a
            // chance to lay out, so ellipsis can be measured. new Handler() binds to the calling
            // thread's looper, which is the main thread during binding.
            new Handler().post(() -> {
                if (WeatherUtils.isTextEllipsized(tvHumidity) || WeatherUtils.isTextEllipsized(tvChanceOfRain) || WeatherUtils.isTextEllipsized(tvPrecipitation)
                        || WeatherUtils.isTextEllipsized(tvWindSpeed) || WeatherUtils.isTextEllipsized(tvWindChill) || WeatherUtils.isTextEllipsized(tvDewPoint)
                        || WeatherUtils.isTextEllipsized(tvCloudCover) || WeatherUtils.isTextEllipsized(tvPressure) || WeatherUtils.isTextEllipsized(tvOzone)
                        || WeatherUtils.isTextEllipsized(tvSummary) || WeatherUtils.isTextEllipsized(tvUVIndex)
                        || WeatherUtils.isTextEllipsized(tvMoonPhases) || WeatherUtils.isTextEllipsized(tvWindDirection)
                ) {
                    // The button is only ever made visible here; hiding it again relies on the
                    // GONE set at the start of bindDay.
                    llDetailButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
