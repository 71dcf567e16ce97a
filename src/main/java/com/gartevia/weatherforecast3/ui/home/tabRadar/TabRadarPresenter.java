/*
 * Decides how the radar tab reacts to a new address and to unit or format setting changes. With no
 * address or no network the content is hidden. Otherwise it is shown and the title refreshed, and
 * the page is loaded or, after setInitialLoad(true), only re-centred. Setting events arrive from
 * EventBus on the main thread between attach and detach.
 */
package com.gartevia.weatherforecast3.ui.home.tabRadar;

import android.content.Context;
import android.view.View;

import com.utils.AppUtils;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.obralix.weathersdk.models.Address;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabRadarPresenter extends BasePresenter<TabRadarContract.RadarViewContract> implements TabRadarContract.RadarPresenterContract {
    /**
     * False until the view reports a finished load; it chooses between loadRadarPage and
     * moveRadarToPosition.
     */
    private boolean initialLoad;

    @Override
    public void attach(Context context) {
        super.attach(context);
        // Registered in attach and unregistered in detach, so events reach the presenter only
        // while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public void onAddressChanged(Address address) {
        // Without an attached view there is nothing to update, so the change is dropped.
        if (getView() == null) {
            return;
        }

        if (address == null || !AppUtils.isNetworkAvailable(context)) {
            getView().setContentVisibility(View.GONE);
        } else {
            getView().setContentVisibility(View.VISIBLE);
            getView().updateRadarTypeTitle(address);
            if (!initialLoad) {
                getView().loadRadarPage();
            } else {
                getView().moveRadarToPosition();
            }
        }
    }

    @Override
    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings messageEventSettings) {
        if (messageEventSettings != null) {
            // Only the four unit and format events reapply the overlay; other events are ignored.
            switch (messageEventSettings.event) {
                case TEMPERATURE_UNIT_CHANGED:
                case WIND_SPEED_UNIT_CHANGED:
                case PRESSURE_FORMAT_CHANGED:
                case PRECIPITATION_FORMAT_CHANGED:
                    getView().onSettingsChanged();
                    break;
            }
        }
    }
}
