/*
 * Activity base that creates its presenter through PresenterRegistry in onCreate, forwards resume
 * and pause to it, and detaches it in onDestroy. It also owns a progress dialog, used by the
 * loading methods, and an OK dialog built at creation. Layouts and fragments close both dialogs
 * through hideLoading and dismissDialog.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp.activity;

import android.content.Context;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.BaseActivity;
import com.gartevia.weatherforecast3.ui.base.presenter.PresenterRegistry;
import com.gartevia.weatherforecast3.util.DialogUtils;

public abstract class PresenterActivity<P extends ActivityPresenter> extends BaseActivity implements ActivityView {
    private MaterialDialog loadingDialog;
    private MaterialDialog blockingDialog;
    public P presenter;
    /**
     * Static, so it is shared by every subclass and instance; each onCreate overwrites it just
     * before using it.
     */
    private static String presenterKey;

    public P getPresenter() {
        return presenter;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception in these steps is logged, and the remaining steps are skipped, so
        // presenter may stay null; later callbacks check for that.
        try{
            // Unique key per activity instance
            presenterKey = getClass().getSimpleName()+System.currentTimeMillis();
            // Registration must come before initPresenter, because createPresenter looks the class
            // up by this key. Creating the presenter before super.onCreate means it is already set
            // while the base class runs.
            registerPresenterClass();
            initPresenter();
            super.onCreate(savedInstanceState);
            if(presenter!=null){
                presenter.attach(getViewContext());
            }
            initBlockingDialog();
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    /**
     * Supplies the class registered under this activity's key; createPresenter instantiates it and
     * casts it to BasePresenter.
     */
    protected abstract Class<? extends BaseMvpFragment> getPresenterClass();

    private void initBlockingDialog() {
        blockingDialog = DialogUtils.createOkDialog(this);
    }

    @Override
    public void showLoading() {
        // Dismisses any current loading dialog first, because the field is replaced next and the
        // old dialog would otherwise stay on screen with no reference.
        hideLoading();
        try {
            // progress(true, 0) makes the bar indeterminate. Any failure while building or showing
            // the dialog is logged.
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(R.string.lbl_please_wait)
                    .progress(true, 0)
                    .build();
            DialogUtils.applyTextSizes(loadingDialog).show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void showLoadingMessage(String message) {
        hideLoading();
        try {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0)
                    .build();
            DialogUtils.applyTextSizes(loadingDialog).show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void hideLoading() {
        // The field is kept after dismissing, so repeated calls are harmless.
        if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void dismissDialog() {
        if (blockingDialog != null && blockingDialog.isShowing()) blockingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before their fields are cleared, so no dialog window leaks.
        hideLoading();
        dismissDialog();
        loadingDialog = null;
        blockingDialog = null;
        // Detaches the presenter only after super.onDestroy; detach drops the presenter's view
        // reference and context.
        super.onDestroy();
        if(presenter!=null)
            presenter.detach();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(presenter!=null)
            presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter!=null)
            presenter.onResume();
    }

    @Override
    public Context getApplicationContext(){
        return super.getApplicationContext();
    }

    private void initPresenter() {
        presenter = (P) PresenterRegistry.getInstance().createPresenter(presenterKey,this);
    }

    private void registerPresenterClass() {
        PresenterRegistry.getInstance().register(presenterKey, getPresenterClass());
    }

    public Context getViewContext() {
        return this;
    }
}
