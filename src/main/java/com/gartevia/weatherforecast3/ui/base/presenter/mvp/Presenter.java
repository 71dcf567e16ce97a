/*
 * Presenter contract: attach hands it a Context, and detach releases it.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp;

import android.content.Context;

public interface Presenter {
    void attach(Context context);
    void detach();
}
