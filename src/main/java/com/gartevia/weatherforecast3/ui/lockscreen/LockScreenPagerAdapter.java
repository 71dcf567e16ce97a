/*
 * Builds a two-page ViewPager for a lock screen run from a Service: page 0 is a banner with a
 * clock, current weather, an hourly list, an unlock bar and settings and camera icons, and page 1
 * is a detail page with today's figures, hourly and daily lists and ad slots. The constructor
 * registers a minute-tick receiver that rewrites the clock views captured when the banner is
 * bound, so the owner must call unregister() when done. Taps go out through OnLockActionListener,
 * while touches and unlocks go through LockScreenListener. The settings dialog writes preferences,
 * can stop the lock service and posts an EventBus settings event.
 */
package com.gartevia.weatherforecast3.ui.lockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.utils.AppUtils;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.util.Constants;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.UnitHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.customviews.UnlockBar;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.DataHour;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockScreenPagerAdapter extends PagerAdapter {

	/**
	 * May be null; both bind methods check it before reading any weather data.
	 */
	private WeatherEntity weather;
	/**
	 * Offset of the forecast location's timezone, kept at 0 until non-null weather arrives; it
	 * drives sunrise, sunset, the day header and both hourly lists, but not the clock.
	 */
	private int timeZoneOffset;
	private Context context;
	/**
	 * Point at the banner page's clock views and are set only by bindBannerContent, so ticks
	 * before the banner is first built do nothing.
	 */
	private TextView timeHourView;
	private TextView timeTypeView;
	/**
	 * Shown as the place label on both pages.
	 */
	private String name;
	private LockScreenListener screenListener;
	private ViewPager pager;
	private OnLockActionListener actionListener;

	/**
	 * The receiver is registered here rather than when a page is built, so it lives from
	 * construction until unregister().
	 */
	public LockScreenPagerAdapter(Service context, WeatherEntity weather, String name,
								  OnLockActionListener actionListener,
								  LockScreenListener lockScreenListener, ViewPager pager) {
		this.timeZoneOffset = 0;
		this.context = context;
		this.weather = weather;
		this.actionListener = actionListener;
		this.screenListener = lockScreenListener;
		this.name = name;
		this.pager = pager;

		this.context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// With null weather the offset stays 0.
		if (this.weather != null) {
			this.timeZoneOffset = WeatherUtils.getTimezoneOffset(weather.getTimezone());
		}
	}

	/**
	 * Only stores the name; pages already built keep the old label until they are instantiated
	 * again, for example after refresh().
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** Shows new weather: every page is built again with it. */
	public void refresh(WeatherEntity weather) {
		this.weather = weather;
		// A null refresh keeps the previous offset, and the rebuilt pages then skip their weather
		// sections.
		if (weather != null) {
			this.timeZoneOffset = WeatherUtils.getTimezoneOffset(weather.getTimezone());
		}
		notifyDataSetChanged();
	}

	/**
	 * Returning POSITION_NONE marks every live page as stale, which makes notifyDataSetChanged()
	 * in refresh() destroy and re-instantiate them instead of keeping old views.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Runs on each minute tick while registered.
	 */
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
		}
	};

	/**
	 * unregisterReceiver throws when the receiver is not registered, so a second call only prints
	 * a stack trace.
	 */
	public void unregister() {
		try {
			context.unregisterReceiver(timeTickReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = new View(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder per page, so each page's views and its settings dialog are separate from
		// the other page's.
		LockScreenViews views = new LockScreenViews();
		switch (position) {
			case 0:
				view = li.inflate(R.layout.fragment_lock_screen_banner, null);
				if (container != null) {
					container.addView(view, 0);
					bindBannerContent(view, views);
				}
				break;
			case 1:
				view = li.inflate(R.layout.fragment_lock_screen_home, null);
				if (view != null) {
					container.addView(view);
					bindHomeContent(view, views);
				}
				break;
			default:
				break;
		}
		return view;
	}

	@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
	private void bindHomeContent(View view, LockScreenViews views) {
		// The page reads today's entry, so weather with an empty daily list leaves it unfilled.
		if (weather != null && !WeatherUtils.isEmpty(weather.getDaily().getData())) {
			int icon = WeatherUtils.getWeatherIcon(weather.getCurrently().getIcon(), weather.getCurrently().getSummary());
			Currently currently = weather.getCurrently();
			List<DataDay> daysData = weather.getDaily().getData();
			List<DataDay> actualDaysData;

			// at most seven days are listed
			if (!WeatherUtils.isEmpty(daysData) && daysData.size() >= 8) {
				// With 8 daily entries, subList(0, 7) keeps indices 0 to 6 as a view over the same
				// list. A list of 7 or fewer is passed through whole.
				actualDaysData = daysData.subList(0, 7);
			} else {
				actualDaysData = daysData;
			}

			String timeZone = weather.getTimezone();
			// Index 0 is today's entry.
			DataDay dataDay = weather.getDaily().getData().get(0);
			List<DataHour> hourData = weather.getHourly().getData();
			// Units and clock format are read once per bind, so a changed preference shows only
			// when the page is rebuilt.
			boolean isFahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
			boolean is12h = AppPreferences.getInstance().isFormatTime12h();

			views.adBannerLayout = view.findViewById(R.id.ll_ads_banner_lock_screen);
			views.nativeAdTopLayout = view.findViewById(R.id.ll_native_adview_lock_top);
			views.nativeAdBottomLayout = view.findViewById(R.id.ll_native_adview_lock_botton);

			AdHelper.attachAdView(views.adBannerLayout, com.gartevia.weatherforecast3.ads.AnimationType.adView);

			views.temperatureView = view.findViewById(R.id.tv_temperature_lock_details);
			views.temperatureTypeView = view.findViewById(R.id.tv_type_temperature_details);
			views.temperatureMaxView = view.findViewById(R.id.tv_temperature_max_lock_details);
			views.temperatureMinView = view.findViewById(R.id.tv_temperature_min_lock_details);
			views.windView = view.findViewById(R.id.tv_wind_details);
			views.windSpeedView = view.findViewById(R.id.tv_wind_speed_details);
			views.summaryView = view.findViewById(R.id.tv_summary_details);
			views.precipTypeIcon = view.findViewById(R.id.iv_precip_type_lock_details);
			views.dayListView = view.findViewById(R.id.rv_day_lock_details);
			views.hourListView = view.findViewById(R.id.rv_hour_lock_details);

			views.lockNameView = view.findViewById(R.id.tv_name_lock);
			views.humidityView = view.findViewById(R.id.tvHumidity);
			views.precipitationView = view.findViewById(R.id.tvPrecipitation);
			views.feelsLikeView = view.findViewById(R.id.tvWillHome);
			views.sunriseView = view.findViewById(R.id.tvSunrise);
			views.dewPointView = view.findViewById(R.id.tvDewPoint);
			views.cloudCoverView = view.findViewById(R.id.tvCloudCover);
			views.pressureView = view.findViewById(R.id.tvPressure);
			views.sunsetView = view.findViewById(R.id.tvSunset);
			views.chanceOfRainView = view.findViewById(R.id.tv_chance_of_rain);
			views.moonPhasesView = view.findViewById(R.id.tv_moon_phases);
			views.uvIndexView = view.findViewById(R.id.tv_uv_index);
			views.moonPhasesIcon = view.findViewById(R.id.iv_moon_phases);
			views.homeWeatherIcon = view.findViewById(R.id.ivWeatherHome);
			views.shareIcon = view.findViewById(R.id.iv_share_details_lock);
			views.rateIcon = view.findViewById(R.id.iv_rate_details_lock);
			views.lockNameView.setText(name);
			views.lockNameView.setSelected(true);

			// Share and rate both report with lockState true.
			views.shareIcon.setOnClickListener(v -> actionListener.onAction(v, true));
			views.rateIcon.setOnClickListener(v -> actionListener.onAction(v, true));
			// Cloud cover and humidity are fractions scaled to percent, e.g. 0.825 gives 82.5,
			// which rounds to "83 %".
			views.cloudCoverView.setText(Math.round(100 * currently.getCloudCover()) + " %");
			views.precipTypeIcon.setImageResource(icon);
			views.homeWeatherIcon.setImageResource(icon);
			views.humidityView.setText(Math.round(100.0 * currently.getHumidity()) + " %");
			views.pressureView.setText(WeatherUtils.formatPressure(context, currently.getPressure()));
			views.dewPointView.setText(WeatherUtils.formatDewPoint(currently.getDewPoint()));
			views.summaryView.setText(WeatherUtils.translateSummary(currently.getSummary(), context));
			views.windView.setText(WeatherUtils.formatWindBearing(currently.getWindBearing(), context));
			// The cast truncates the number while the label gets the unrounded value, e.g. 6.8
			// shows "6" followed by the label for 6.8 in brackets.
			views.uvIndexView.setText((int) currently.getUvIndex() + " (" + WeatherUtils.formatUvIndex(context, currently.getUvIndex()) + ")");
			views.moonPhasesView.setText(WeatherUtils.formatMoonPhase(weather.getDaily().getData().get(0).getMoonPhase(), context));
			views.moonPhasesIcon.setImageResource(WeatherUtils.getMoonPhaseIcon(weather.getDaily().getData().get(0).getMoonPhase()));
			String precipType = WeatherUtils.getPrecipTypeText(context, currently.getPrecipType());
			String probability = WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
			views.chanceOfRainView.setText(("(" + precipType + ") " + probability).trim());
			if (!is12h) {
				// Times are multiplied by 1000L to get milliseconds in long arithmetic;
				// 1,700,000,000 × 1000 would overflow int, whose maximum is 2,147,483,647. They
				// are formatted with the location's offset, "HH:mm" for 24-hour or "hh:mm a" with
				// a marker for 12-hour.
				views.sunriseView.setText(DateTimeUtils.formatWithOffset(weather.getDaily().getData().get(0).getSunriseTime() * 1000L, timeZoneOffset, "HH:mm"));
				views.sunsetView.setText(DateTimeUtils.formatWithOffset(weather.getDaily().getData().get(0).getSunsetTime() * 1000L, timeZoneOffset, "HH:mm"));
			} else {
				views.sunriseView.setText(DateTimeUtils.formatWithOffset(weather.getDaily().getData().get(0).getSunriseTime() * 1000L, timeZoneOffset, "hh:mm a"));
				views.sunsetView.setText(DateTimeUtils.formatWithOffset(weather.getDaily().getData().get(0).getSunsetTime() * 1000L, timeZoneOffset, "hh:mm a"));
			}

			// Prints at least one integer digit and up to six fraction digits without trailing
			// zeros, e.g. 0.25 gives "0.25" and 2.0 gives "2".
			DecimalFormat numberFormat = new DecimalFormat("#0.######");


			views.windSpeedView.setText(WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()));
			views.precipitationView.setText(WeatherUtils.formatPrecipIntensity(context, currently.getPrecipIntensity(), numberFormat));


			// Model temperatures are shown as they are for Fahrenheit and go through toCelsius
			// otherwise.
			if (isFahrenheit) {
				views.feelsLikeView.setText(Math.round(currently.getApparentTemperature()) + "");
				views.temperatureTypeView.setText("f");
				views.temperatureView.setText(Math.round(currently.getTemperature()) + "");
				views.temperatureMinView.setText(Math.round(dataDay.getTemperatureMin()) + "");
				views.temperatureMaxView.setText(Math.round(dataDay.getTemperatureMax()) + "");
			} else {
				views.feelsLikeView.setText(Math.round(WeatherUtils.toCelsius(currently.getApparentTemperature())) + "");
				views.temperatureTypeView.setText("c");
				// Only rounded Celsius values from 1 to 9 get a leading zero, e.g. 7.4 gives "07",
				// while 0, negatives and values of 10 or more are printed plain. The Fahrenheit
				// branch never pads.
				if (Math.round(WeatherUtils.toCelsius(currently.getTemperature())) < 10 & Math.round(WeatherUtils.toCelsius(currently.getTemperature())) > 0) {
					views.temperatureView.setText("0" + Math.round(WeatherUtils.toCelsius(currently.getTemperature())));
				} else
					views.temperatureView.setText(Math.round(WeatherUtils.toCelsius(currently.getTemperature())) + "");
				views.temperatureMinView.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin())) + "");
				views.temperatureMaxView.setText(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax())) + "");
			}

			//weather hour
			AdapterWeatherHour hourlyAdapter = new AdapterWeatherHour(context, hourData, timeZoneOffset);
			LinearLayoutManager layoutHorizontal = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

			views.hourListView.setLayoutManager(layoutHorizontal);
			views.hourListView.setAdapter(hourlyAdapter);
			hourlyAdapter.notifyDataSetChanged();

			//weather day
			AdapterWeatherDay dayAdapter = new AdapterWeatherDay(context, actualDaysData, timeZone, isFahrenheit, null);
			LinearLayoutManager layoutVertical = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

			views.dayListView.setLayoutManager(layoutVertical);
			// With nested scrolling off, the day list moves with the surrounding page, and fixed
			// size tells RecyclerView that adapter changes don't resize it.
			views.dayListView.setNestedScrollingEnabled(false);
			views.dayListView.setHasFixedSize(true);

			views.dayListView.setAdapter(dayAdapter);
			dayAdapter.notifyDataSetChanged();

			// Reports the touch first, then hands the event to the RecyclerView's own onTouchEvent
			// so scrolling still works.
			views.hourListView.setOnTouchListener((v, event) -> {
				if (screenListener != null) {
					screenListener.onTouchLock();
				}
				return views.hourListView.onTouchEvent(event);
			});
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindBannerContent(View view, LockScreenViews views) {
		try {
			boolean isFahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
			views.bannerSummaryView = view.findViewById(R.id.tv_summary_lock);
			views.bannerTempTypeView = view.findViewById(R.id.tv_type_temperate_lock);
			views.bannerTimeHourView = view.findViewById(R.id.tv_time_hour_lock);
			views.bannerTimeTypeView = view.findViewById(R.id.tv_type_time_lock_home);
			views.bannerTimeDayView = view.findViewById(R.id.tv_time_day_lock);
			views.bannerTempView = view.findViewById(R.id.tv_temperature_lock);
			views.bannerTempMaxView = view.findViewById(R.id.tv_temperature_max_lock);
			views.bannerTempMinView = view.findViewById(R.id.tv_temperature_min_lock);
			views.bannerWindSpeedView = view.findViewById(R.id.tv_wind_speed);
			views.thumbnailIcon = view.findViewById(R.id.iv_thumbnail_weather);
			views.bannerHourListView = view.findViewById(R.id.rv_hour_weather);
			views.settingIcon = view.findViewById(R.id.iv_setting_lock);
			views.cameraIcon = view.findViewById(R.id.iv_camera_lock);
			views.addressView = view.findViewById(R.id.tv_address_lock);
			views.unlockBar = view.findViewById(R.id.iv_unlock);

			// Every banner bind replaces these fields, so the minute tick always targets the most
			// recently built banner.
			timeHourView = views.bannerTimeHourView;
			timeTypeView = views.bannerTimeTypeView;

			views.unlockBar.reset();
			views.unlockBar.setOnUnlockListener(() -> {
				if (screenListener != null) {
					screenListener.onUnlock();
				}
			});

			// Returning false leaves the event unconsumed, so the unlock bar still runs its own
			// touch handling after the callback.
			views.unlockBar.setOnTouchListener((v, event) -> {
				screenListener.onUnlockBarTouched();
				return false;
			});

			// Reports the tap with lockState true before the dialog opens.
			views.settingIcon.setOnClickListener(v -> {
				actionListener.onAction(v, true);
				showLockSettingsDialog(views, v);
			});

			views.cameraIcon.setOnClickListener(v -> actionListener.onAction(v, true));

			if (weather != null) {
				Currently currently = weather.getCurrently();
				DataDay dataDay = weather.getDaily().getData().get(0);
				List<DataHour> hourData = weather.getHourly().getData();

				views.unlockBar.setContentDescription("Gif");
				views.addressView.setText(name);

				// The day header uses the location's offset, like the sunrise and sunset times.
				views.bannerTimeDayView.setText(DateTimeUtils.formatTodayHeader(context, timeZoneOffset));
				views.bannerSummaryView.setText(WeatherUtils.translateSummary(currently.getSummary(), context));
				views.thumbnailIcon.setImageResource(WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary()));

				// Fills the clock at once instead of waiting up to a minute for the next tick.
				updateTime();

				views.bannerWindSpeedView.setText(WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()));
				if (isFahrenheit) {
					views.bannerTempView.setText(String.valueOf(Math.round(currently.getTemperature())));
					views.bannerTempMinView.setText(String.valueOf(Math.round(dataDay.getTemperatureMin())));
					views.bannerTempMaxView.setText(String.valueOf(Math.round(dataDay.getTemperatureMax())));
					views.bannerTempTypeView.setText("f");
				} else {
					views.bannerTempTypeView.setText("c");
					// Same leading-zero rule as the detail page: only 1 to 9 °C are padded.
					if (Math.round(WeatherUtils.toCelsius(currently.getTemperature())) < 10 & Math.round(WeatherUtils.toCelsius(currently.getTemperature())) > 0) {
						views.bannerTempView.setText("0" + Math.round(WeatherUtils.toCelsius(currently.getTemperature())));
					} else
						views.bannerTempView.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(currently.getTemperature()))));
					views.bannerTempMinView.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMin()))));
					views.bannerTempMaxView.setText(String.valueOf(Math.round(WeatherUtils.toCelsius(dataDay.getTemperatureMax()))));
				}

				AdapterWeatherHour adapter = new AdapterWeatherHour(context, hourData, timeZoneOffset);
				LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
				views.bannerHourListView.setLayoutManager(mLayoutManager);
				views.bannerHourListView.setItemAnimator(new DefaultItemAnimator());
				views.bannerHourListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			// Attached outside the weather check, so it is installed even when weather is null.
			views.bannerHourListView.setOnTouchListener((v, event) -> {
				if (screenListener != null) {
					screenListener.onTouchLock();
				}
				return views.bannerHourListView.onTouchEvent(event);
			});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The dialog is created once per banner holder and reused. Each call re-reads the toggles from
	 * preferences and installs new listeners, and nothing is saved until Done is tapped.
	 */
	private void showLockSettingsDialog(LockScreenViews views, View v) {
		if (views.settingsDialog == null) {
			views.settingsDialog = new Dialog(context);
			if (views.settingsDialog.getWindow() != null) {
				views.settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (li == null) {
				return;
			}

			View content = li.inflate(R.layout.dialog_rename, null);

			// A window feature must be requested before content is set, so this precedes
			// setContentView.
			views.settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// From API 26, TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for windows shown
			// from a non-activity context such as this Service. Both types need the
			// draw-over-other-apps permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				views.settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			} else {
				views.settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			views.settingsDialog.setContentView(content);
			views.settingsDialog.setCancelable(true);

			WeatherUtils.setDialogPosition(context, content, 90, WindowManager.LayoutParams.MATCH_PARENT);
		}

		ToggleButton lockButton = views.settingsDialog.findViewById(R.id.tg_lock_screen_menu);
		ToggleButton notiButton = views.settingsDialog.findViewById(R.id.tg_notifi_screen_menu);
		TextView tvDoneLock = views.settingsDialog.findViewById(R.id.tvDoneLock);

		// Toggles start from the saved preferences each time the dialog opens.
		notiButton.setChecked(AppPreferences.getInstance().isDailyNotification());
		lockButton.setChecked(AppPreferences.getInstance().isLockScreenEnabled());

		// When the system blocks the app's notifications, the daily toggle is made unclickable.
		if (UnitHelper.isNotificationEnabled(context)) {
			notiButton.setClickable(true);
		} else {
			notiButton.setClickable(false);
		}

		// Warns on any checked change while notifications stay disabled.
		notiButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!UnitHelper.isNotificationEnabled(context)) {
				Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
			}
		});

		// Steps run in order: report lockState false, dismiss, send the unlock broadcast, then
		// apply the choices. The daily notification jobs and preference change only when
		// notifications are allowed, and otherwise a toast shows and the preference is left as it
		// was. An unchecked lock toggle disables the preference, stops the service and fires
		// onUnlock, while a checked one writes nothing. The settings event is posted in every
		// case.
		tvDoneLock.setOnClickListener (view -> {
			actionListener.onAction(view, false);
			views.settingsDialog.dismiss();
			sendUnlockBroadcast();
			if (UnitHelper.isNotificationEnabled(context)) {
				if (notiButton.isChecked()) {
					NotificationUtils.scheduleDailyNotificationJobs();
					AppPreferences.getInstance().setDailyNotification(true);
				} else {
					NotificationUtils.cancelDailyNotificationJobs();
					AppPreferences.getInstance().setDailyNotification(false);
				}
			} else {
				Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
			}
			if (!lockButton.isChecked()) {
				AppPreferences.getInstance().setLockScreenEnabled(false);
				stopLockService();
				screenListener.onUnlock();
			}
			EventBus.getDefault().post(new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE));

		});
		views.settingsDialog.show();
	}

	/**
	 * Stops the lock service through an explicit intent naming its class.
	 */
	private void stopLockService() {
		context.stopService(new Intent(context, RegisterLockScreenService.class));
	}

	/**
	 * Sends a broadcast that carries only the unlock action and no extras.
	 */
	private void sendUnlockBroadcast() {
		Intent intent = new Intent("com.meteo.weather.forecast.radar.weather.unlock");
		context.sendBroadcast(intent);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Stamps the current instant without timeZoneOffset. In 24-hour mode the marker view is
	 * blanked, and in 12-hour mode the time and the "a" marker go to separate views, e.g. 14:05
	 * shows "02:05" plus the marker.
	 */
	private void updateTime() {
		if (timeHourView == null || timeTypeView == null) {
			return;
		}
		try {
			if (!AppPreferences.getInstance().isFormatTime12h()) {
				timeHourView.setText(AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
				timeTypeView.setText("");
			} else {
				String time = AppUtils.formatDate(System.currentTimeMillis(), "hh:mm");
				String timeType = AppUtils.formatDate(System.currentTimeMillis(), "a");

				timeHourView.setText(time);
				timeTypeView.setText(timeType);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Holds the views of one built page: the banner fills only its banner fields and the dialog,
	 * and the detail page fills only the rest.
	 */
	private class LockScreenViews {
		TextView lockNameView;
		TextView bannerTimeHourView;
		TextView bannerTimeTypeView;
		TextView bannerTimeDayView;
		TextView bannerTempTypeView;
		TextView bannerTempView;
		TextView bannerTempMaxView;
		TextView bannerTempMinView;
		TextView bannerWindSpeedView;
		TextView addressView;
		TextView bannerSummaryView;
		ImageView thumbnailIcon;
		UnlockBar unlockBar;
		RecyclerView bannerHourListView;
		ImageView settingIcon;
		ImageView cameraIcon;
		private Dialog settingsDialog;
		LinearLayout nativeAdTopLayout;
		LinearLayout nativeAdBottomLayout;
		LinearLayout adBannerLayout;
		TextView temperatureView;
		TextView temperatureTypeView;
		TextView temperatureMaxView;
		TextView temperatureMinView;
		TextView windSpeedView;
		TextView windView;
		TextView summaryView;
		ImageView precipTypeIcon;
		RecyclerView dayListView;
		RecyclerView hourListView;

		TextView humidityView;
		TextView precipitationView;
		TextView feelsLikeView;
		TextView sunriseView;
		TextView dewPointView;
		TextView cloudCoverView;
		TextView pressureView;
		TextView sunsetView;
		TextView chanceOfRainView;
		TextView moonPhasesView;
		TextView uvIndexView;
		ImageView moonPhasesIcon;
		ImageView homeWeatherIcon;
		ImageView shareIcon;
		ImageView rateIcon;
	}
}
