/*
 * Shows a list of RadarType entries as rows. The row whose type matches selectedType gets the
 * active icon, active background and black text, and every other row gets the plain icon, plain
 * background and white text. A tap on a row hands its RadarType to the DropMenuListener. The
 * adapter never changes the selection itself: the owner calls setSelectedType, which redraws every
 * row. Both holder-creation overrides go through createHolder, which inflates the single
 * item_menu_drop layout whatever the view type.
 */
package com.gartevia.weatherforecast3.ui.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.radar.RadarType;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.gartevia.weatherforecast3.ui.radar.dropmenu.DropMenuListener;

import java.util.List;

public class AdapterDropMenu extends BaseAdapter {
    private DropMenuListener listener;
    /**
     * Compared case-insensitively with each row's RadarType.type. A null value matches no row,
     * because equalsIgnoreCase returns false for a null argument.
     */
    private String selectedType;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AdapterDropMenu(Context context, List<RadarType> list, DropMenuListener listener, String selectedType) {
        super(context, list);
        this.listener = listener;
        this.selectedType = selectedType;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        // Redraws all rows, not just the tapped one, so the previously active row goes back to the
        // plain style.
        notifyDataSetChanged();
    }

    public DropMenuHolder createHolder(ViewGroup parent, int viewType) {
        return new DropMenuHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_menu_drop;
    }

    class DropMenuHolder extends BaseViewHolder {
        @BindView(R.id.tv_type_map_radar)
        TextView tvTypeMapRadar;
        @BindView(R.id.iv_type_map_radar)
        ImageView ivTypeMapRadar;
        @BindView(R.id.view_type_radar_item)
        ViewGroup viewGroupRadar;

        @Override
        public void bindData(Object data) {
            bindRadarType((RadarType) data);
        }

        DropMenuHolder(Context context, View view) {
            super(context, view, null, null);
        }

        public void bindRadarType(RadarType radarType) {
            tvTypeMapRadar.setText(radarType.title);
            // Case is ignored, so a selectedType differing from radarType.type only in letter case
            // still marks this row as active.
            if (radarType.type.equalsIgnoreCase(selectedType)) {
                ivTypeMapRadar.setImageResource(radarType.iconActive);
                viewGroupRadar.setBackgroundResource(R.drawable.bg_item_drop_radar_active);
                tvTypeMapRadar.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                ivTypeMapRadar.setImageResource(radarType.icon);
                viewGroupRadar.setBackgroundResource(R.drawable.bg_item_drop_radar);
                tvTypeMapRadar.setTextColor(context.getResources().getColor(R.color.white));
            }
            // Rows are reused, so each bind replaces the click listener with one holding the
            // RadarType now shown. A recycled row therefore never reports the entry it displayed
            // before.
            viewGroupRadar.setOnClickListener(v -> listener.onTypeSelected(radarType));
        }
    }
}
