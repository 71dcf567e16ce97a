/*
 * Wires each view of a list row into the matching field of DailyAdapter.DailyItemViewHolder, and
 * clears those fields again on unbind. The constructor looks up every id under the row's root
 * view, so the row layout must contain all of them with the stated view types. The description
 * string names the field in any failure message. unbind releases the same set of fields, and a
 * binding can be unbound only once.
 */
package com.gartevia.weatherforecast3.ui.home.tabdaily.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meteo.weather.forecast.radar.R;

public class DailyAdapter$DailyItemViewHolder_ViewBinding implements Unbinder {
    private DailyAdapter.DailyItemViewHolder target;

    /**
     * source is the inflated row root, and every lookup searches below it, so one binding serves
     * exactly one row view.
     */
    public DailyAdapter$DailyItemViewHolder_ViewBinding(
            DailyAdapter.DailyItemViewHolder target,
            View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view is not of the given
        // class. A layout change that drops or retypes any of these views therefore breaks the row
        // at bind time, not later.
        target.tvTypeTemperature = Utils.findRequiredViewAsType(source, R.id.tvTypeTemperature, "field 'tvTypeTemperature'", TextView.class);
        target.tvTimeHour = Utils.findRequiredViewAsType(source, R.id.tvTimeHour, "field 'tvTimeHour'", TextView.class);
        // The id tvDateHourly feeds the field tvDateHour.
        target.tvDateHour = Utils.findRequiredViewAsType(source, R.id.tvDateHourly, "field 'tvDateHour'", TextView.class);
        target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'tvHumidity'", TextView.class);
        target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
        target.tvPrecipitation = Utils.findRequiredViewAsType(source, R.id.tvPrecipitation, "field 'tvPrecipitation'", TextView.class);
        // Ids and field names differ here: tvWidSpeed feeds tvWindSpeed and tvWillChill feeds
        // tvWindChill, so search by the id when editing the layout.
        target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tvWidSpeed, "field 'tvWindSpeed'", TextView.class);
        target.tvWindChill = Utils.findRequiredViewAsType(source, R.id.tvWillChill, "field 'tvWindChill'", TextView.class);
        target.tvDewPoint = Utils.findRequiredViewAsType(source, R.id.tvDewPoint, "field 'tvDewPoint'", TextView.class);
        target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tvCloudCover, "field 'tvCloudCover'", TextView.class);
        target.tvOzone = Utils.findRequiredViewAsType(source, R.id.tv_ozone, "field 'tvOzone'", TextView.class);
        target.tvPressure = Utils.findRequiredViewAsType(source, R.id.tvPressure, "field 'tvPressure'", TextView.class);
        target.tvMinTemperature = Utils.findRequiredViewAsType(source, R.id.tvMinTemperature, "field 'tvMinTemperature'", TextView.class);
        target.tvMaxTemperature = Utils.findRequiredViewAsType(source, R.id.tvMaxTemperature, "field 'tvMaxTemperature'", TextView.class);
        // The id tvWindDrect is bound to the field tvWindDirection.
        target.tvWindDirection = Utils.findRequiredViewAsType(source, R.id.tvWindDrect, "field 'tvWindDirection'", TextView.class);
        target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
        // tv_summary_item feeds tvSummary, and ll_detail_weather_item below feeds llDetailButton.
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary_item, "field 'tvSummary'", TextView.class);
        target.tvMoonPhases = Utils.findRequiredViewAsType(source, R.id.tv_moon_phases, "field 'tvMoonPhases'", TextView.class);
        target.tvUVIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUVIndex'", TextView.class);
        target.ivWeather = Utils.findRequiredViewAsType(source, R.id.ivWeather, "field 'ivWeather'", ImageView.class);
        target.llTemperature = Utils.findRequiredViewAsType(source, R.id.llTemperature, "field 'llTemperature'", LinearLayout.class);
        target.lnlMinMaxTemperature = Utils.findRequiredViewAsType(source, R.id.llMinMaxTemperature, "field 'lnlMinMaxTemperature'", LinearLayout.class);
        target.llDetailButton = Utils.findRequiredViewAsType(source, R.id.ll_detail_weather_item, "field 'llDetailButton'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DailyAdapter.DailyItemViewHolder target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field bound in the constructor is nulled here. A field added to the constructor
        // must also be added to this list, or the holder keeps its view.
        target.tvTypeTemperature = null;
        target.tvTimeHour = null;
        target.tvDateHour = null;
        target.tvHumidity = null;
        target.tvChanceOfRain = null;
        target.tvPrecipitation = null;
        target.tvWindSpeed = null;
        target.tvWindChill = null;
        target.tvDewPoint = null;
        target.tvCloudCover = null;
        target.tvOzone = null;
        target.tvPressure = null;
        target.tvMinTemperature = null;
        target.tvMaxTemperature = null;
        target.tvWindDirection = null;
        target.tvDay = null;
        target.tvSummary = null;
        target.tvMoonPhases = null;
        target.tvUVIndex = null;
        target.ivWeather = null;
        target.llTemperature = null;
        target.lnlMinMaxTemperature = null;
        target.llDetailButton = null;
    }
}
