/*
 * Fragment-side view contract for showing and hiding a loading indicator.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.PresenterView;

public interface FragmentView extends PresenterView{
    void showLoading();
    void hideLoading();
}
