/*
 * Adapter for the daily temperature bar chart, where every row is inflated from the same layout
 * whatever the view type. bindData casts its argument to BarChartItem. bindItem then writes the
 * min and max temperature labels and resizes the bar image. The bar's height follows how the day's
 * maximum compares with the chart scale carried by the same item.
 */
package com.gartevia.weatherforecast3.ui.home.tabnow.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.AppUtils;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.models.BarChartItem;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;

import java.util.List;

public class ChartDailyAdapter extends BaseAdapter {

    /**
     * The list is untyped, but each element must be a BarChartItem or the cast in bindData throws
     * ClassCastException.
     */
    public ChartDailyAdapter(Context context, List datalist) {
        super(context, datalist);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_chart_daily;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;
        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChart;

        ViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        /**
         * Each label is built as a space, then the value, then the suffix. trim() drops the
         * leading space again, so a max of 24 shows as 24 followed by the suffix.
         */
        public void bindItem(BarChartItem item) {
            StringBuilder tempMin = new StringBuilder();
            StringBuilder tempMax = new StringBuilder();
            tempMin.append(" ");
            tempMax.append(" ");
            tempMin.append(item.getTempMin());
            tempMax.append(item.getTempMax());
            // The suffix is added only on API 21 and above, so older devices show the bare number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tempMin.append("\u1D52");//Unicode superscript special characters
                tempMax.append("\u1D52");
            }
            tvTempMin.setText(tempMin.toString().trim());
            tvTempMax.setText(tempMax.toString().trim());

            setBarHeight(ivChart, item);
        }

        @Override
        public void bindData(Object item) {
            bindItem(((BarChartItem) item));
        }

        @SuppressWarnings("SuspiciousNameCombination")
        private void setBarHeight(View ivChart, BarChartItem item) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivChart.getLayoutParams();
                // 165dp is the full bar height, converted to pixels for this screen's density.
                final int hBarChartMaxPx = AppUtils.dpToPx(context, 165);
                // Bar height scales with how close the day's max temperature is to the chart's top
                int h = (item.getProgressMax() - (item.getMax() - item.getTempMax()));
                // Multiplied before it divides, so only the result is truncated. For example,
                // 495px * 15 / 20 gives 371px. A getProgressMax() of zero throws here, and the
                // catch below leaves the height unchanged.
                layoutParams.height = hBarChartMaxPx * h / item.getProgressMax();
                // Setting the params back is what requests a new layout; changing fields on the
                // existing params object alone does not.
                ivChart.setLayoutParams(layoutParams);
            } catch (Exception e) {
                // Any failure is logged and the bar keeps its previous height. This includes
                // params that are not LinearLayout params, which fail the cast above.
                Logger.logError(e);
            }
        }
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the adapter's context and a row inflated from item_chart_daily.
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }
}
