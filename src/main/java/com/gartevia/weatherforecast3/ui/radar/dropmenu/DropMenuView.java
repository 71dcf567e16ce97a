/*
 * Builds the radar-type drop menu by inflating a layout with a two-column grid, filling it with
 * the types from RadarTypeProvider and highlighting the type stored in AppPreferences. The
 * constructor runs onCreate, which loads the types and the selection before onLayoutCreated builds
 * the adapter. That order matters because the adapter receives the selection when it is created.
 * The view acts as its own DropMenuListener for row taps: with a network connection it stores the
 * new type, updates the adapter's highlight and forwards the type to the RadarMenuListener.
 */
package com.gartevia.weatherforecast3.ui.radar.dropmenu;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.utils.AppUtils;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;
import com.gartevia.weatherforecast3.radar.overlay.RadarTypeProvider;
import com.gartevia.weatherforecast3.models.radar.RadarType;
import com.gartevia.weatherforecast3.ui.base.lifecycle.LifecycleLayout;
import com.gartevia.weatherforecast3.ui.radar.RadarMenuListener;
import com.gartevia.weatherforecast3.ui.radar.adapter.AdapterDropMenu;

import java.util.ArrayList;
import java.util.List;

public class DropMenuView extends LifecycleLayout implements DropMenuListener {
    private List<RadarType> radarTypes = new ArrayList<>();
    /**
     * The default only holds until loadRadarTypes replaces it with the stored preference.
     */
    private String selectedType = OverlayLayers.defaultLayer;
    private View dropMenuView;
    private AdapterDropMenu adapter;

    private Context context;

    private RadarMenuListener listener;

    public DropMenuView(Context context, RadarMenuListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        onCreate();
    }

    @Override
    public void onCreate() {
        dropMenuView = LayoutInflater.from(context).inflate(R.layout.subview_drop_menu, null);
        addView(dropMenuView);
        loadRadarTypes();
        onLayoutCreated();
    }

    private void loadRadarTypes() {
        // Clearing before adding keeps the list free of duplicates if the types are loaded more
        // than once.
        radarTypes.clear();
        radarTypes.addAll(RadarTypeProvider.getRadarTypes(context));
        selectedType = AppPreferences.getInstance().getRadarType();
        // When nothing is stored yet, the first provided type becomes the selection and is written
        // back. Later launches then find a non-empty value.
        if (selectedType.isEmpty()) {
            selectedType = radarTypes.get(0).type;
            AppPreferences.getInstance().setRadarType(selectedType);
        }
    }

    @Override
    protected void onLayoutCreated() {
        adapter = new AdapterDropMenu(context, radarTypes, this, selectedType);
        RecyclerView rvDropMenu = dropMenuView.findViewById(R.id.rv_drop_menu);
        rvDropMenu.setLayoutManager(new GridLayoutManager(context, 2));
        rvDropMenu.setItemAnimator(new DefaultItemAnimator());
        rvDropMenu.setAdapter(adapter);
    }

    @Override
    public void onTypeSelected(RadarType radarType) {
        // Without a network connection the tap only shows a message. The selection, the
        // preference, the highlight and the radar listener all stay unchanged.
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showMessage(context, context.getString(R.string.network_not_found));
            return;
        }
        // The same type goes to the field, the preference, the adapter highlight and the radar
        // listener, in that order.
        selectedType = radarType.type;
        AppPreferences.getInstance().setRadarType(selectedType);
        adapter.setSelectedType(selectedType);
        listener.onRadarTypeSelected(radarType);
    }
}
