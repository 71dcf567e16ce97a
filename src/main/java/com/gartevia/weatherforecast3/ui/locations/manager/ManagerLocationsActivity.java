/*
 * Runs the saved-places screen on one WeatherDataManager, which the location switch, the saved
 * rows, deletion and saving all read and change. initData needs dataManager and llLocations, both
 * set in initViews, so initViews must run first. Typed text is looked up by CityLookup off the
 * main thread. Submitted text goes to a SearchPresenter, which answers through onResult or onText.
 * Both fill the one searchAdapter, whose rows onItemClick reads by position. The saved rows are
 * rebuilt from the data manager after each deletion.
 */
package com.gartevia.weatherforecast3.ui.locations.manager;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.BaseActivity;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.locations.search.adapter.AddressSearchAdapter;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.SearchCallback;
import com.obralix.weathersdk.d.presenter.SearchPresenter;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.location.CityLookup;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.search.AddressComponent;
import com.obralix.weathersdk.models.search.ResultSearch;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saved places: the current-location switch, the saved list (tap to show a place, long tap to
 * delete it) and a place search (suggestions while typing, the gateway on submit). A tapped or
 * added place goes back to the caller as ADDRESS_ID with ON_CLICK_ADDRESS set.
 */
public class ManagerLocationsActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchCallback,
        BaseAdapter.OnItemClickListener {
    /**
     * Store of all addresses, taken from the WeatherSdk singleton in initViews.
     */
    private WeatherDataManager dataManager;
    /**
     * Holds whichever list arrived last, local suggestions or gateway results, so onItemClick
     * indexes the list the user is looking at.
     */
    private AddressSearchAdapter searchAdapter;
    /**
     * Container of the saved-place rows, emptied and refilled by showAddresses.
     */
    private LinearLayout llLocations;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_locations;
    }

    @Override
    public void initViews() {
        dataManager = WeatherSdk.getInstance().getDataManager();
        llLocations = findViewById(R.id.ll_locations);
        searchAdapter = new AddressSearchAdapter(this, new ArrayList<>(), this, "");
        RecyclerView rvSearch = findViewById(R.id.rv_search_address);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(searchAdapter);
    }

    @Override
    public void initData() {
        ToggleButton tgCurrentLocation = findViewById(R.id.tg_current_location);
        // The stored state is applied before the listener is attached, so this first setChecked
        // does not run it.
        tgCurrentLocation.setChecked(AppPreferences.getInstance().isSettingCurrentLocation());
        tgCurrentLocation.setOnCheckedChangeListener((button, isChecked) -> {
            // The current location stays on while it is the only place left.
            if (!isChecked && dataManager.getActiveSavedAddresses().isEmpty()) {
                DialogUtils.showDeleteLastLocationDialog(this, null);
                // Setting the switch back runs this listener again with isChecked true, which
                // stores true and activates the current address once more.
                button.setChecked(true);
                return;
            }
            // The preference is stored before the data manager is changed.
            AppPreferences.getInstance().setSettingCurrentLocation(isChecked);
            if (isChecked) dataManager.activateCurrentAddress();
            else dataManager.deactivateCurrentAddress();
        });
        ((SearchView) findViewById(R.id.search_address)).setOnQueryTextListener(this);
        showAddresses();
    }

    private void showAddresses() {
        // Old rows are removed first, so redrawing after a deletion does not add the remaining
        // places a second time.
        llLocations.removeAllViews();
        for (Address address : dataManager.getActiveSavedAddresses()) {
            // Inflated without attaching (false), because addView below attaches it; the cast
            // needs the layout's root to be a TextView.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_address_select, llLocations, false);
            row.setText(address.getAddressName());
            // Each lambda captures its own address, so a row always returns or deletes the place
            // it shows.
            row.setOnClickListener(v -> returnAddress(address));
            row.setOnLongClickListener(v -> {
                deleteAddress(address);
                // Returning true consumes the long press, so the row's click listener does not
                // also run and close the screen.
                return true;
            });
            llLocations.addView(row);
        }
    }

    private void deleteAddress(Address address) {
        // Counts every address by priority, not only the active saved ones; with one or none left,
        // the last-location dialog shows and nothing is deleted.
        if (dataManager.getAddressesByPriority().size() <= 1) {
            DialogUtils.showDeleteLastLocationDialog(this, null);
            return;
        }
        DialogUtils.showDeleteAddressDialog(this, (dialog, which) -> {
            // Deletion only happens on the dialog's positive button, and the rows are then rebuilt
            // without that place.
            dataManager.deleteAddress(address);
            showAddresses();
        });
    }

    private void returnAddress(Address address) {
        // The id is cast to long so the caller can read it with getLongExtra; ON_CLICK_ADDRESS
        // true tells it a place was chosen here.
        setResult(RESULT_OK, new Intent().putExtra("ADDRESS_ID", (long) address.getId()).putExtra("ON_CLICK_ADDRESS", true));
        finish();
    }

    /** Saved places, bundled cities and earlier search results that match the typed text. */
    @Override
    public boolean onQueryTextChange(String text) {
        searchAdapter.setSearchText(text);
        // The lookup runs on the io scheduler and results arrive on the main thread, where the
        // adapter may touch views; an error empties the list.
        CityLookup.findSuggestions(text).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(places -> searchAdapter.replaceItems((List<AddressComponent>) places), error -> searchAdapter.clearItems());
        // True reports the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // A new presenter for each submit; its answer comes back through onResult or onText.
        new SearchPresenter(this, this).search(text);
        return true;
    }

    /** Gateway results are shown and cached for later suggestions. */
    @Override
    public void onResult(String keySearch, ResultSearch result) {
        // With no result or no result list, nothing changes and the earlier suggestions stay on
        // screen.
        if (result == null || result.results == null) return;
        Observable cache = CityLookup.cacheSearchResults(keySearch, result);
        // The cache is written on the io scheduler and its outcome is ignored; when
        // cacheSearchResults returns null, nothing is subscribed.
        if (cache != null) cache.subscribeOn(Schedulers.io()).subscribe(done -> { }, error -> { });
        searchAdapter.setSearchText(keySearch);
        searchAdapter.replaceItems(result.results);
    }

    @Override
    public void onText(String keySearch, String message) {
        // The message text is not used; every failure shows the same network toast.
        Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
    }

    /** A chosen place is saved after the others and shown. */
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current items, so a tap picks from the list shown at
        // that moment.
        AddressComponent place = searchAdapter.getItems().get(position);
        Address address = new Address();
        address.setAddressName(place.formatted_address);
        address.setLatitude(place.geometry.location.lat);
        address.setLongitude(place.geometry.location.lng);
        // One past the count of all addresses puts the new place last; with three saved, it gets
        // priority 4.
        address.setPriority(dataManager.getAddressesByPriority().size() + 1);
        dataManager.saveAddress(address);
        // The stored copy is read back by its formatted name so returnAddress can send the id it
        // was saved under.
        returnAddress(dataManager.getAddressByName(place.formatted_address));
    }
}
