/*
 * Runs the home screen: a side drawer of addresses next to a tabbed pager of forecast pages for
 * one selected address, plus a splash, a loading overlay, a banner area and a title bar. initViews
 * shows the splash, lets the presenter handle the launch intent and registers for EventBus.
 * initData then sets up the toolbar, the drawer width, the pager and the tabs. A picked address
 * reaches onAddressSelected, which after a short delay calls bindAddress to give it to the pager
 * adapter and refresh the background and title. EventBus messages on the main thread recreate or
 * finish the activity, toggle the location button and send the pager back to its first tab.
 */
package com.gartevia.weatherforecast3.ui.home.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.utils.AppUtils;
import com.utils.Prefs;
import com.meteo.weather.forecast.radar.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;
import com.gartevia.weatherforecast3.services.LocationService;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.BaseMvpFragment;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.PresenterActivity;
import com.gartevia.weatherforecast3.ui.customviews.NonSwipeViewPager;
import com.gartevia.weatherforecast3.ui.home.main.pager.MainPagerAdapter;
import com.gartevia.weatherforecast3.ui.home.navigation.NavigationDrawerFragment;
import com.gartevia.weatherforecast3.ui.locations.manager.ManagerLocationsActivity;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.ui.widget_guide.AppWidgetSettingActivity;
import com.gartevia.weatherforecast3.util.Constants;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.ads.AdHelper;
import com.gartevia.weatherforecast3.ads.AnimationType;
import com.obralix.lib.AppState;
import com.obralix.lib.LocaleHelper;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.models.Address;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MainActivity extends PresenterActivity<MainContract.MainPresenter> implements MainContract.MainView, WeatherCallback {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rl_splash)
    RelativeLayout rllSplash;
    @BindView(R.id.ivHome)
    ImageView ivBackGroundHome;
    @BindView(R.id.rl_banner_bottom)
    RelativeLayout rlBannerBottom;
    @BindView(R.id.progress_loading)
    FrameLayout flProgress;
    @BindView(R.id.pager)
    NonSwipeViewPager viewPager;
    @BindView(R.id.smartTabLayout)
    SmartTabLayout smartTabLayout;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;

    /**
     * Created in initData and null before then, so each user checks it first; it also holds the
     * address the pages show, which onAddressSelected and onRefreshRequested read back.
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * Created lazily by showTitleMarquee and reused, so removeCallbacks there can cancel a marquee
     * switch that is still pending.
     */
    private Handler titleHandler;
    /**
     * Used only for the finish polling below; finishRunnable sets it to null once it finishes, so
     * scheduleFinish and onDestroy check it for null.
     */
    private Handler handler = new Handler();
    /**
     * Switches the title from end-ellipsis to marquee scrolling; a repeat limit of -1 makes it
     * scroll without end. The null check covers a run after the views are unbound.
     */
    private Runnable marqueeRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvTitle != null) {
                tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvTitle.setMarqueeRepeatLimit(-1);
                tvTitle.setSingleLine(true);
                tvTitle.setFocusable(true);
            }
        }
    };

    /**
     * Polls every 100 ms until AppState reports ready, then clears that flag and finishes.
     * Example: scheduled at 100 ms; if not ready it reposts at 200 ms, 300 ms and so on until the
     * flag is set.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppState.isReady()) {
                AppState.setReady(false);
                // Drops any repost still queued before the runnable and handler are released, so
                // nothing runs after finish().
                handler.removeCallbacks(finishRunnable);
                finishRunnable = null;
                handler = null;
                finish();
            } else {
                handler.postDelayed(this, 100L);
            }
        }
    };

    @Override
    protected Class<? extends BaseMvpFragment> getPresenterClass() {
        return MainPresenter.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the language of the current resources' locale in shared app state for other code
        // to read.
        AppState.language = LocaleHelper.getLocale(getResources()).getLanguage();
        OverlayLayers.showUnits = true;
        // An empty default means the key has no stored value; only then is today's news flag
        // saved.
        if (Prefs.getString(this, "com.meteo.weather.forecast.radarFLAG_SHOW_WEATHER_NEWS", "").isEmpty()) {
            WeatherNewsHelper.saveTodayFlag(this);
        }
    }

    @Override
    public void initViews() {
        // The splash stays up until hideSplash, which bindAddress calls once an address is bound.
        rllSplash.setVisibility(View.VISIBLE);
        WeatherUtils.loadBackground(this, R.drawable.bg1, ivBackGroundHome);
        if (getPresenter() != null) {
            getPresenter().handleIntent(getIntent());
        }
        // Registered here and unregistered in onDestroy; the two must stay paired, or events would
        // reach a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // handler is null if finishRunnable has already run.
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        setupToolbar();
        // Makes the drawer 80% of the screen width, using integer math: 1080 px gives 864; 1081 px
        // gives 8648 / 10 = 864.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        View left = findViewById(R.id.navigation_drawer);
        left.getLayoutParams().width = width * 8 / 10;

        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            // The drawer fragment gets this activity as its callback target and also sees the
            // launch intent, so it can act on an address passed in it.
            if (fragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) fragment).setMainCallbacks(this);
                ((NavigationDrawerFragment) fragment).handleAddressIntent(getIntent());
            }
        }
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 4 pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // With ads enabled, tabs use the custom item layout and paging is turned off on the pager.
        // The custom tab view must be set before setViewPager, which builds the tabs.
        if (BuildFlags.ADS_ENABLED) {
            smartTabLayout.setCustomTabView(R.layout.item_tab, R.id.tv_txt_tab);
            viewPager.setPagingEnabled(false);
        }
        smartTabLayout.setViewPager(viewPager);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar when the
        // current-location setting is off.
        if (AppPreferences.getInstance().isSettingCurrentLocation()) {
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getPresenter() != null) {
            getPresenter().onActivityStop();
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            // Selected state is what lets the marquee set later by marqueeRunnable actually
            // scroll.
            tvTitle.setSelected(true);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
            if (getSupportActionBar() != null) {
                // An empty bar title leaves tvTitle as the only visible title text.
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPayload eventMessage) {
        // A switch on a null enum would throw, so a missing type is ignored.
        if (eventMessage == null || eventMessage.type == null) return;

        switch (eventMessage.type) {
            case RECREATE_APP: {
                // NEW_TASK with CLEAR_TASK starts a fresh task holding only the new MainActivity.
                // Finishing this instance then completes the restart.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            break;
            case DISABLE_CURRENT_LOCATION: {
                if (ivLocation != null) {
                    ivLocation.setVisibility(View.INVISIBLE);
                }
            }
            break;
            case ACTIVE_CURRENT_LOCATION: {
                if (ivLocation != null) {
                    ivLocation.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherEvent eventMessage) {
        if (eventMessage == null) return;
        switch (eventMessage) {
            case OPEN_NAV_MENU: {
                openNavDrawer();
            }
            break;
            case DARK_BACKGROUND_ENABLE:
                updateBackground();
                break;
            case FINISH_APP:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        if (event == null) return;
        // onAddressSelected posts this when the address changes, so the pager jumps back to its
        // first tab.
        if (event.event == EventSettings.SCROLL_TAB_NOW_TO_TOP) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }


    @OnClick(R.id.tvTitle)
    void onClickTitle() {
        // Request code 112 has no case of its own below; its result only reaches the fragments
        // through onActivityResult.
        if (AppUtils.isNetworkAvailable(this)) {
            startActivityForResult(new Intent(this, ManagerLocationsActivity.class), 112);
        } else {
            Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            // Every result is passed to each attached fragment first; then the presenter is told
            // about the Wi-Fi (110) and location (111) settings screens.
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (getPresenter() != null) {
            switch (requestCode) {
                case 110: // wifi settings
                    getPresenter().onWifiSettingsResult();
                    break;
                case 111: // location settings
                    getPresenter().onLocationSettingsResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1004 is handled; the presenter gets the raw grant results and
        // LocationService is started whatever they contain.
        if (requestCode == 1004) {
            getPresenter().onPermissionsResult(grantResults);
            startService(new Intent(this, LocationService.class));
        }
    }

    @OnClick(R.id.ivLocation)
    void onClickLocation() {
        if (getPresenter() != null) {
            getPresenter().onLocationClicked();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void showLoading() {
        if (flProgress == null || tvNoData == null) {
            return;
        }
        flProgress.setVisibility(View.VISIBLE);

        // Hides the no-data text while loading, so the two are not shown at once.
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (flProgress != null) {
            flProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddressSelected(Address address, boolean keepDrawerOpen) {
        // Binding waits 400 ms when the drawer is being closed and 600 ms when it is reopened
        // instead.
        int delayMillis = 600;
        if (!keepDrawerOpen) {
            closeDrawer();
            delayMillis = 400;
        } else {
            openNavDrawer();
        }
        if (pagerAdapter != null) {
            // Returns to the first tab only when both addresses are known and their ids differ.
            // Reselecting the same address, or a null on either side, leaves the current tab
            // alone.
            if (address != null && pagerAdapter.getAddress() != null && Long.compare(address.getId(), pagerAdapter.getAddress().getId()) != 0) {
                viewPager.setCurrentItem(0);
                EventBus.getDefault().post(new MessageEventSettings(EventSettings.SCROLL_TAB_NOW_TO_TOP));
            }
            // Posted even for a null address; bindAddress then hides the splash and, with no
            // weather data, shows the no-data text with the default background.
            new Handler().postDelayed(() -> bindAddress(address), delayMillis);
        }
    }


    private void bindAddress(Address address) {
        hideSplash();
        // If the adapter or tvNoData is missing, only the default background (from an empty icon)
        // is loaded.
        if (pagerAdapter != null && tvNoData != null) {
            pagerAdapter.setAddress(address);
            // Posted so the weather check and background load run on a later main-loop pass, after
            // setAddress.
            new Handler().post(() -> {
                String icon = "";
                // Uses the icon of the current conditions to choose the background. Without
                // current data the icon stays empty and the no-data text is shown.
                if (address != null && address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
                    icon = address.getWeatherEntity().getCurrently().getIcon();
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                }
                if (ivBackGroundHome != null) {
                    WeatherUtils.loadBackground(this, WeatherUtils.getBackgroundResource(icon), ivBackGroundHome);
                }
            });
        } else if (ivBackGroundHome != null) {
            WeatherUtils.loadBackground(this, WeatherUtils.getBackgroundResource(""), ivBackGroundHome);
        }

        if (address != null && tvTitle != null) {
            String addrStr = address.getAddressName();
            // A blank address name falls back to the current-location string.
            addrStr = TextUtils.isEmpty(addrStr) ? getString(R.string.txt_current_location) : addrStr;
            tvTitle.setText(addrStr);
            showTitleMarquee();
        }
    }

    @Override
    public void onRefreshPages() {
        onRefreshRequested();
    }

    @Override
    public void onRefreshRequested() {
        // Handing the adapter its own address back makes it reload the pages for that same
        // address.
        new Handler().post(() -> {
            if (pagerAdapter != null) {
                pagerAdapter.setAddress(pagerAdapter.getAddress());
            }
        });
    }

    @Override
    public void hideSplash() {
        if (rllSplash != null) {
            rllSplash.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner() {
        if (rlBannerBottom != null) {
            AdHelper.attachAdView(rlBannerBottom, AnimationType.adView);
        }
    }

    @Override
    public void openLocationSettings() {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 111);
    }

    @Override
    public void openWifiSettings() {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 110);
    }

    @Override
    public void openNavDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void openWidgetSettings() {
        Intent widgetSettingIntent = new Intent(this, AppWidgetSettingActivity.class);
        startActivity(widgetSettingIntent);
    }

    @Override
    public void loadDrawerAddresses(boolean fresh) {
        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            if (fragment != null && fragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) fragment).loadAddresses(fresh);
            }
        }
    }

    private void showTitleMarquee() {
        // The title shows an end ellipsis for 3 s, then marqueeRunnable turns on scrolling.
        // Removing the pending runnable first restarts the 3 s wait on each new address.
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setSingleLine(true);
        tvTitle.setFocusable(true);
        if (titleHandler == null) {
            titleHandler = new Handler();
        }
        titleHandler.removeCallbacks(marqueeRunnable);
        titleHandler.postDelayed(marqueeRunnable, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is attached again on every resume.
        showBanner();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading overlay is visible. Otherwise the order is: pop a
        // back-stack fragment, then close the drawer, then handle exit.
        if (flProgress != null && flProgress.getVisibility() == View.VISIBLE) return;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (getPresenter() != null) {
                getPresenter().onFragmentPopped();
            }
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            // The rate dialog is tried only while MainPresenter.rateDismissed is false. If it
            // shows, finishing waits for AppState to be ready (see finishRunnable). If not, a true
            // isShowDialogExitAppAgain finishes at once; otherwise the presenter handles the exit.
            boolean dialogShown = !MainPresenter.rateDismissed && AppState.showRateDialogIfNeeded(this, 1, Constants.supportEmail, getString(R.string.app_name));
            if (dialogShown) {
                scheduleFinish();
            } else if (AppPreferences.getInstance().isShowDialogExitAppAgain()) {
                finish();
            } else {
                if (getPresenter() != null) {
                    getPresenter().onExitRequested();
                }
            }
        }
    }

    private void scheduleFinish() {
        if (handler != null) {
            handler.postDelayed(finishRunnable, 100L);
        }
    }
}
