/*
 * Provides a FrameLayout base that hooks into its hosting PresenterActivity's lifecycle: the
 * constructor registers the layout as a listener, and onDestroy closes the activity's dialogs.
 * Subclasses must implement onCreate.
 */
package com.gartevia.weatherforecast3.ui.base.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.gartevia.weatherforecast3.ui.base.BaseActivity;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.PresenterActivity;

public abstract class LifecycleLayout extends FrameLayout implements LifecycleObserver {
    private PresenterActivity activity;

    public LifecycleLayout(Context context) {
        super(context);
        bindActivity(context);
    }

    /**
     * Only a PresenterActivity context binds. Any other context leaves activity null, so
     * getBaseActivity returns null and onDestroy does nothing.
     */
    private void bindActivity(Context context) {
        if (context instanceof PresenterActivity) {
            activity = (PresenterActivity) context;
            activity.addLifecycleListener(this);
        }
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void onDestroy() {
        if(activity != null) activity.dismissDialog();
        if(activity != null) activity.hideLoading();
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }


    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    protected void onLayoutCreated() {

    }
}
