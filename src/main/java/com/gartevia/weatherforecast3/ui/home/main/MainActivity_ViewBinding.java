/*
 * Binds MainActivity's annotated view fields and click handlers to views found under a layout
 * root, and undoes that. The constructor finds each required view by id, casts it to the field's
 * type and stores it on the target. It also gives the title and location views click listeners
 * that call onClickTitle and onClickLocation. unbind clears every field and both listeners, and
 * may run only once.
 */
package com.gartevia.weatherforecast3.ui.home.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.gartevia.weatherforecast3.ui.customviews.NonSwipeViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null then marks the bindings as cleared.
     */
    private MainActivity target;

    /**
     * Kept separately so unbind can still remove their listeners after the target's fields are
     * nulled.
     */
    private View viewTitle;
    private View viewLocation;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Throws if the id is missing from the layout; the message names both the field and the
        // click method tied to it.
        view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onClickTitle'");
        target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        viewTitle = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap runs onClickTitle once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTitle();
            }
        });
        target.rllSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rllSplash'", RelativeLayout.class);
        target.ivBackGroundHome = Utils.findRequiredViewAsType(source, R.id.ivHome, "field 'ivBackGroundHome'", ImageView.class);
        target.rlBannerBottom = Utils.findRequiredViewAsType(source, R.id.rl_banner_bottom, "field 'rlBannerBottom'", RelativeLayout.class);
        target.flProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'flProgress'", FrameLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", NonSwipeViewPager.class);
        target.smartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'smartTabLayout'", SmartTabLayout.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivLocation, "field 'ivLocation' and method 'onClickLocation'");
        target.ivLocation = Utils.castView(view, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
        viewLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLocation();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.toolbar = null;
        target.tvTitle = null;
        target.rllSplash = null;
        target.ivBackGroundHome = null;
        target.rlBannerBottom = null;
        target.flProgress = null;
        target.viewPager = null;
        target.smartTabLayout = null;
        target.tvNoData = null;
        target.ivLocation = null;

        // Removing the listeners keeps the views from calling into the released activity.
        viewTitle.setOnClickListener(null);
        viewTitle = null;
        viewLocation.setOnClickListener(null);
        viewLocation = null;
    }
}
