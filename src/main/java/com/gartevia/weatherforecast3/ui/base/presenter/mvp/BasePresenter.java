package com.gartevia.weatherforecast3.ui.base.presenter.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so a presenter does not keep a destroyed view alive.
 */
public abstract class BasePresenter<ViewTarget extends PresenterView> implements Presenter {
    protected boolean detached;
    /** The context given to attach, kept until detach. */
    protected Context context;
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
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void detach() {
        viewRef.clear();
        viewRef = null;
        detached = true;
        context = null;
    }
}
