/*
 * Adds resume and pause calls, which PresenterActivity forwards to its presenter.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.Presenter;

public interface ActivityPresenter extends Presenter {
    void onResume();
    void onPause();
}
