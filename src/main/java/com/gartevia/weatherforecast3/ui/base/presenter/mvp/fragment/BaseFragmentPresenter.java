package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

/**
 * Base of the fragment presenters: the lifecycle callbacks do nothing unless overridden.
 */
public abstract class BaseFragmentPresenter<V extends FragmentView>
        extends com.gartevia.weatherforecast3.ui.base.presenter.mvp.BasePresenter<V> implements FragmentPresenter {

    /**
     * Empty defaults; subclasses override only what they use, with no need to call super.
     */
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
