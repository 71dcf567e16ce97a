/*
 * Builds one list row per provider class in WeatherUtils.WIDGETS. Each row has a name cut from the
 * class name and the number of that widget placed, taken from AppWidgetManager. The button opens
 * AppWidgetSettingActivity.
 */
package com.gartevia.weatherforecast3.ui.widget_guide;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.meteo.weather.forecast.radar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells how to add a weather widget and lists every widget size with how many are placed.
 */
public class AppWidgetsGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgets_guide);
        findViewById(R.id.btn_widget_settings).setOnClickListener(v -> startActivity(new Intent(this, AppWidgetSettingActivity.class)));

        // The counts are read once in onCreate and do not change while the screen stays open.
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        List<GuideItem> items = new ArrayList<>();
        for (Class<?> widget : WeatherUtils.WIDGETS) {
            // WidgetProvider_4x2 reads "4x2", WidgetTransparentProvider_4x2 "Transparent 4x2".
            String name = widget.getSimpleName().replace("WidgetTransparentProvider_", "Transparent ").replace("WidgetProvider_", "");
            // Number of widget ids the launcher holds for that provider, 0 when none is placed.
            items.add(new GuideItem(name, manager.getAppWidgetIds(new ComponentName(this, widget)).length));
        }
        ((ListView) findViewById(R.id.lv_widget_guide)).setAdapter(new ArrayAdapter<GuideItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super fills text1 with the item's toString; the next two lines overwrite it with
                // the name and put the count, formatted by lbl_widgets_placed, in text2.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.lbl_widgets_placed, getItem(position).count));
                return row;
            }
        });
    }
}
