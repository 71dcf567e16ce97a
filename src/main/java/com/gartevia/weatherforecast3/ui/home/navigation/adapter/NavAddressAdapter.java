/*
 * Shows the saved addresses as rows in the navigation list, each with a location marker, weather
 * icon, background and current temperature. Every row is inflated from item_address_nav. Its
 * ViewHolder fills it in bindData from the dark-background preference and the address's attached
 * weather. updateAddress swaps in a newer copy of one address, matched by id. refreshRows redraws
 * every row after a display preference changes.
 */
package com.gartevia.weatherforecast3.ui.home.navigation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.weather.Currently;
import com.obralix.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class NavAddressAdapter extends BaseAdapter<Address, NavAddressAdapter.ViewHolder> {

    /**
     * The listener is stored on the base adapter and handed to each holder as it is created.
     */
    public NavAddressAdapter(Context context, List<Address> items, OnItemClickListener listener) {
        super(context, items);
        setOnItemClickListener(listener);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses one layout, so viewType is ignored here and in createItemViewHolder.
        return R.layout.item_address_nav;
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType), onItemClickListener);
    }

    /**
     * Replaces the first item whose id equals the given address's id, then redraws the whole list.
     * A null address, or one with no matching id, leaves the list as it was. Null entries in the
     * list are skipped. Example: items with ids 3, 7, 9 and an address with id 7 replace the entry
     * at index 1.
     */
    public void updateAddress(Address address){
        if(address==null) return;
        int len = items.size();
        for (int i=0; i<len;i++){

            Address currentAddress=items.get(i);
            if(currentAddress!=null){
                // Long.compare returning 0 means the two long ids are equal.
                if(Long.compare(currentAddress.getId(),address.getId())==0){
                    items.set(i, address);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Redraws every row, so a changed dark background or temperature unit shows at once.
     */
    public void refreshRows() {
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder<Address> {
        @BindView(R.id.iv_current_location) ImageView ivCurrentLocation;
        @BindView(R.id.iv_background) ImageView ivBackground;
        @BindView(R.id.tv_address_name) TextView tvAddressName;
        @BindView(R.id.iv_icon_weather) ImageView ivIconWeather;
        @BindView(R.id.tv_temperature_nav) TextView tvTemperature;
        @BindView(R.id.iv_dark_background) ImageView ivDarkBackground;

        public ViewHolder(Context context, View itemView, OnItemClickListener listener) {
            super(context, itemView, listener, null);
        }

        @Override
        public void bindData(Address data) {
            // The overlay visibility is set before the null check, so a recycled row never keeps
            // the visibility from its last item, even when the new item is null.
            if (AppPreferences.getInstance().isDarkBackgroundEnabled()) {
                ivDarkBackground.setVisibility(View.VISIBLE);
            } else {
                ivDarkBackground.setVisibility(View.GONE);
            }
            if (data == null) {
                return;
            }
            String addressName = data.getAddressName();
            // Only the current-location entry shows the marker icon. An empty name there falls
            // back to the current-location string. Other addresses show their name as stored, even
            // when it is empty.
            if (data.getIsCurrentAddress()) {
                ivCurrentLocation.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(addressName)) {
                    addressName = context.getString(R.string.txt_current_location);
                }
            } else {
                ivCurrentLocation.setVisibility(View.GONE);
            }
            tvAddressName.setText(addressName);

            WeatherEntity weatherEntity = data.getWeatherEntity();
            // With no weather or no current conditions, the icon and background are looked up with
            // empty keys and the temperature shows the default hint. The early return keeps
            // currently from being read as null.
            if (weatherEntity == null || weatherEntity.getCurrently() == null) {
                ivIconWeather.setImageResource(WeatherUtils.getWeatherIcon("", ""));
                WeatherUtils.loadBackground(context, WeatherUtils.getBackgroundResource(""), ivBackground);
                tvTemperature.setText(R.string.default_hint);
                return;
            }

            Currently currently = weatherEntity.getCurrently();

            // Load weather icon
            ivIconWeather.setImageResource(WeatherUtils.getWeatherIcon(currently.getIcon(), currently.getSummary()));

            // Load weather background
            WeatherUtils.loadBackground(context, WeatherUtils.getBackgroundResource(currently.getIcon()), ivBackground);

            // Display temperature
            tvTemperature.setText(WeatherUtils.formatTemperature(currently.getTemperature()) + context.getString(R.string.unit_temperature) + WeatherUtils.getTemperatureUnit());

        }
    }
}
