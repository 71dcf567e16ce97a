/*
 * Shows radar for one address at a time. initData connects the drawer fragment to this activity as
 * its WeatherCallback, fills the drawer, then shows the address named by the intent. Each choice
 * in the drawer reaches setAddressId. That method looks up the address, passes it to the radar
 * fragment, replaces the result and closes the drawer, so the result always holds the last address
 * shown.
 */
package com.gartevia.weatherforecast3.ui.radar;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.BaseActivity;
import com.gartevia.weatherforecast3.ui.home.main.WeatherCallback;
import com.gartevia.weatherforecast3.ui.home.tabRadar.TabRadarFragment;
import com.gartevia.weatherforecast3.ui.radar.naivgation.NavigationDrawerRadarFragment;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.models.Address;

/**
 * Full-screen radar of the address given as ADDRESS_ID, with the radar drawer to pick another one;
 * the address shown last goes back to the caller as ADDRESS_ID.
 */
public class RadarActivity extends BaseActivity implements WeatherCallback {
    /**
     * Set in initViews; closeDrawer, which setAddressId calls, depends on it.
     */
    private DrawerLayout drawerLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_radar;
    }

    @Override
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    @Override
    public void initData() {
        NavigationDrawerRadarFragment drawer = (NavigationDrawerRadarFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Callbacks are set before loadAddresses, so choices made in the drawer reach
        // onAddressSelected.
        drawer.setMainCallbacks(this);
        // Fills the drawer's address list (RadarAddressController).
        drawer.loadAddresses(false);
        // A missing extra gives 0, which is looked up like any other id.
        setAddressId(getIntent().getLongExtra("ADDRESS_ID", 0));
    }

    public void setAddressId(Long addressId) {
        // The radar fragment is found by id on each call and given the address as returned by
        // getAddressById.
        Address address = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
        ((TabRadarFragment) getSupportFragmentManager().findFragmentById(R.id.fr_radar)).setAddress(address);
        // Each call replaces the result, so going back reports the latest address.
        setResult(RESULT_OK, new Intent().putExtra("ADDRESS_ID", addressId.longValue()));
        closeDrawer();
    }

    @Override
    public void onAddressSelected(Address address, boolean animate) {
        // A null choice changes nothing: the shown address and the result stay as they were.
        if (address != null) {
            setAddressId(address.getId());
        }
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void onRefreshRequested() {
    }
}
