/*
 * Builds rows for a list of address strings shown in a Material dialog. Each row is inflated from
 * item_address_select and shows its string. A tap reports the row's position and text to the list
 * callback, then dismisses the dialog. Both holder creation paths go through
 * createAddressViewHolder. The dialog and callback are read when the tap happens, so they may be
 * set after the rows are bound.
 */
package com.gartevia.weatherforecast3.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;

public class ItemAddressAdapter extends BaseAdapter {
    protected MaterialDialog dialog;
    /**
     * Either field may stay null; the click handler checks each before use.
     */
    protected MaterialDialog.ListCallback callback;

    /**
     * Passes null context and data set, so a subclass provides both, and the dialog and callback,
     * before rows can be inflated or bound.
     */
    protected ItemAddressAdapter() {
        super(null, null);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public ViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_address_select;
    }

    /**
     * Overridden as well as createItemViewHolder, so this holder type is built through either
     * entry point.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    class ViewHolder extends BaseViewHolder {

        ViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        @BindView(R.id.tv_text)
        TextView tvText;


        @Override
        public void bindData(Object data) {
            // Assumes every data item is a String; any other type throws ClassCastException here.
            bindText((String) data);
        }

        public void bindText(String text) {
            tvText.setText(text);
            // The listener is replaced on each bind so it captures this row's current text; the
            // position is read at click time, not bind time.
            itemView.setOnClickListener(view -> {
                if (callback != null)
                    callback.onSelection(dialog, itemView, getAdapterPosition(), text);
                // The callback runs before dismissal, so it receives the dialog while it is still
                // shown.
                if (dialog != null)
                    dialog.dismiss();
            });

        }
    }

}
