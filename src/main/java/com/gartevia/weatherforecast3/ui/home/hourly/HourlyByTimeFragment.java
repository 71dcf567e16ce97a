/*
 * Shows one day's hourly forecast for a saved place, in a screen with its own toolbar, header and
 * loading bar. newInstance stores the place id and the day in the arguments. initData places a
 * child HourlyFragment in the container, sets up the toolbar, and passes the arguments to
 * HourlyPresenter. The presenter then calls back showAddress with the header texts and showHourly
 * with the loaded hours. showHourly forwards those hours to the child found in the container. A
 * dark background overlay is shown or hidden according to a preference.
 */
package com.gartevia.weatherforecast3.ui.home.hourly;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyFragment;
import com.gartevia.weatherforecast3.util.FragmentNavigator;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;
import com.obralix.weathersdk.models.weather.Hourly;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HourlyByTimeFragment extends CachedPresenterFragment<HourlyContract.Presenter> implements HourlyContract.HourlyByTimeView {


    @BindView(R.id.toolbar_hourly)
    Toolbar toolbar;

    @BindView(R.id.tv_address_name)
    TextView tvAddressName;

    @BindView(R.id.tv_hourly_time)
    TextView tvTime;

    @BindView(R.id.material_progress_bar)
    MaterialProgressBar materialProgressBar;

    @BindView(R.id.iv_dark_background)
    ImageView ivDarkBackground;

    /**
     * The two keys must match the ones HourlyPresenter.loadArguments reads back.
     */
    public static HourlyByTimeFragment newInstance(long addressId, DataDay dataDay) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        args.putParcelable("DATA_DAY", dataDay);
        HourlyByTimeFragment fragment = new HourlyByTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hourly_by_time_fragment;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initData() {
        if (getActivity() == null) return;
        // The child must be in the container before the presenter loads, since showHourly finds it
        // there by container id.
        FragmentNavigator.showFragment(HourlyFragment.newInstance(), true, getChildFragmentManager(), R.id.container);

        setupToolbar();

        // Passing the arguments starts the presenter's header update and weather loading.
        if (getPresenter() != null) {
            getPresenter().loadArguments(getArguments());
        }

        // The preference is read on every initData call, so the overlay follows the current
        // setting.
        if (AppPreferences.getInstance().isDarkBackgroundEnabled()) {
            ivDarkBackground.setVisibility(View.VISIBLE);
        } else {
            ivDarkBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Views are null after unbind, so late loading callbacks are ignored.
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
    }

    private void setupToolbar() {

        // Toolbar setup is skipped when the fragment is detached or the host is not an
        // AppCompatActivity.
        if (getActivity() == null || !(getActivity() instanceof AppCompatActivity)) return;
        ((AppCompatActivity) getActivity()).setSupportActionBar((toolbar));
        // The navigation icon hands off to the host's back handling.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return HourlyPresenter.class;
    }

    @Override
    public void showHourly(Hourly hourly, Address address) {
        // Null or empty hourly data leaves the child's list as it was.
        if (hourly != null && !WeatherUtils.isEmpty(hourly.getData())) {
            try {
                Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.container);
                if (currentFragment != null && currentFragment instanceof HourlyFragment) {
                    // The place's list gives the child its zone and moon phase; the day's hours then replace it.
                    ((HourlyFragment) currentFragment).setAddress(address);
                    ((HourlyFragment) currentFragment).showHourly(hourly.getData(), 1);
                }
            } catch (Exception e) {
                // Failures while finding or updating the child are logged, not rethrown.
                Logger.logException(e);
            }
        }
    }

    @Override
    public void showAddress(String address, String time) {
        // The texts are set only when both views are bound.
        if (tvAddressName != null && tvTime != null) {
            tvAddressName.setText(address);
            tvTime.setText(time);
        }
    }
}
