/*
 * Drawer variant for the radar screen. It uses RadarAddressController as its presenter, hides the
 * weather-radar entry once the base data setup has run, and sends taps on the home entry to the
 * presenter's selectHomeAddress.
 */
package com.gartevia.weatherforecast3.ui.radar.naivgation;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.home.navigation.NavigationDrawerFragment;

public class NavigationDrawerRadarFragment extends NavigationDrawerFragment {

    @BindView(R.id.lnl_weatherRadar) LinearLayout lnlWeatherRadar;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return RadarAddressController.class;
    }

    @Override
    public void initData() {
        super.initData();
        lnlWeatherRadar.setVisibility(View.GONE);
    }

    @Override
    @OnClick(R.id.lnl_home)
    public void onClickHome() {
        // A tap that arrives while no presenter is attached is ignored.
        if (getPresenter() != null) {
            getPresenter().selectHomeAddress();
        }
    }
}
