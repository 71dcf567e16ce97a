/*
 * Base fragment that inflates its layout once and keeps it in rootView, reusing it when the view
 * is recreated. ButterKnife binds only on that first inflation, initViews runs on every
 * onCreateView, and initData runs in onViewCreated. On attach it calls the host's onAttachFragment
 * hook when the host is a BaseActivity.
 */
package com.gartevia.weatherforecast3.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utils.Logger;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    protected View rootView;

    public abstract int getLayoutResId();

    public abstract void initViews(View view);

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onAttachFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // The cached view is reused on later calls, so binding happens once while initViews
            // runs again each time.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutResId(), container, false);
                unbinder = ButterKnife.bind(this, rootView);
            }
            initViews(rootView);

            return rootView;
        } catch (Exception e) {
            Logger.error(e);
        }
        // Reached only after an exception; Fragment's default onCreateView returns null, so the
        // fragment then has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        // Unbinding waits for onDestroy, not onDestroyView, because rootView and its bindings
        // outlive view recreation.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

}
