/*
 * Builds and shows a non-cancelable overlay dialog that sums up today's weather for one address,
 * and routes its buttons either to closing it or to opening the main screen. show() inflates the
 * layout, binds the views with ButterKnife and sets up the window. It then calls
 * updateWeatherNews(), which fills the text and icons from the current conditions and from the
 * daily entry that findTodayData() picks. Both show() and showAds() end by scheduling
 * adjustBackgroundHeight(), so the background image matches the measured content. The dialog, the
 * bound views and the click and back-key counters are instance state, so show() has to run before
 * the other public methods touch any views.
 */
package com.gartevia.weatherforecast3.ui.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.html.builder.text.HtmlTextBuilder;
import com.utils.AppUtils;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BaseApplication;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.services.LockScreenService;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.util.DateTimeUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.util.WidgetBackgrounds;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherNewsDialog {
    private Context context;
    @BindView(R.id.iv_background_weather_news)
    ImageView ivBackgroundWeatherNews;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvHourType)
    TextView tvHourType;
    @BindView(R.id.tv_temp_min)
    TextView tvTempMin;
    @BindView(R.id.tv_temp_min_unit)
    TextView tvTempMinUnit;
    @BindView(R.id.tv_temp_max)
    TextView tvTempMax;
    @BindView(R.id.tv_temp_max_unit)
    TextView tvTempMaxUnit;
    @BindView(R.id.ivPrecipType)
    ImageView ivSummary;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.tvWind)
    TextView tvWind;
    @BindView(R.id.tv_rain_probability)
    TextView tvRainProbability;
    @BindView(R.id.tvMaxTemperature)
    TextView tvMaxTemperature;
    @BindView(R.id.tvMinTemperature)
    TextView tvMinTemperature;
    @BindView(R.id.tv_link_app_settings)
    TextView tvLinkToAppSettings;
    @BindView(R.id.ll_ads_weather_news)
    LinearLayout llAdsWeatherNews;
    @BindView(R.id.ll_turn_off_feature)
    LinearLayout llTurnOffFeature;
    @BindView(R.id.ll_content_news)
    LinearLayout llContentNews;
    @BindView(R.id.container_weather_news)
    CardView containerWeatherNews;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.cb_never_show_again)
    CheckBox cbNeverShowAgain;
    private Dialog dialog;
    private Unbinder unbinder;
    private WeatherEntity weatherEntity;
    private Address address;
    private AppPreferences appPreferences;
    /**
     * Fixed card width in dp. show() passes it through AppUtils.dpToPx before setting it on the
     * card.
     */
    private final int newsWidthDp = 326;
    /**
     * Counts taps on the background image. It is never reset, so the second tap during this
     * object's life opens the app.
     */
    private int containerClickCount = 0;
    /**
     * Counts back-key events for the press-again prompt. It is never reset either.
     */
    private int backKeyCount = 0;


    /**
     * Returns at once if any argument is null. Every step runs inside one try block, so a failure
     * part-way is only logged and can leave the dialog unshown or half configured. The listener
     * passed in is installed on the dialog: it fires through dismissDialog(), but dismiss()
     * removes it first.
     */
    public void show(Context context, Address address, WeatherEntity weatherEntity, DialogInterface.OnDismissListener onDismissListener) {
        if (context == null || address == null || weatherEntity == null) return;

        try {
            this.context = context;
            this.address = address;
            this.weatherEntity = weatherEntity;
            // These preferences are read later by updateWeatherNews for the background, the time
            // format and the temperature unit.
            this.appPreferences = new AppPreferences(this.context);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent because setContentView later attaches it to the dialog.
            // ButterKnife.bind fills the annotated fields and wires the click handlers, and its
            // Unbinder is kept for unbindViews().
            @SuppressLint("InflateParams") View newsView = inflater.inflate(R.layout.view_weather_news, null);
            unbinder = ButterKnife.bind(this, newsView);

            HtmlTextBuilder htmlTextBuilder = new HtmlTextBuilder();
            // Builds the turn-off hint as HTML: the description in white, then a space, then the
            // settings label in bold and an accent color, so the label stands out inside one
            // TextView.
            htmlTextBuilder.font().color(Color.WHITE).text(context.getString(R.string.lbl_turn_off_feature_description)).close().append(" ");
            htmlTextBuilder.bold().font().color(Color.parseColor("#42A8D0")).text(context.getString(R.string.lbl_app_settings)).close();
            // The Html.fromHtml overload that takes a mode flag exists only from API 24. Older
            // releases use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLinkToAppSettings.setText(Html.fromHtml(htmlTextBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));

            } else {
                tvLinkToAppSettings.setText(Html.fromHtml(htmlTextBuilder.toString()));
            }

            dialog = new Dialog(this.context);
            // The platform requires the title feature to be requested before setContentView, so
            // this call has to stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the card's own drawing shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither the back key nor a touch outside can cancel the dialog. It closes only
            // through the buttons, the background taps or the back-key counter.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(newsView);
            // These overlay window types let the dialog appear without an activity. API 26 and
            // later accept only TYPE_APPLICATION_OVERLAY, earlier releases use TYPE_SYSTEM_ALERT,
            // and both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            dialog.setOnDismissListener(onDismissListener);

            // Copies the current window attributes and changes only size and gravity, so the
            // window spans the screen width, is as tall as its content and sits centered.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            wmlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(wmlp);
            // Fills the views before dialog.show(), so the first frame already carries the weather
            // data.
            updateWeatherNews(weatherEntity);

            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // The listener receives both the down and the up event of each press and does not
                // filter by action, so one full press adds 2. The toast therefore appears after
                // the first press and the dialog closes after the second.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    backKeyCount++;
                    if (backKeyCount == 2) {
                        AppUtils.showToast(context, R.string.msg_press_again_to_exit_dialog);
                    }

                    if (backKeyCount == 4) {
                        dismissDialog();
                    }
                }
                // Returning false passes the event on to the dialog, which does not close on it
                // because it is not cancelable.
                return false;
            });
            dialog.show();

            // Checked means "never show again", so the enabled flag is stored inverted. The event
            // tells subscribers that the setting changed.
            cbNeverShowAgain.setOnCheckedChangeListener((compoundButton, checked) -> {
                WeatherNewsHelper.setWeatherNewsEnabled(this.context, !checked);
                EventBus.getDefault().post(new MessageEventSettings(EventSettings.DAILY_WEATHER_NEWS_ENABLE));
            });

            // Set container width
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerWeatherNews.getLayoutParams();
            containerParams.width = AppUtils.dpToPx(this.context, newsWidthDp);
            containerWeatherNews.setLayoutParams(containerParams);

            // Saving today's date makes WeatherNewsHelper.shouldShowWeatherNews return false until
            // the date changes. The turn-off counter goes up on every showing that gets this far.
            WeatherNewsHelper.incrementTurnOffCount(this.context);
            WeatherNewsHelper.saveTodayFlag(this.context);

        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }


    /**
     * Unlike dismissDialog(), clears the dismiss listener first so the caller's callback does not
     * fire, and keeps the dialog reference.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    public void unbindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * A null adView leaves the ad area untouched. Otherwise the ad is attached and the background
     * height is measured again, because the content has grown.
     */
    public void showAds(com.google.android.gms.ads.AdView adView) {
        if (adView == null) return;
        AdHelper.attachAdView(llAdsWeatherNews, adView);
        adjustBackgroundHeight();
    }

    @SuppressLint("DefaultLocale")
    public void updateWeatherNews(WeatherEntity weatherEntity) {
        Logger.logDebug("");
        if (weatherEntity == null || weatherEntity.getCurrently() == null || weatherEntity.getDaily() == null)
            return;
        this.weatherEntity = weatherEntity;

        try {
            Currently currently = weatherEntity.getCurrently();
            DataDay today = findTodayData();
            containerWeatherNews.setVisibility(View.VISIBLE);

            final int timezoneOffset = WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone());
            int weatherIcon = WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary());
            // A summary containing "Humid", such as "Humid and Overcast", swaps the condition icon
            // for the humidity drawable.
            final boolean isShowHumidity = currently.getSummary().contains("Humid");
            if (isShowHumidity) {
                weatherIcon = R.drawable.humidity;
            }
            int backgroundRes = WidgetBackgrounds.getWidgetBackground(currently.getIcon());

            // The dark-background preference overrides the background chosen from the condition.
            if (appPreferences.isDarkBackgroundEnabled()) {
                backgroundRes = R.drawable.dark_widget_bg;
            }
            ivBackgroundWeatherNews.setImageResource(backgroundRes);
            ivSummary.setImageResource(weatherIcon);
            tvDate.setText(DateTimeUtils.formatTodayHeader(context, timezoneOffset));
            tvHour.setText(DateTimeUtils.formatNow(timezoneOffset, "HH:mm"));
            // Defaults to "HH:mm" with an empty suffix. In 12-hour mode both are overwritten, so
            // 14:05 shows as "02:05" with "PM" in an English locale.
            tvHourType.setText("");
            if (appPreferences.isFormatTime12h()) {
                tvHour.setText(DateTimeUtils.formatNow(timezoneOffset, "hh:mm"));
                tvHourType.setText(DateTimeUtils.formatNow(timezoneOffset, "a"));
            }

            tvSummary.setText(WeatherUtils.translateSummary(currently.getSummary(), context));
            tvAddressName.setText(address.getAddressName());
            // In Fahrenheit mode the daily values are rounded and shown as they arrive, so 71.6
            // shows as 72. Otherwise the large figures go through formatTemperature and the small
            // ones through toCelsius before rounding.
            if (appPreferences.isFahrenheitTemperature()) {
                tvTempMax.setText(String.format("%d", Math.round(today.getTemperatureMax())));
                tvTempMin.setText(String.format("%d", Math.round(today.getTemperatureMin())));

                tvMinTemperature.setText(String.format("%d", Math.round(today.getTemperatureMin())));
                tvMaxTemperature.setText(String.format("%d", Math.round(today.getTemperatureMax())));

                tvTempMinUnit.setText("F");
                tvTempMaxUnit.setText("F");
            } else {
                tvTempMax.setText(WeatherUtils.formatTemperature(today.getTemperatureMax()));
                tvTempMin.setText(WeatherUtils.formatTemperature(today.getTemperatureMin()));

                tvMinTemperature.setText(String.format("%d", Math.round(WeatherUtils.toCelsius(today.getTemperatureMin()))));
                tvMaxTemperature.setText(String.format("%d", Math.round(WeatherUtils.toCelsius(today.getTemperatureMax()))));

                tvTempMinUnit.setText("C");
                tvTempMaxUnit.setText("C");
            }

            String wind = WeatherUtils.formatWindSpeed(context, currently.getWindSpeed());
            String bearing = WeatherUtils.formatWindBearing(currently.getWindBearing(), context);
            tvWind.setText(wind + ", " + bearing);

            String precipType = WeatherUtils.getPrecipTypeText(context, currently.getPrecipType());
            String precipProbability = WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
            // With type "Rain" and probability "40%" this gives "(Rain) 40%". trim() drops the
            // trailing space when the probability text is empty.
            precipType = ("(" + precipType + ") " + precipProbability).trim();

            tvRainProbability.setText(precipType);

        } catch (Exception ex) {
            dismissDialog();
            Logger.logError(ex);
        }
        adjustBackgroundHeight();

    }

    /**
     * Waits 250 ms, then posts to rlContainer's queue so the height is read after a layout pass.
     * The background image is then set to that measured height. The null check covers calls that
     * arrive after unbindViews() has cleared the fields.
     */
    private void adjustBackgroundHeight() {
        new Handler().postDelayed(() -> {
            if (rlContainer == null) return;
            rlContainer.post(() -> {
                int height = rlContainer.getMeasuredHeight();
                Logger.logDebug("height: " + height);
                // A height of zero means no layout has happened yet, so 600 px is used instead to
                // give the image a size.
                if (height <= 0) {
                    height = 600;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivBackgroundWeatherNews.getLayoutParams();
                params.height = height;
                ivBackgroundWeatherNews.setLayoutParams(params);
            });
        }, 250);

    }

    /**
     * Returns the daily entry whose date equals today's date in the forecast's timezone. If none
     * matches it returns the first entry, and it returns null when the entity is absent or an
     * exception occurs, including the one thrown for an empty list.
     */
    private DataDay findTodayData() {
        DataDay todayData = null;
        if (weatherEntity == null) return todayData;
        try {
            List<DataDay> week = weatherEntity.getDaily().getData();

            for (int i = 0; i < week.size(); i++) {
                // Day times are in seconds, hence the factor of 1000. Both sides are formatted as
                // day-month-year in the forecast's timezone, so "today" means the location's date,
                // not the device's.
                String dayDate = AppUtils.formatDateInTimezone(week.get(i).getTime() * 1000L, weatherEntity.getTimezone(), "dd-MM-yyyy");
                String todayDate = AppUtils.formatDateInTimezone(
                        System.currentTimeMillis(),
                        weatherEntity.getTimezone(),
                        "dd-MM-yyyy"
                );
                if (dayDate.equals(todayDate)) {
                    return week.get(i); // Found today data
                }
            }
            return week.get(0); // Fall back to the first day
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return todayData;
    }


    /**
     * Stops LockScreenService only when it is running. A failure to stop it is printed and then
     * ignored.
     */
    private void stopLockScreenService(){
        if (WeatherUtils.isServiceRunning(context, LockScreenService.class)) {
            try {
                // Stop lock screen service
                context.stopService(new Intent(context, LockScreenService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while the dialog is showing, and nulls the reference so later calls do nothing.
     * The listener passed to show() fires from here.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Stops the lock-screen service, then starts MainActivity only when the app is not already in
     * the foreground.
     */
    private void openMainApp() {
        stopLockScreenService();
        if (!BaseApplication.isInForeground()) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
            // reuses an existing MainActivity and drops any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The first tap only counts. The second and every later tap open the app and close the dialog.
     */
    @OnClick(R.id.iv_background_weather_news)
    void onClickContainer() {
        containerClickCount++;
        if(containerClickCount >= 2){
            openMainApp();
            dismissDialog();
        }
    }


    /**
     * Closes the dialog first, then starts MainActivity with an OPEN_APP_SETTINGS extra only when
     * the app is in the background. The nav-menu event is posted either way, for a MainActivity
     * that is already running.
     */
    @OnClick(R.id.tv_link_app_settings)
    void onOpenAppSettings() {
        stopLockScreenService();
        dismissDialog();
        if (!BaseApplication.isInForeground()) {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("OPEN_APP_SETTINGS", "OPEN_APP_SETTINGS");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        EventBus.getDefault().post(WeatherEvent.OPEN_NAV_MENU);
    }

    @OnClick(R.id.btn_got_it)
    void onGotIt() {
        dismissDialog();
    }

    /**
     * Opens or surfaces the app, then closes the dialog.
     */
    @OnClick(R.id.btn_more_details)
    void onMoreDetails() {
        openMainApp();
        dismissDialog();
    }
}
