package com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.BasePresenter;

/**
 * Base of the activity presenters (despite the name). getMvpView is the name they read the view
 * by; like getView it returns null once detached.
 */
public abstract class BaseMvpFragment<V extends ActivityView> extends BasePresenter<V> implements ActivityPresenter {
    /**
     * Callers must null-check the result, since a presenter can outlive its view.
     */
    public V getMvpView() {
        return getView();
    }

    /**
     * Empty so subclasses override only the callbacks they use, with no need to call super.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
