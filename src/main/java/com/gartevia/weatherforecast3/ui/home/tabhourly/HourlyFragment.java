/*
 * Shows a location's hourly forecast as a vertical RecyclerView list and serves as the view side
 * of HourlyContract. A caller passes an Address to setAddress, and the presenter picks out the
 * timezone, the first day's moon phase and the hourly data. The presenter then calls back
 * showTimezone, showMoonPhase and showHourly, each of which updates the one HourlyAdapter. The
 * fragment also listens on the default EventBus on the main thread and scrolls the list to the top
 * when asked.
 */
package com.gartevia.weatherforecast3.ui.home.tabhourly;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyContract.HourlyPresenter;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyContract.HourlyView;
import com.gartevia.weatherforecast3.ui.home.tabhourly.adapter.HourlyAdapter;
import com.gartevia.weatherforecast3.util.ResourceUtil;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.DataHour;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlyFragment extends CachedPresenterFragment<HourlyPresenter> implements HourlyView {

	/**
	 * Assigned by HourlyFragment_ViewBinding and set back to null on unbind.
	 */
	@BindView(R.id.rvHour) RecyclerView rvHour;
	/**
	 * Created empty in initViews and filled by showHourly; timezone and moon phase reach it
	 * through separate calls.
	 */
	private HourlyAdapter adapter;

	public static HourlyFragment newInstance() {
		return new HourlyFragment();
	}

	/**
	 * Names HourlyPresenterImpl as the presenter type for the cached-presenter base class.
	 */
	@Override protected Class<? extends BasePresenter> getPresenterClass() {
		return HourlyPresenterImpl.class;
	}

	@Override public int getLayoutResId() {
		return R.layout.fragment_list_hourly;
	}

	/**
	 * Registers on the default EventBus here and unregisters in onDestroyView(), so registration and removal
	 * stay paired across the fragment's life.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override public void initViews(View rootView) {
		adapter = new HourlyAdapter(getActivity(), new ArrayList<>());
	}

	/**
	 * Reads adapter, so it relies on initViews having run first.
	 */
	@Override public void initData() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.isAutoMeasureEnabled();
		rvHour.setLayoutManager(linearLayoutManager);
		// With nested scrolling off, the list does not share scroll gestures with an enclosing
		// nested-scrolling parent.
		rvHour.setNestedScrollingEnabled(false);
		rvHour.setAdapter(adapter);
	}

	public void setAddress(Address address) {
		// Before a presenter exists, the address is dropped rather than queued.
		if (getPresenter() != null) {
			getPresenter().loadAddress(address);
		}
	}

	@Override public void showHourly(List<DataHour> hours, int displayMode) {
		ViewGroup.MarginLayoutParams marginLayoutParams =
				(ViewGroup.MarginLayoutParams) rvHour.getLayoutParams();
		// Mode 0 gives 10 dp side margins converted to pixels, and any other mode removes them;
		// the presenter in this package passes only 0.
		if (displayMode == 0) {
			marginLayoutParams.leftMargin =
					marginLayoutParams.rightMargin = ResourceUtil.dpToPx(10);
		} else {
			marginLayoutParams.leftMargin =
					marginLayoutParams.rightMargin = 0;
		}
		// Re-applying the params makes the changed margins take effect.
		rvHour.setLayoutParams(marginLayoutParams);
		adapter.setDisplayMode(displayMode);
		adapter.replaceItems(hours);
	}

	@Override public void showMoonPhase(double moonPhase) {
		adapter.setMoonPhase(moonPhase);
	}

	@Override public void showTimezone(String timezone) {
		adapter.setTimeZone(timezone);
	}

	// Subscribe events

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEventSettings(MessageEventSettings event) {
		// Only SCROLL_TAB_NOW_TO_TOP is handled; the null check on rvHour covers events that
		// arrive after unbind has cleared the field.
		if (event != null) {
			if (event.event == EventSettings.SCROLL_TAB_NOW_TO_TOP) {
				if (rvHour != null) {
					rvHour.scrollToPosition(0);
				}
			}
		}
	}

}
