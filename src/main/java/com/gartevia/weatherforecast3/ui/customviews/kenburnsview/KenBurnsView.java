package com.gartevia.weatherforecast3.ui.customviews.kenburnsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Background picture of the lock screen; it is shown still (no pan and zoom). */
public class KenBurnsView extends ImageView {
    /**
     * Adds nothing to ImageView; the image and scale type behave as usual.
     */
    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
