/*
 * DialogFragment base that registers and creates a fresh presenter on every onCreateView and
 * detaches it in onDestroyView, unlike the cached variant. It forwards lifecycle and visibility to
 * the presenter and routes loading requests to the hosting PresenterActivity.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartevia.weatherforecast3.ui.base.presenter.PresenterRegistry;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity.PresenterActivity;

public abstract class PresenterFragment<P extends FragmentPresenter> extends DialogFragment implements FragmentView {
    private PresenterActivity activity;
    public P presenter;
    private static String presenterKey;

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterActivity) {
            activity = (PresenterActivity)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keyed by simple class name, matching the key registerPresenterClass uses; the first
        // class registered under that name is the one instantiated.
        presenterKey = getClass().getSimpleName();
        registerPresenterClass();
        initPresenter();
        // The presenter gets its context before the view exists, because super.onCreateView runs
        // afterwards.
        if(presenter != null) {
            presenter.attach(getViewContext());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Closes the host activity's blocking and loading dialogs so they don't outlive this view.
        if(activity != null) activity.dismissDialog();
        if(activity != null) activity.hideLoading();
        super.onDestroyView();
        // The presenter is detached here, dropping its view reference and context, before the next
        // onCreateView replaces it.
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
            // Only a change to visible reaches the presenter.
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
