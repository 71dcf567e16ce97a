package com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity;

import android.content.Context;

import com.gartevia.weatherforecast3.ui.base.presenter.mvp.BasePresenter;

/**
 * Base of the activity presenters (despite the name): keeps the context between attach and
 * detach; getMvpView returns null once detached.
 */
public abstract class BaseMvpFragment<V extends ActivityView> extends BasePresenter<V> implements ActivityPresenter {
    protected Context context;

    public V getMvpView() {
        return detached ? null : getView();
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void detach() {
        super.detach();
        context = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
