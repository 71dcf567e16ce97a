/*
 * Builds and shows three detail pop-ups for weather data: one for current conditions with the
 * day's high and low, one for fuller current readings with sunrise, sunset and moon phase from the
 * first daily entry, and one for a single day or a single hour. Each method inflates its own
 * layout on first use, caches the child views in fields and reuses them on later calls, so one
 * instance keeps three views alive across dialogs. On each call the cached view is detached from
 * any earlier parent, filled through WeatherUtils, DateTimeUtils and AppPreferences, and set into
 * a new untitled Dialog that spans the screen width and is centred. Its close icon is then rebound
 * to dismiss that dialog. The first two methods wrap this work in a try block and log any
 * exception through Logger.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;

public class HourlyDetailDialog {

	/**
	 * Close icon of the weather detail layout; it sits among the hourly fields but is bound and
	 * used only by showWeatherDetailDialog.
	 */
	private ImageView weatherDetailCloseButton;
	/**
	 * The views from here down to hourlyCloseButton belong to the layout that
	 * showHourlyDetailDialog inflates once; they stay null until its first call.
	 */
	private View hourlyItemView;
	private TextView hourlyTypeTemperatureText;
	private TextView hourlySummaryText;
	private TextView hourlyTimeText;
	private TextView hourlyDateText;
	private TextView hourlyHumidityText;
	private TextView hourlyChanceOfRainText;
	private TextView hourlyPrecipitationText;
	private TextView hourlyWindSpeedText;
	private TextView hourlyApparentTemperatureText;
	private TextView hourlyDewPointText;
	private TextView hourlyCloudCoverText;
	private TextView hourlyPressureText;
	private TextView hourlyTemperatureText;
	private TextView hourlyMinTemperatureText;
	private TextView hourlyMaxTemperatureText;
	private TextView hourlyWindDirectionText;
	private TextView hourlyOzoneText;
	private TextView hourlyDayText;
	private TextView hourlyUvIndexText;
	private TextView hourlyMoonPhaseText;
	private ImageView hourlyWeatherIcon;
	/**
	 * Holds the single temperature reading; it is shown for an hour and hidden for a day.
	 */
	private LinearLayout hourlyTemperatureLayout;
	/**
	 * Holds the high and low; it is shown for a day and hidden for an hour.
	 */
	private LinearLayout hourlyMinMaxLayout;
	private View hourlyCloseButton;

	/**
	 * Cached views of the current-conditions layout; showCurrentlyDialog fills them, and they stay
	 * null until its first call.
	 */
	private View currentlyView;
	private TextView dateText;
	private TextView hourText;
	private TextView temperatureText;
	private TextView typeTemperatureText;
	private TextView maxTemperatureText;
	private TextView minTemperatureText;
	private TextView windText;
	private TextView precipText;
	private TextView summaryText;
	private ImageView summaryIcon;
	private ImageView closeButton;

	/**
	 * Cached views of the weather detail layout, used only by showWeatherDetailDialog.
	 */
	private View weatherDetailView;
	private TextView humidityText;
	private TextView chanceOfRainText;
	private TextView precipitationText;
	private TextView apparentTemperatureText;
	private TextView sunriseText;
	private TextView dewPointText;
	private TextView cloudCoverText;
	private TextView uvIndexText;
	private TextView pressureText;
	private TextView sunsetText;
	private TextView moonPhaseText;
	private ImageView weatherIcon;
	private ImageView moonPhaseIcon;

	/**
	 * Shows current conditions with the high and low taken from dailyData. timezoneOffset is
	 * passed unchanged to DateTimeUtils for both the date line and the clock line. A null
	 * currently or dailyData throws inside the try block, so the exception is logged and no dialog
	 * is created.
	 */
	public void showCurrentlyDialog(Context context, Currently currently, int timezoneOffset,
			DataDay dailyData) {
		// The layout is inflated with a null parent only on the first call; later calls reuse the
		// same views, so each setText below overwrites the values from the previous dialog.
		if (currentlyView == null) {
			currentlyView = LayoutInflater.from(context)
				.inflate(R.layout.dialog_detail_currently, null);

			dateText = currentlyView.findViewById(R.id.tvDate);
			hourText = currentlyView.findViewById(R.id.tvHour);
			temperatureText = currentlyView.findViewById(R.id.tvTemperature);
			typeTemperatureText = currentlyView.findViewById(R.id.tvTypeTemperature);
			maxTemperatureText = currentlyView.findViewById(R.id.tvMaxTemperature);
			minTemperatureText = currentlyView.findViewById(R.id.tvMinTemperature);
			precipText = currentlyView.findViewById(R.id.tv_rain_probability);
			windText = currentlyView.findViewById(R.id.tvWind);
			summaryText = currentlyView.findViewById(R.id.tvSummary);
			summaryIcon = currentlyView.findViewById(R.id.iv_summary);
			closeButton = currentlyView.findViewById(R.id.iv_close_dialog);
		}
		try {
			// A view can have only one parent, so the cached layout is taken out of the previous
			// dialog's content frame before setContentView; otherwise Android throws
			// IllegalStateException when the view is added again.
			if (currentlyView.getParent() != null) {
				((ViewGroup) currentlyView.getParent()).removeAllViews();
			}

			int icon = WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary());

			summaryIcon.setImageResource(icon);
			// getTime() is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic; for example 1,700,000,000 becomes 1,700,000,000,000, which does not fit
			// in an int.
			String strDate = DateTimeUtils.formatDate(context, currently.getTime() * 1000L, timezoneOffset);
			dateText.setText(strDate);
			// The clock line shows the device's current time shifted by the location's offset, not
			// currently.getTime(); the pattern gives a 12-hour form such as 03:05 PM or a 24-hour
			// form such as 15:05, depending on the preference.
			hourText.setText(DateTimeUtils.formatWithOffset(System.currentTimeMillis(), timezoneOffset,
					AppPreferences.getInstance().isFormatTime12h() ? "hh:mm a" : "HH:mm"));

			String strSummary = WeatherUtils.translateSummary(currently.getSummary(), context);
			summaryText.setText(strSummary);
			// show max temperature
			maxTemperatureText.setText(WeatherUtils.formatTemperature(dailyData.getTemperatureMax()));
			// show temperature
			temperatureText.setText(WeatherUtils.formatTemperature(currently.getTemperature()));
			// show min temperature
			minTemperatureText.setText(WeatherUtils.formatTemperature(dailyData.getTemperatureMin()));
			// type temperature ( F or C °)
			if (AppPreferences.getInstance().isFahrenheitTemperature()) {
				// The unit letter follows only the preference; the temperatures above come from
				// formatTemperature, which is given no unit argument here.
				typeTemperatureText.setText("F");
			} else {
				typeTemperatureText.setText("C");
			}

			// show Intensity rain and possibility
			String strPrecipitation = "(" + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType()) + ")"
					+ WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
			// The text is the precipitation type in parentheses followed directly by the formatted
			// probability, with no space between them.
			precipText.setText(strPrecipitation);
			// Speed and bearing are joined by a comma and a space.
			windText.setText(WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()) + ", "
					+ WeatherUtils.formatWindBearing(currently.getWindBearing(), context));
			// A new Dialog is created on every call, while the content view is shared across all
			// of them.
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(currentlyView);
			dialog.show();
			// copyFrom keeps the window's other attributes, so only width, height and gravity
			// change: full screen width, height that wraps the content, centred.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(lp);

			// The listener is replaced on each call, so the shared close icon dismisses only the
			// dialog shown most recently.
			closeButton.setOnClickListener(v -> {
				// Close dialog
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Logger.logError(e);
				}
			});
		} catch (Exception e) {
			// Any failure while filling or showing is logged here, and the method returns without
			// rethrowing.
			Logger.logError(e);
		}

	}

	/**
	 * Shows extended current readings. Sunrise, sunset and moon phase are read from index 0 of
	 * weatherEntity's daily data, so that list must exist and be non-empty; otherwise the
	 * exception is caught and logged and no dialog is created.
	 */
	public void showWeatherDetailDialog(Context context, WeatherEntity weatherEntity, Currently currently,
			int timezoneOffset) {
		// Uses the same inflate-once caching as showCurrentlyDialog, for this method's own layout.
		if (weatherDetailView == null) {
			weatherDetailView = LayoutInflater.from(context)
				.inflate(R.layout.dialog_weather_detail, null);

			humidityText = weatherDetailView.findViewById(R.id.tvHumidity);
			chanceOfRainText = weatherDetailView.findViewById(R.id.tv_chance_of_rain);
			precipitationText = weatherDetailView.findViewById(R.id.tvPrecipitation);
			apparentTemperatureText = weatherDetailView.findViewById(R.id.tvWillHome);
			sunriseText = weatherDetailView.findViewById(R.id.tvSunrise);
			dewPointText = weatherDetailView.findViewById(R.id.tvDewPoint);
			cloudCoverText = weatherDetailView.findViewById(R.id.tvCloudCover);
			uvIndexText = weatherDetailView.findViewById(R.id.tv_uv_index);
			pressureText = weatherDetailView.findViewById(R.id.tvPressure);
			sunsetText = weatherDetailView.findViewById(R.id.tvSunset);
			moonPhaseText = weatherDetailView.findViewById(R.id.tv_moon_phases);
			weatherIcon = weatherDetailView.findViewById(R.id.ivWeatherHome);
			moonPhaseIcon = weatherDetailView.findViewById(R.id.iv_moon_phases);
			weatherDetailCloseButton = weatherDetailView.findViewById(R.id.iv_close_dialog);
		}
		try {
			if (weatherDetailView.getParent() != null) {
				((ViewGroup) weatherDetailView.getParent()).removeAllViews();
			}

			int icon = WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary());

			// Cloud cover and humidity are fractions turned into whole percentages: 0.456 × 100 =
			// 45.6, which rounds to 46 and is shown as 46%.
			cloudCoverText.setText(String.valueOf(Math.round(currently.getCloudCover() * 100.0F)) + "%");
			weatherIcon.setImageResource(icon);
			humidityText.setText(String.valueOf(Math.round(currently.getHumidity() * 100.0)) + "%");
			// +++ Show Dew Point
			dewPointText.setText(WeatherUtils.formatDewPoint(currently.getDewPoint()));
			// --- Show Dew Point

			// +++ Show Apparent Temperature
			if (AppPreferences.getInstance().isFahrenheitTemperature()) {
				// With the Fahrenheit preference the raw value is only rounded; otherwise it goes
				// through WeatherUtils.toCelsius first, so the code treats the stored apparent
				// temperature as Fahrenheit. The result has no unit suffix.
				apparentTemperatureText.setText(String.valueOf(Math.round(currently.getApparentTemperature())));
			} else {
				apparentTemperatureText
						.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(currently.getApparentTemperature()))));
			}
			// --- Show Apparent Temperature

			DecimalFormat decimalFormat = new DecimalFormat("#0.######");
			// The pattern #0.###### keeps at least one integer digit and up to six fraction
			// digits, with trailing zeros dropped: 0.25 prints as 0.25 and 2.0 prints as 2.
			precipitationText.setText(
					WeatherUtils.formatPrecipIntensity(context, currently.getPrecipIntensity(), decimalFormat));
			pressureText.setText(WeatherUtils.formatPressure(context, currently.getPressure()));
			// +++ Show Uv Index
			String uvText = String.valueOf((int) currently.getUvIndex()) + " ("
					+ WeatherUtils.formatUvIndex(context, currently.getUvIndex()) + ")";
			// The cast truncates the index, while the label gets the full value: 5.8 shows as 5
			// followed by formatUvIndex's label for 5.8 in parentheses.
			uvIndexText.setText(uvText);
			// --- Show Uv Index

			String strPrecipitation = "(" + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType()) + ")"
					+ WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
			chanceOfRainText.setText(strPrecipitation);
			// +++ Show sunrise time
			if (!AppPreferences.getInstance().isFormatTime12h()) {
				// Both times are seconds converted to milliseconds and shifted by timezoneOffset;
				// only the pattern differs, HH:mm for the 24-hour setting and hh:mm a for the
				// 12-hour one.
				sunriseText.setText(
						DateTimeUtils.formatWithOffset(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L,
								timezoneOffset, "HH:mm"));
				sunsetText.setText(DateTimeUtils.formatWithOffset(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L,
						timezoneOffset, "HH:mm"));
			} else {
				sunriseText.setText(DateTimeUtils
						.formatWithOffset(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, timezoneOffset,
								"hh:mm a"));
				sunsetText.setText(DateTimeUtils
						.formatWithOffset(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, timezoneOffset,
								"hh:mm a"));
			}
			// --- Show sunrise time
			moonPhaseText.setText(WeatherUtils.formatMoonPhase(weatherEntity.getDaily().getData().get(0).getMoonPhase(), context));
			moonPhaseIcon
					.setImageResource(WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(weatherDetailView);
			dialog.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(lp);

			// As in showCurrentlyDialog, rebinding here makes the shared close icon act on the new
			// dialog.
			weatherDetailCloseButton.setOnClickListener(v -> {
				// Close dialog
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Logger.logError(e);
				}
			});
		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	/**
	 * Shows one day when dataDay is non-null, otherwise one hour when dataHour is non-null;
	 * dataDay takes precedence when both are given. timezone feeds the offset used for clock times
	 * and hour dates, and formatDateInZone for the day date; moonPhase is used only in the hour
	 * case. Nothing here sits inside a try block, so exceptions reach the caller.
	 */
	public void showHourlyDetailDialog(Context context, DataDay dataDay, DataHour dataHour, String timezone,
			double moonPhase) {
		// Current UTC offset of the zone in milliseconds; it is used for every time formatted
		// below.
		int timezoneOffset = WeatherUtils.getTimezoneOffset(timezone);
		// The day and hour cases share these views, so each branch below sets every visibility it
		// relies on.
		if (hourlyItemView == null) {
			hourlyItemView = LayoutInflater.from(context)
				.inflate(R.layout.dialog_weather_detail_item, null);

			hourlySummaryText = hourlyItemView.findViewById(R.id.tv_summary_item);
			hourlyTimeText = hourlyItemView.findViewById(R.id.tvTimeHour);
			hourlyDateText = hourlyItemView.findViewById(R.id.tvDateHourly);
			hourlyHumidityText = hourlyItemView.findViewById(R.id.tvHumidity);
			hourlyChanceOfRainText = hourlyItemView.findViewById(R.id.tv_chance_of_rain);
			hourlyPrecipitationText = hourlyItemView.findViewById(R.id.tvPrecipitation);
			hourlyWindSpeedText = hourlyItemView.findViewById(R.id.tvWidSpeed);
			hourlyApparentTemperatureText = hourlyItemView.findViewById(R.id.tvWillChill);
			hourlyDewPointText = hourlyItemView.findViewById(R.id.tvDewPoint);
			hourlyCloudCoverText = hourlyItemView.findViewById(R.id.tvCloudCover);
			hourlyPressureText = hourlyItemView.findViewById(R.id.tvPressure);
			hourlyWeatherIcon = hourlyItemView.findViewById(R.id.ivWeather);
			hourlyTemperatureText = hourlyItemView.findViewById(R.id.tvTemperature);
			hourlyMinTemperatureText = hourlyItemView.findViewById(R.id.tvMinTemperature);
			hourlyMaxTemperatureText = hourlyItemView.findViewById(R.id.tvMaxTemperature);
			hourlyWindDirectionText = hourlyItemView.findViewById(R.id.tvWindDrect);
			hourlyDayText = hourlyItemView.findViewById(R.id.tvDay);
			hourlyTypeTemperatureText = hourlyItemView.findViewById(R.id.tvTypeTemperature);
			hourlyTemperatureLayout = hourlyItemView.findViewById(R.id.llTemperature);
			hourlyMinMaxLayout = hourlyItemView.findViewById(R.id.llMinMaxTemperature);
			hourlyOzoneText = hourlyItemView.findViewById(R.id.tv_ozone);
			// +++ Load Uv Index
			hourlyUvIndexText = hourlyItemView.findViewById(R.id.tv_uv_index);
			// --- Load uv index
			// +++ Load Moon phase
			hourlyMoonPhaseText = hourlyItemView.findViewById(R.id.tv_moon_phases);
			// --- Load Moon phase
			hourlyCloseButton = hourlyItemView.findViewById(R.id.iv_close_dialog);
		}
		// Allows at most five fraction digits, so 0.123456 prints as 0.12346.
		DecimalFormat decimalFormat = new DecimalFormat("#0.#####");
		// Fallback icon, kept when both dataDay and dataHour are null; in that case every text
		// view keeps what the previous call or the layout left in it.
		int icon = R.drawable.ic_cloudy_max;
		if (dataDay != null) {
			// Day mode shows the day label and the high/low block and hides the single-temperature
			// block, and the hour branch reverses all three; the apparent temperature shown for a
			// day is the day's maximum.
			hourlyDayText.setVisibility(View.VISIBLE);
			hourlyTemperatureLayout.setVisibility(View.GONE);
			hourlyMinMaxLayout.setVisibility(View.VISIBLE);

			// +++ Show Apparent Temperature
			hourlyApparentTemperatureText.setText(WeatherUtils.formatApparentTemperature(dataDay.getApparentTemperatureMax()));
			// --- Show Apparent Temperature

			// +++ Show Dew Point
			hourlyDewPointText.setText(WeatherUtils.formatDewPoint(dataDay.getDewPoint()));
			// --- Show Dew Point

			// +++ Show temperature max
			hourlyMaxTemperatureText.setText(WeatherUtils.formatTemperature(dataDay.getTemperatureMax()));
			// --- Show temperature max

			// +++ Show temperature min
			hourlyMinTemperatureText.setText(WeatherUtils.formatTemperature(dataDay.getTemperatureMin()));
			// --- Show temperature min
			hourlyPrecipitationText.setText(
					WeatherUtils.formatPrecipIntensity(context, dataDay.getPrecipIntensity(), decimalFormat));

			hourlyPressureText.setText(WeatherUtils.formatPressure(context, dataDay.getPressure()));
			hourlyWindSpeedText.setText(WeatherUtils.formatWindSpeed(context, dataDay.getWindSpeed()));

			// +++ Show Uv Index
			String uvText =
					String.valueOf((int) dataDay.getUvIndex()) + " (" + WeatherUtils.formatUvIndex(context, dataDay.getUvIndex()) + ")";
			hourlyUvIndexText.setText(uvText);
			// --- Show Uv Index
			hourlyCloudCoverText.setText(Math.round(dataDay.getCloudCover() * 100.0F) + " %");

			// The day date is formatted with the zone string through formatDateInZone, while the
			// hour branch uses the numeric offset through formatDate.
			String formatDate = DateTimeUtils.formatDateInZone(context, dataDay.getTime() * 1000L, timezone);
			String strSummary = WeatherUtils.translateSummary(dataDay.getSummary(), context);
			hourlySummaryText.setText(strSummary);
			// The day label is made visible in this branch but is set to an empty string.
			hourlyDayText.setText("");
			// The time line, set next, shows the same day's timestamp in the date pattern from
			// AppPreferences, so a day shows no clock time.
			hourlyDateText.setText(formatDate);
			// +++ Show Date/Time
			hourlyTimeText.setText(DateTimeUtils.formatWithOffset(dataDay.getTime() * 1000L, timezoneOffset,
					AppPreferences.getInstance().getDateFormat("MM/dd/yyyy")));
			// --- Show Date/Time
			hourlyHumidityText.setText(String.valueOf(Math.round(dataDay.getHumidity() * 100.0)) + " %");
			// The temperature text is hidden here and shown again in the hourly branch.
			hourlyTemperatureText.setVisibility(View.GONE);

			hourlyWindDirectionText.setText(WeatherUtils.formatWindBearing(dataDay.getWindBearing(), context));

			// +++ Show Moon phase
			hourlyMoonPhaseText.setText(WeatherUtils.formatMoonPhase(dataDay.getMoonPhase(), context));
			// --- Show Moon phase

			String strPrecipitation = "(" + WeatherUtils.getPrecipTypeText(context, dataDay.getPrecipType()) + ")"
					+ WeatherUtils.formatPrecipProbability(dataDay.getPrecipProbability());
			// The string starts with "(", so trim() can only remove trailing whitespace from the
			// formatted probability.
			hourlyChanceOfRainText.setText(strPrecipitation.trim());
			// Ozone is shown as the raw number followed by the Dobson unit string.
			hourlyOzoneText.setText(dataDay.getOzone() + " " + context.getString(R.string.unit_dobson));
			// This icon replaces the fallback; it is chosen from the icon code with the summary
			// passed alongside.
			icon = WeatherUtils.getWeatherIcon(dataDay.getIcon(), dataDay.getSummary());
		} else if (dataHour != null) {
			// Hour mode also shows hourlyTemperatureText again, because the day branch hides it on
			// the shared view.
			hourlyDayText.setVisibility(View.GONE);
			hourlyMinMaxLayout.setVisibility(View.GONE);
			hourlyTemperatureLayout.setVisibility(View.VISIBLE);
			hourlyTemperatureText.setVisibility(View.VISIBLE);

			hourlyApparentTemperatureText.setText(WeatherUtils.formatApparentTemperature(dataHour.getApparentTemperature()));
			hourlyDewPointText.setText(WeatherUtils.formatDewPoint(dataHour.getDewPoint()));
			hourlyTemperatureText.setText(WeatherUtils.formatTemperature(dataHour.getTemperature()));
			// Only the hour case sets the unit letter; the day case leaves whatever value it held
			// before.
			if (AppPreferences.getInstance().isFahrenheitTemperature()) {
				hourlyTypeTemperatureText.setText("F");
			} else {
				hourlyTypeTemperatureText.setText("C");
			}
			hourlyPrecipitationText
					.setText(WeatherUtils.formatPrecipIntensity(context, dataHour.getPrecipIntensity(), decimalFormat));

			hourlyPressureText.setText(WeatherUtils.formatPressure(context, dataHour.getPressure()));
			hourlyWindSpeedText.setText(WeatherUtils.formatWindSpeed(context, dataHour.getWindSpeed()));

			// +++ Show Uv Index
			String uvText = String.valueOf((int) dataHour.getUvIndex()) + " (" + WeatherUtils.formatUvIndex(context, dataHour.getUvIndex()) + ")";
			hourlyUvIndexText.setText(uvText);
			// --- Show Uv Index

			if (!AppPreferences.getInstance().isFormatTime12h()) {
				// The clock time of the hour is shown in the location's offset, in 24-hour or
				// 12-hour form depending on the preference.
				hourlyTimeText.setText(DateTimeUtils
						.formatWithOffset(dataHour.getTime() * 1000L, timezoneOffset, "HH:mm"));
			} else {
				hourlyTimeText.setText(DateTimeUtils
						.formatWithOffset(dataHour.getTime() * 1000L, timezoneOffset, "hh:mm a"));
			}
			String strSummary = WeatherUtils.translateSummary(dataHour.getSummary(), context);
			hourlySummaryText.setText(strSummary);
			hourlyDateText.setText(DateTimeUtils.formatDate(context, dataHour.getTime() * 1000L, timezoneOffset));
			hourlyCloudCoverText.setText(String.valueOf(Math.round(dataHour.getCloudCover() * 100.0)) + " %");
			hourlyHumidityText.setText(String.valueOf(Math.round(dataHour.getHumidity() * 100.0)) + " %");

			// The moon phase set below comes from the moonPhase argument, because this case reads
			// no day entry.
			hourlyWindDirectionText.setText(WeatherUtils.formatWindBearing(dataHour.getWindBearing(), context));

			// +++ Show Moon phase
			hourlyMoonPhaseText.setText(WeatherUtils.formatMoonPhase(moonPhase, context));
			// --- Show Moon phase

			String strPrecipitation = "(" + WeatherUtils.getPrecipTypeText(context, dataHour.getPrecipType()) + ")"
					+ WeatherUtils.formatPrecipProbability(dataHour.getPrecipProbability());
			hourlyChanceOfRainText.setText(strPrecipitation.trim());
			hourlyOzoneText.setText(dataHour.getOzone() + " " + context.getString(R.string.unit_dobson));
			icon = WeatherUtils.getWeatherIcon(dataHour.getIcon(), dataHour.getSummary());
		}
		// Set after both branches, so the fallback icon applies when neither input is given.
		hourlyWeatherIcon.setImageResource(icon);
		// Detaches the view from the previous dialog before reuse, as the other two methods do.
		if (hourlyItemView.getParent() != null) {
			((ViewGroup) hourlyItemView.getParent()).removeAllViews();
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(hourlyItemView);
		dialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);

		// Rebound on each call, so the shared icon closes the dialog just shown.
		hourlyCloseButton.setOnClickListener(v -> {
			// Close dialog
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Logger.logError(e);
			}
		});
	}

}
