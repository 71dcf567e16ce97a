/*
 * Fragment base that builds its presenter once and keeps it across view re-creation: the first
 * onCreateView registers and creates it, and later calls re-attach the same instance. Lifecycle
 * callbacks and the visibility hint are forwarded to the presenter. Loading requests go to the
 * hosting PresenterActivity, whose dialogs are closed when the view is destroyed.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.utils.Logger;
import com.gartevia.weatherforecast3.ui.base.BaseFragment;
import com.gartevia.weatherforecast3.ui.base.presenter.PresenterRegistry;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.PresenterActivity;

public abstract class CachedPresenterFragment<P extends FragmentPresenter> extends BaseFragment implements FragmentView {
    private PresenterActivity activity;
    public P presenter;
    /**
     * Static and shared by all subclasses. It holds the simple class name, which is also the key
     * registerPresenterClass uses, so lookup and registration agree.
     */
    private static String presenterKey;

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that isn't a PresenterActivity leaves activity null, so showLoading, hideLoading
        // and the dialog cleanup do nothing.
        if (context instanceof PresenterActivity) {
            activity = (PresenterActivity)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            // Only set up once; later calls reuse the existing root view and presenter
            if(rootView == null) {
                presenterKey = getClass().getSimpleName();
                // Keyed by simple class name, so the class from the first registration under that
                // name is used from then on.
                registerPresenterClass();
                initPresenter();
                super.onCreateView(inflater,container, savedInstanceState);
                if(presenter != null) {
                    presenter.attach(getViewContext());
                }
            } else if(presenter != null) {
                // A re-created view reuses the root view and re-attaches the presenter that
                // onDestroyView detached.
                ((BaseFragmentPresenter) presenter).attachView(this);
                presenter.attach(getViewContext());
            }
            return rootView;
        }catch (Exception ignore){
            Logger.logError(ignore);
        }

        // Reached only when a step above threw: the error is logged, and the base class's view is
        // returned instead of rootView.
        return super.onCreateView(inflater,container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        if(activity != null) activity.dismissDialog();
        if(activity != null) activity.hideLoading();
        super.onDestroyView();
        // The kept presenter is detached here even though rootView stays; onCreateView
        // re-attaches it when the view is created again.
        if(presenter != null)
            presenter.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter != null)
            presenter.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs each time the fragment becomes visible to the user, not when it is hidden.
            if (presenter != null) presenter.onVisibleToUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null)
            presenter.onResume();
    }

    public Context getViewContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    protected abstract Class<? extends BaseFragmentPresenter> getPresenterClass();

    private void initPresenter() {
        presenter = (P) PresenterRegistry.getInstance().createPresenter(presenterKey, this);
    }

    private void registerPresenterClass() {
        PresenterRegistry.getInstance().register(getClass().getSimpleName(), getPresenterClass());
    }

    @Override
    public void showLoading() {
        if(activity != null) activity.showLoading();
    }

    @Override
    public void hideLoading() {
        if(activity != null) activity.hideLoading();
    }
}
