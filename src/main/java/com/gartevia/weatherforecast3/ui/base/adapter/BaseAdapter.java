/*
 * Generic RecyclerView adapter that keeps its own item list and hands binding to the holder's
 * bindData. Subclasses supply the layout id per view type and build the holders. The mutation
 * methods update the list and call the matching notify method. It also records the height of the
 * first item view that lays out.
 */
package com.gartevia.weatherforecast3.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<Data, Holder extends BaseViewHolder> extends RecyclerView.Adapter<Holder> {
    protected Context context;
    protected List<Data> items;
    protected OnItemClickListener onItemClickListener;
    /**
     * Height in pixels of the first laid-out item view; 0 until a layout pass reports one.
     */
    private int itemHeight;

    public BaseAdapter(Context context, List<Data> data) {
        this.context = context;
        // Elements are copied into a new list, so later changes to the caller's list do not reach
        // the adapter.
        items = new ArrayList<>();
        if (data != null) items.addAll(data);
    }

    protected View inflateItemView(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        // Record the height of the first laid-out item
        if (itemHeight == 0) view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemHeight = view.getHeight();
                // Removed after the first callback so each view reports its height only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    protected abstract int getItemLayoutId(int itemType);

    public abstract Holder createItemViewHolder(final ViewGroup parent, int viewType);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItem(Holder holder, final int position) {
        holder.bindData(items.get(position));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        try {
            return items.size();
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    public List<Data> getItems() {
        return items;
    }

    public void addItems(List<Data> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Notifies even when list is null, which rebinds the current items.
        notifyDataSetChanged();
    }

    public void removeItemAt(int index) {
        // Out-of-range indexes are ignored, so removeItem on an absent element (indexOf gives -1)
        // does nothing.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItem(Data data) {
        removeItemAt(items.indexOf(data));
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void replaceItems(List<Data> data) {
        // Clears without its own notify; addItems issues the single notifyDataSetChanged.
        items.clear();
        addItems(data);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when earlier items are removed.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
