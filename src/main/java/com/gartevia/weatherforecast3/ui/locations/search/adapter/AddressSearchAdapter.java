/*
 * Shows address search results as a list, one address per row, with the part that matches the
 * current search text drawn bold and white. The base adapter inflates each row from
 * item_search_address through inflateItemView, createItemViewHolder builds a MyViewHolder with the
 * click listener, and bindData renders each AddressComponent's formatted_address. MyViewHolder is
 * an inner class, so it reads the adapter's current searchText at bind time.
 */
package com.gartevia.weatherforecast3.ui.locations.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;
import com.obralix.weathersdk.models.search.AddressComponent;

import java.util.List;
import java.util.Locale;

public class AddressSearchAdapter extends BaseAdapter<AddressComponent, AddressSearchAdapter.MyViewHolder> {
    private OnItemClickListener listener;
    /**
     * Read on every bind; a null or empty value turns highlighting off.
     */
    private String searchText;

    public AddressSearchAdapter(Context context, List<AddressComponent> lstAddress, OnItemClickListener listener, String searchText) {
        super(context, lstAddress);
        this.listener = listener;
        this.searchText = searchText;
    }

    /**
     * Only rows bound after this call see the new text; nothing here asks the list to rebind rows
     * already shown.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search_address;
    }

    @Override
    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(context, inflateItemView(parent, viewType), listener);
    }

    public class MyViewHolder extends BaseViewHolder<AddressComponent> {
        @BindView(R.id.tv_address)
        TextView tvAddress;

        @Override
        public void bindData(AddressComponent data) {
            bindAddress(data);
        }

        MyViewHolder(Context context, View itemView, OnItemClickListener onItemClickListener) {
            super(context, itemView, onItemClickListener, null);
        }

        public void bindAddress(AddressComponent address) {
            // A null address leaves the view's current text as it was.
            if (address != null) {
                String addr = address.formatted_address;
                if (searchText != null && !searchText.isEmpty()) {
                    // Highlight the first case-insensitive match of the search text
                    int startIndex = addr.toLowerCase(Locale.getDefault()).indexOf(searchText.toLowerCase(Locale.getDefault()));
                    // The end is measured with the search text's own length, so for "Paris,
                    // France" and "par" the match starts at 0 and ends at 3, and "Par" is styled.
                    int endIndex = startIndex + searchText.length();
                    if (startIndex != -1) {
                        Spannable spanText = new SpannableString(addr);
                        // One empty state set matches every view state, so the span's color is
                        // white in all states.
                        ColorStateList colorList = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.WHITE});
                        // A null family and a size of -1 keep the TextView's own font family and
                        // size, so only the style and color change.
                        spanText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, colorList, null), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvAddress.setText(spanText);
                    } else {
                        tvAddress.setText(addr);
                    }

                } else {
                    tvAddress.setText(addr);
                }
            }
        }
    }
}
