/*
 * Extends the base drawer binding. After the superclass binds its own views, this class binds
 * lnlWeatherRadar and wires the home entry's click to onClickHome through a debouncing listener.
 * unbind reverses this: it clears the field, detaches the click listener, then hands over to the
 * superclass.
 */
package com.gartevia.weatherforecast3.ui.radar.naivgation;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.home.navigation.NavigationDrawerFragment_ViewBinding;

public class NavigationDrawerRadarFragment_ViewBinding extends NavigationDrawerFragment_ViewBinding {
    private NavigationDrawerRadarFragment target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View homeView;

    public NavigationDrawerRadarFragment_ViewBinding(final NavigationDrawerRadarFragment target, View source) {
        super(target, source);
        this.target = target;

        target.lnlWeatherRadar = Utils.findRequiredViewAsType(source, R.id.lnl_weatherRadar, "field 'lnlWeatherRadar'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.lnl_home, "method 'onClickHome'");
        homeView = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive before it re-enables
        // itself, so a quick double tap reaches onClickHome once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHome();
            }
        });
    }

    @Override
    public void unbind() {
        NavigationDrawerRadarFragment target = this.target;
        // A second unbind finds target null and throws instead of clearing anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lnlWeatherRadar = null;

        homeView.setOnClickListener(null);
        homeView = null;

        // The superclass releases its own bindings last, after this class has cleared its own
        // field and listener.
        super.unbind();
    }
}
