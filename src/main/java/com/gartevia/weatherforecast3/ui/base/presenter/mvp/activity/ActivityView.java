/*
 * Activity-side view contract for showing a loading indicator, with default or custom text, and
 * hiding it.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.PresenterView;

public interface ActivityView extends PresenterView {
    void showLoading();
    void showLoadingMessage(String message);
    void hideLoading();
}
