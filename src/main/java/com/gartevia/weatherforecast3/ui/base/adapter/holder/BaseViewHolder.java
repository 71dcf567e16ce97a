/*
 * Base view holder that binds its ButterKnife views and registers itself as the click and
 * long-click listener on the item view. It forwards both events to the adapter's listeners with
 * the holder's position, which is shifted by one when a header row is present.
 */
package com.gartevia.weatherforecast3.ui.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;

public abstract class BaseViewHolder<Data> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected Context context;

    private BaseAdapter.OnItemClickListener clickListener;
    private BaseAdapter.OnItemLongClickListener longClickListener;

    /**
     * When true, reported positions drop by one, so adapter position 3 is reported as 2. Nothing
     * in this class sets it.
     */
    private boolean hasHeader = false;

    public BaseViewHolder(Context context, View v, BaseAdapter.OnItemClickListener clickListener, BaseAdapter.OnItemLongClickListener longClickListener) {
        super(v);
        ButterKnife.bind(this, v);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        this.context = context;
    }

    public abstract void bindData(final Data data);

    @Override
    public void onClick(View v) {
        if (clickListener != null) clickListener.onItemClick(v, hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(v, hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
            // The long press is consumed only when a listener exists; otherwise it is passed on.
            return true;
        }
        return false;
    }
}
