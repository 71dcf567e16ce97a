// Stand-in for MPAndroidChart's ViewPortHandler: holds the chart's content (drawing) area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
