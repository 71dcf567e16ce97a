/*
 * Runs the navigation drawer: the list of saved addresses, the toggles for background features and
 * the menu rows. User actions go to the presenter returned by getPresenter. The presenter answers
 * through the NavigationView methods here, which set toggle states, fill the address list and
 * select addresses. Address selections, refresh requests and drawer closing reach the main screen
 * through the WeatherCallback given to setMainCallbacks, and each of these is skipped while no
 * callback is set. updateAutoStartPrompt either shows the auto-start row or posts an EventBus
 * event that shows a warning icon elsewhere, and screens opened for a result report back through
 * onActivityResult.
 */
package com.gartevia.weatherforecast3.ui.home.navigation;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.home.main.MainPresenter;
import com.gartevia.weatherforecast3.ui.home.main.WeatherCallback;
import com.gartevia.weatherforecast3.ui.home.navigation.NavigationContract;
import com.gartevia.weatherforecast3.ui.home.navigation.adapter.NavAddressAdapter;
import com.gartevia.weatherforecast3.ui.home.navigation.unitsetting.UnitSettingsDialogFragment;
import com.gartevia.weatherforecast3.ui.locations.manager.ManagerLocationsActivity;
import com.gartevia.weatherforecast3.ui.radar.RadarActivity;
import com.gartevia.weatherforecast3.ui.widget_guide.AppWidgetsGuideActivity;
import com.gartevia.weatherforecast3.util.AppUtils;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ads.AppShareHelper;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends CachedPresenterFragment<NavigationContract.NavigationPresenter>
        implements CompoundButton.OnCheckedChangeListener, BaseAdapter.OnItemClickListener,
        NavigationContract.NavigationView {

    @BindView(R.id.lnl_more)
    LinearLayout lnlMore;
    @BindView(R.id.iv_auto_start_info)
    View ivAutoStartInfo;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_more)
    TextView tvMoreAddress;
    @BindView(R.id.tg_daily_weather_news)
    ToggleButton tgDailyWeatherNews;
    @BindView(R.id.tg_daily_notification)
    ToggleButton tgDailyNotification;
    @BindView(R.id.tg_notifi_ongoing)
    ToggleButton tgNotifiOngoing;
    @BindView(R.id.tg_dark_background)
    ToggleButton tgDarkBackground;
    @BindView(R.id.tg_lock_screen)
    ToggleButton tgLockScreen;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.lnl_get_full_version)
    LinearLayout lnlGetFullVersion;
    @BindView(R.id.rl_auto_start_manager)
    RelativeLayout rllAutoStartManager;
    @BindView(R.id.lnl_rate)
    LinearLayout lnlRate;
    @BindView(R.id.rll_weather_radar)
    RelativeLayout rllWeatherRadar;

    /**
     * Created empty in initViews and attached to rvAddress in initData. Most methods check it for
     * null first, because it does not exist before initViews.
     */
    private NavAddressAdapter addressAdapter;
    /**
     * Null until setMainCallbacks is called. Every use checks for null.
     */
    private WeatherCallback mainCallbacks;
    /**
     * Holds the flag last passed to onAddressSelected. Only showAddressWithState can set it to
     * true.
     */
    private boolean homeAddressSelected = false;

    /**
     * Set when the warning icon on the main screen is shown instead of the auto-start row. While
     * it is set, updateAutoStartPrompt leaves the row as it is.
     */
    private boolean autoStartWarningShown = false;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return NavigationPresenter.class;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_navigation_drawer;
    }

    @Override
    public void initViews(View view) {
        // Starts with an empty list, which showAddresses later replaces.
        addressAdapter = new NavAddressAdapter(getActivity(), new ArrayList<>(), this);
    }

    @Override
    public void initData() {
        // The auto-start row is hidden at start. updateAutoStartPrompt decides later whether to show
        // it.
        if (rllAutoStartManager != null) {
            rllAutoStartManager.setVisibility(View.GONE);
        }

        // Once these listeners are set, a setChecked call from a show…State method that changes a
        // toggle also reaches onCheckedChanged, and through it the presenter's setter.
        tgDailyNotification.setOnCheckedChangeListener(this);
        tgNotifiOngoing.setOnCheckedChangeListener(this);
        tgDarkBackground.setOnCheckedChangeListener(this);
        tgLockScreen.setOnCheckedChangeListener(this);
        tgDailyWeatherNews.setOnCheckedChangeListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.isAutoMeasureEnabled();
        rvAddress.setLayoutManager(mLayoutManager);
        rvAddress.setNestedScrollingEnabled(false);
        rvAddress.setAdapter(addressAdapter);

        // The full-version row is hidden when BuildFlags.LOGGING_ENABLED is set.
        if (BuildFlags.LOGGING_ENABLED) {
            lnlGetFullVersion.setVisibility(View.GONE);
        }

        if (BuildFlags.ADS_ENABLED) {
            // With ads enabled, radar is the first tab of MainPagerAdapter, so the drawer row for
            // it is hidden.
            rllWeatherRadar.setVisibility(View.GONE);
        }
        // This can only hide the rate row. It never shows it again.
        updateRateVisibility();
    }

    @Override
    public void updateAutoStartPrompt() {
        // When none of the four background features is on, the row is hidden, the warning flag is
        // cleared and HIDE_ICON_WARNING is posted, whatever state came before.
        if (!AppPreferences.getInstance().isOnGoingNotification() && !AppPreferences.getInstance().isDailyNotification()
                && !AppPreferences.getInstance().isLockScreenEnabled() && !WeatherUtils.isBackgroundFeatureEnabled(getActivity())) {
            Logger.debug("RETURN when do not any background running function have enabled");
            if (rllAutoStartManager != null) {
                rllAutoStartManager.setVisibility(View.GONE);
            }
            this.autoStartWarningShown = false;

            EventBus.getDefault().post(new EventPayload(WeatherEvent.HIDE_ICON_WARNING));
            return;
        }

        //Do not need to show option when warning have shown
        if (autoStartWarningShown || rllAutoStartManager.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean showEnableAutoStart = AppUtils.shouldShowEnableAutoStart(getActivity());
        if (showEnableAutoStart) {
            Logger.info("shouldShowEnableAutoStart");
            // When both checks pass, the icon takes the place of the row. When only the first
            // passes, the row is shown and the icon is hidden.
            boolean powerSaveWhitelistExcludingIdle = AppUtils.shouldShowWarningIcon(getActivity());
            if (powerSaveWhitelistExcludingIdle) {
                rllAutoStartManager.setVisibility(View.GONE);
                this.autoStartWarningShown = true;
                EventBus.getDefault().post(new EventPayload(WeatherEvent.SHOW_ICON_WARNING));
            } else {
                rllAutoStartManager.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventPayload(WeatherEvent.HIDE_ICON_WARNING));
            }
        } else {
            this.autoStartWarningShown = false;
            rllAutoStartManager.setVisibility(View.GONE);
            //Send action hide icon
            EventBus.getDefault().post(new EventPayload(WeatherEvent.HIDE_ICON_WARNING));
        }
    }

    @OnClick(2131296526)
    void showDialogAutoStartManager() {
        // The listener hides the row and the icon but leaves autoStartWarningShown as it is.
        AppUtils.showAutoStartManagerDialog(getContext(), (dialog, which) -> {
            rllAutoStartManager.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventPayload(WeatherEvent.HIDE_ICON_WARNING));
        });
    }

    @Override
    public void showDailyNotificationState(boolean isDailyNotificationEnabled) {
        // The four show…State methods only set the toggle. Any change is sent back to the
        // presenter through onCheckedChanged.
        tgDailyNotification.setChecked(isDailyNotificationEnabled);
    }

    @Override
    public void showOngoingNotificationState(boolean isOngoingNotificationEnabled) {
        tgNotifiOngoing.setChecked(isOngoingNotificationEnabled);
    }

    @Override
    public void showLockScreenState(boolean isLockScreenEnabled) {
        tgLockScreen.setChecked(isLockScreenEnabled);
    }

    @Override
    public void showDarkBackgroundState(boolean isDarkBackgroundEnabled) {
        tgDarkBackground.setChecked(isDarkBackgroundEnabled);
    }

    @Override
    public void setNotificationsEnabled(boolean areNotificationsEnabled) {
        // Covers only the two notification toggles. Lock screen, dark background and weather news
        // stay enabled.
        tgNotifiOngoing.setEnabled(areNotificationsEnabled);
        tgDailyNotification.setEnabled(areNotificationsEnabled);
    }

    @Override
    public void showAddresses(List<Address> addresses) {
        if (addressAdapter != null) {
            // The whole list is replaced, not merged.
            addressAdapter.replaceItems(addresses);
        }
    }

    @Override
    public void setMoreAddressesVisibility(int visibility) {
        lnlMore.setVisibility(visibility);
    }

    @Override
    public void updateAddress(Address address) {
        addressAdapter.updateAddress(address);
    }

    @Override
    public void showAddressWithState(Address address, boolean homeAddress) {
        // With no callback attached, the selection is dropped and the flag keeps its old value.
        if (mainCallbacks != null) {
            homeAddressSelected = homeAddress;
            mainCallbacks.onAddressSelected(address, homeAddressSelected);
        }
    }

    @Override
    public void refreshAddressRows() {
        if (addressAdapter != null) {
            addressAdapter.refreshRows();
        }
    }

    @Override
    public void refreshMainScreen() {
        if (mainCallbacks != null) {
            mainCallbacks.onRefreshRequested();
        }
    }

    @Override
    public void showDailyWeatherNewsState(boolean isDailyWeatherNewsEnabled) {
        tgDailyWeatherNews.setChecked(isDailyWeatherNewsEnabled);
    }

    @Override
    public void showVersion(String message) {
        tvVersion.setText(message);
    }

    @Override
    public void showAddressId(Long addressId) {
        // The id is delivered only when the host activity is RadarActivity. In any other host it
        // is ignored.
        if (getActivity() instanceof RadarActivity) {
            ((RadarActivity) getActivity()).setAddressId(addressId);
        }
    }

    @Override
    public void updateRateVisibility() {
        // Reads a static flag on MainPresenter, so dismissing the rate prompt there hides this row
        // the next time this method runs.
        if (MainPresenter.rateDismissed) {
            lnlRate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // Without a presenter the toggle keeps its new checked state, but nothing is saved.
        if (switchView == null || getPresenter() == null) {
            return;
        }
        // Each toggle id goes to its own presenter setter. Any other id is ignored.
        switch (switchView.getId()) {
            case R.id.tg_daily_notification:
                getPresenter().setDailyNotificationEnabled(isChecked);
                break;

            case R.id.tg_daily_weather_news:
                getPresenter().setDailyWeatherNewsEnabled(isChecked);
                break;

            case R.id.tg_dark_background:
                getPresenter().setDarkBackgroundEnabled(isChecked);
                break;

            case R.id.tg_lock_screen:
                getPresenter().setLockScreenEnabled(isChecked);
                break;

            case R.id.tg_notifi_ongoing:
                getPresenter().setOngoingNotificationEnabled(isChecked);
                break;

            default:
                break;
        }
    }

    /**
     * 112 and 113 come back from screens opened for a result (113 is the location manager). 888
     * comes from the radar screen. 1112 answers the overlay permission request of the lock screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() == null) {
            return;
        }

        switch (requestCode) {
            case 112:
            case 113:
                // Both codes go to one presenter method, which receives requestCode to tell them
                // apart.
                getPresenter().onLocationsResult(data, requestCode);
                break;

            case 1112:
                getPresenter().onOverlayPermissionResult();
                break;

            case 888:
                if (mainCallbacks != null) {
                    // The drawer is closed before the radar result is passed on.
                    mainCallbacks.closeDrawer();
                }
                getPresenter().onRadarResult(data);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.lnl_more)
    void onClickMoreAddress() {
        if (getPresenter() == null || addressAdapter == null) {
            return;
        }
        // Three rows count as the collapsed state, and any other count as expanded. For example, 3
        // rows turn the arrow to 180 degrees, set the label to the less text and ask the presenter
        // to expand. 5 rows, or 2, take the collapse path.
        if (addressAdapter.getItemCount() == 3) {
            ivMore.setRotation(180);
            tvMoreAddress.setText(R.string.txt_less);
            getPresenter().expandAddresses();
        } else {
            ivMore.setRotation(0);
            tvMoreAddress.setText(getString(R.string.txt_more));
            getPresenter().collapseAddresses();
        }
    }

    @OnClick(2131296562)
    public void onClickHome() {
        if (addressAdapter == null || WeatherUtils.isEmpty(addressAdapter.getItems())) {
            return;
        }
        Address address = addressAdapter.getItems().get(0);
        getPresenter().selectAddress(address);
        if (mainCallbacks != null) {
            homeAddressSelected = false;
            mainCallbacks.onAddressSelected(address, homeAddressSelected);
        }
    }

    @OnClick(2131296438)
    void onClickAutoStartInfo() {
        if (getActivity() == null) {
            return;
        }
        DialogUtils.applyTextSizes(new MaterialDialog.Builder(getActivity())
                .content(R.string.lbl_enable_auto_start_content)
                .positiveText(R.string.lbl_ok_got_it)
                .build()).show();
    }

    @OnClick({R.id.lnl_share, R.id.lnl_languages_settings, R.id.lnl_get_full_version, R.id.lnl_location, R.id.lnl_rate,
            R.id.lnl_more_app, R.id.lnl_weather_widgets, R.id.lnl_report_problem, R.id.lnl_unit_settings, R.id.rll_weather_radar})
    void onClickNavigation(View view) {
        // Every menu click first calls closeDrawer on the main screen, if one is attached.
        if (view == null || getActivity() == null || getPresenter() == null) {
            return;
        }
        if (mainCallbacks != null) {
            mainCallbacks.closeDrawer();
        }

        switch (view.getId()) {
            case R.id.lnl_location:
                Intent intent = new Intent(getActivity(), ManagerLocationsActivity.class);
                // The result comes back to onActivityResult with code 113 and goes on to
                // onLocationsResult.
                startActivityForResult(intent, 113);
                break;

            case R.id.lnl_rate:
                AppShareHelper.openFreeStore(getActivity());
                break;

            case R.id.lnl_more_app:
                AppShareHelper.openMoreApps(getActivity());
                break;

            case R.id.lnl_get_full_version:
                AppShareHelper.openProStore(getActivity());
                break;

            case R.id.lnl_weather_widgets:
                Intent iWidget = new Intent(getActivity(), AppWidgetsGuideActivity.class);
                startActivity(iWidget);
                break;

            case R.id.lnl_languages_settings:
                getPresenter().openLanguageSettings();
                break;

            case R.id.lnl_unit_settings:
                showUnitSettingsDialog();
                break;

            case R.id.lnl_report_problem:
                AppShareHelper.sendFeedback(getActivity());
                break;

            case R.id.lnl_share:
                AppShareHelper.shareApp(getActivity());
                break;

            case R.id.rll_weather_radar:
                // Launched after 300 ms. The activity is checked again because the fragment can be
                // detached by then. FLAG_ACTIVITY_SINGLE_TOP reuses the radar screen if it is
                // already on top. The result returns with code 888, and the ADDRESS_ID extra uses
                // the same key that handleAddressIntent reads.
                new Handler().postDelayed(() -> {
                    if (getActivity() != null) {
                        Intent intentRadar = new Intent(getActivity(), RadarActivity.class);
                        intentRadar.putExtra("ADDRESS_ID", getPresenter().getAddressId());
                        intentRadar.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intentRadar, 888);
                    }
                }, 300);
                break;
        }
    }

    private void showUnitSettingsDialog() {
        if (getActivity() == null) {
            return;
        }
        // The dialog is shown after 500 ms, with a transaction built then, so a dialog shown by an
        // earlier tap in the meantime is found and removed.
        new Handler().postDelayed(() -> {
            if (getActivity() == null) {
                return;
            }
            // The transaction and the lookup are done inside the delayed task, so they see the
            // fragment manager as it is at that moment.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Putting it on the back stack lets back press undo the transaction that shows the
            // dialog.
            ft.addToBackStack(null);
            UnitSettingsDialogFragment.newInstance().show(ft, "dialog");
        }, 500);
    }

    /**
     * Until this is called, address selection, refresh requests and drawer closing never reach the
     * main screen.
     */
    public void setMainCallbacks(WeatherCallback mainCallbacks) {
        this.mainCallbacks = mainCallbacks;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (addressAdapter == null || WeatherUtils.isEmpty(addressAdapter.getItems())) {
            return;
        }
        // position indexes the adapter's items directly. The presenter records the choice, and the
        // main screen is told with the home flag false.
        Address address = addressAdapter.getItems().get(position);
        if (getPresenter() != null) {
            getPresenter().selectAddress(address);
        }
        if (mainCallbacks != null) {
            homeAddressSelected = false;
            mainCallbacks.onAddressSelected(address, false);
        }
    }

    public void loadAddresses(boolean fresh) {
        // fresh is passed through unchanged. Nothing happens without a presenter.
        if (getPresenter() != null) {
            getPresenter().loadAddresses(fresh);
        }
    }

    public void handleAddressIntent(Intent intent) {
        if (intent != null && intent.hasExtra("ADDRESS_ID")) {
            // Because hasExtra was checked, the 0 default comes back only if the extra is not
            // stored as a long.
            long idAddress = intent.getLongExtra("ADDRESS_ID", 0);
            getPresenter().setAddressId(idAddress);
        }
    }
}
