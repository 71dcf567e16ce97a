package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

import android.content.Context;

/**
 * Base of the fragment presenters: keeps the context between attach and detach; the lifecycle
 * callbacks do nothing unless overridden.
 */
public abstract class BaseFragmentPresenter<V extends FragmentView>
        extends com.gartevia.weatherforecast3.ui.base.presenter.mvp.BasePresenter<V> implements FragmentPresenter {
    protected Context context;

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

    @Override
    public void onVisibleToUser() {
    }
}
