package com.gartevia.weatherforecast3.ui.base.presenter.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so a presenter does not keep a destroyed view alive.
 */
public abstract class BasePresenter<ViewTarget extends PresenterView> implements Presenter {
    protected boolean detached;
    private WeakReference<ViewTarget> viewRef;

    public void attachView(PresenterView view) {
        viewRef = new WeakReference<>((ViewTarget) view);
    }

    /**
     * Returns null once the view was collected or after detach.
     */
    public ViewTarget getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public void detach() {
        viewRef.clear();
        viewRef = null;
        detached = true;
    }
}
