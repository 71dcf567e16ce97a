/*
 * Fragment presenter contract: resume and pause calls, plus a hook run whenever the fragment
 * becomes visible.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.Presenter;

public interface FragmentPresenter extends Presenter {
    void onResume();
    void onPause();
    void onVisibleToUser();
}
