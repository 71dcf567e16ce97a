package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

/**
 * The name the fragment presenters extend; the same class as BaseFragmentPresenter.
 */
public abstract class BasePresenter<V extends FragmentView> extends BaseFragmentPresenter<V> {
}
