/*
 * Wires NavigationDrawerFragment to its layout. The constructor finds each required view, stores
 * it in the fragment's field, and gives fourteen views a debounced click listener that calls back
 * into the fragment. Every clickable view is kept in clickViews so that unbind can strip the
 * listeners after nulling the fields. unbind may run only once, and the fragment must not touch
 * its bound fields afterwards, because they are null.
 */
package com.gartevia.weatherforecast3.ui.home.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

/**
 * Binds the 15 views and the click handlers of NavigationDrawerFragment (layout
 * fragment_navigation_drawer). The handlers annotated with numeric ids are bound by name:
 * 2131296526 to rl_auto_start_manager, 2131296562 to lnl_home, 2131296438 to iv_auto_start_info.
 * The toggles get their listener from the fragment's initData.
 */
public class NavigationDrawerFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a second call.
     */
    private NavigationDrawerFragment target;
    private View[] clickViews;

    public NavigationDrawerFragment_ViewBinding(final NavigationDrawerFragment target, View source) {
        this.target = target;

        // click returns the view it wired, so one lookup serves both the handler and the field,
        // and castView then checks the view's type.
        View more = click(source, R.id.lnl_more, "method 'onClickMoreAddress'", v -> target.onClickMoreAddress());
        target.lnlMore = Utils.castView(more, R.id.lnl_more, "field 'lnlMore'", LinearLayout.class);
        View info = click(source, R.id.iv_auto_start_info, "method 'onClickAutoStartInfo'", v -> target.onClickAutoStartInfo());
        // Assigned with no cast, so the field's declared type has to accept a plain View.
        target.ivAutoStartInfo = info;
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.tvMoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMoreAddress'", TextView.class);
        target.tgDailyWeatherNews = Utils.findRequiredViewAsType(source, R.id.tg_daily_weather_news, "field 'tgDailyWeatherNews'", ToggleButton.class);
        target.tgDailyNotification = Utils.findRequiredViewAsType(source, R.id.tg_daily_notification, "field 'tgDailyNotification'", ToggleButton.class);
        target.tgNotifiOngoing = Utils.findRequiredViewAsType(source, R.id.tg_notifi_ongoing, "field 'tgNotifiOngoing'", ToggleButton.class);
        target.tgDarkBackground = Utils.findRequiredViewAsType(source, R.id.tg_dark_background, "field 'tgDarkBackground'", ToggleButton.class);
        target.tgLockScreen = Utils.findRequiredViewAsType(source, R.id.tg_lock_screen, "field 'tgLockScreen'", ToggleButton.class);
        target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
        View autoStart = click(source, R.id.rl_auto_start_manager, "method 'showDialogAutoStartManager'", v -> target.showDialogAutoStartManager());
        target.rllAutoStartManager = Utils.castView(autoStart, R.id.rl_auto_start_manager, "field 'rllAutoStartManager'", RelativeLayout.class);
        // Order matters: the casts below read slots 2, 4 and 9, which must stay
        // lnl_get_full_version, lnl_rate and rll_weather_radar. Moving an id in this array hands
        // the wrong view to those fields or fails the cast.
        int[] ids = {R.id.lnl_share, R.id.lnl_languages_settings, R.id.lnl_get_full_version, R.id.lnl_location, R.id.lnl_rate,
                R.id.lnl_more_app, R.id.lnl_weather_widgets, R.id.lnl_report_problem, R.id.lnl_unit_settings, R.id.rll_weather_radar};
        // Ten slots hold the ids above and four hold more, info, autoStart and the home row, for
        // 10 + 4 = 14 in all. Every slot must be filled, or unbind would call setOnClickListener
        // on null.
        clickViews = new View[ids.length + 4];
        for (int i = 0; i < ids.length; i++) {
            // onClickNavigation receives the clicked View, so a single handler serves all ten rows
            // and has to tell them apart from that view.
            clickViews[i] = click(source, ids[i], "method 'onClickNavigation'", target::onClickNavigation);
        }
        target.lnlGetFullVersion = Utils.castView(clickViews[2], R.id.lnl_get_full_version, "field 'lnlGetFullVersion'", LinearLayout.class);
        target.lnlRate = Utils.castView(clickViews[4], R.id.lnl_rate, "field 'lnlRate'", LinearLayout.class);
        target.rllWeatherRadar = Utils.castView(clickViews[9], R.id.rll_weather_radar, "field 'rllWeatherRadar'", RelativeLayout.class);
        clickViews[10] = more;
        clickViews[11] = info;
        clickViews[12] = autoStart;
        clickViews[13] = click(source, R.id.lnl_home, "method 'onClickHome'", v -> target.onClickHome());
    }

    /** Finds a required view and wires it to a debounced click handler. */
    private static View click(View source, int id, String desc, final View.OnClickListener handler) {
        View view = Utils.findRequiredView(source, id, desc);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                handler.onClick(v);
            }
        });
        return view;
    }

    @Override
    public void unbind() {
        NavigationDrawerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lnlMore = null;
        target.ivAutoStartInfo = null;
        target.tvVersion = null;
        target.ivMore = null;
        target.tvMoreAddress = null;
        target.tgDailyWeatherNews = null;
        target.tgDailyNotification = null;
        target.tgNotifiOngoing = null;
        target.tgDarkBackground = null;
        target.tgLockScreen = null;
        target.rvAddress = null;
        target.lnlGetFullVersion = null;
        target.rllAutoStartManager = null;
        target.lnlRate = null;
        target.rllWeatherRadar = null;

        // The lambdas capture the fragment, so removing the listeners keeps the views from holding
        // it after unbind.
        for (View view : clickViews) view.setOnClickListener(null);
        clickViews = null;
    }
}
