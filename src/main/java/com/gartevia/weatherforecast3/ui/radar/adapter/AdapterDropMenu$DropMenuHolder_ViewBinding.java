/*
 * Binds the three views of a drop-menu row into a DropMenuHolder's fields by looking each up by id
 * in the row view, then clears them again on unbind. Construction fills the fields, and unbind
 * empties them.
 */
package com.gartevia.weatherforecast3.ui.radar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class AdapterDropMenu$DropMenuHolder_ViewBinding implements Unbinder {
    private AdapterDropMenu.DropMenuHolder target;

    public AdapterDropMenu$DropMenuHolder_ViewBinding(AdapterDropMenu.DropMenuHolder target, View source) {
        this.target = target;

        target.tvTypeMapRadar = Utils.findRequiredViewAsType(source, R.id.tv_type_map_radar, "field 'tvTypeMapRadar'", TextView.class);
        target.ivTypeMapRadar = Utils.findRequiredViewAsType(source, R.id.iv_type_map_radar, "field 'ivTypeMapRadar'", ImageView.class);
        target.viewGroupRadar = Utils.findRequiredViewAsType(source, R.id.view_type_radar_item, "field 'viewGroupRadar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        AdapterDropMenu.DropMenuHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTypeMapRadar = null;
        target.ivTypeMapRadar = null;
        target.viewGroupRadar = null;
    }
}
