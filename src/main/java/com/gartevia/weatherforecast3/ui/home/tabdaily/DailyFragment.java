/*
 * Hosts the daily forecast list, a RecyclerView backed by a DailyAdapter, with DailyPresenterImpl
 * as its presenter. Callers pass addresses to updateAddress, and the presenter answers through
 * showTimezone, showMoonPhase and showDailyData. Each of those calls forwards straight into the
 * adapter. The fragment also listens on the default EventBus for settings messages so the list can
 * be scrolled back to its first row.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.home.tabdaily.adapter.DailyAdapter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataDay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyFragment extends CachedPresenterFragment<DailyContract.DailyPresenter> implements DailyContract.DailyView {
    @BindView(R.id.rv_day)
    RecyclerView rvDaily;

    private DailyAdapter adapter;

    public static DailyFragment newInstance() {
        Bundle bundle = new Bundle();
        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return DailyPresenterImpl.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initViews(View view) {
        // The adapter starts with an empty list, and initData attaches it to the RecyclerView. It
        // must therefore exist before initData runs and before any show call reaches it.
        adapter = new DailyAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public void initData() {
        LinearLayoutManager llm;
        llm = new LinearLayoutManager(getActivity());
        llm.isAutoMeasureEnabled();
        rvDaily.setLayoutManager(llm);
        // Turning nested scrolling off stops the RecyclerView from passing its scroll distance to
        // a nested-scrolling parent.
        rvDaily.setNestedScrollingEnabled(false);
        rvDaily.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_day;
    }

    public void updateAddress(Address address) {
        // When no presenter is attached yet, the address is dropped rather than queued.
        if (getPresenter() != null) {
            getPresenter().updateAddress(address);
        }
    }

    @Override
    public void showDailyData(List<DataDay> days) {
        adapter.replaceItems(days);
    }

    @Override
    public void showMoonPhase(double moonPhases) {
        adapter.setMoonPhase(moonPhases);
    }

    @Override
    public void showTimezone(String timezone) {
        adapter.setTimezone(timezone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        // Only SCROLL_TAB_NOW_TO_TOP acts here. rvDaily is checked because registration begins in
        // onCreate, before the view is bound.
        if (event != null && event.event == EventSettings.SCROLL_TAB_NOW_TO_TOP) {
            if (rvDaily != null) {
                rvDaily.scrollToPosition(0);
            }
        }
    }
}
