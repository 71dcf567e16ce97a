/*
 * Base for the app's activities, wrapping the context through ContextUtils on attach and on
 * configuration change. onCreate runs a fixed sequence: the transition, the layout from
 * getLayoutId, ButterKnife binding, initViews, initData, then the dark-background view. Lifecycle
 * callbacks are forwarded to registered LifecycleLayout observers through a dispatcher created
 * lazily. onResume and onPause report foreground and background state to BaseApplication. A tap
 * outside a focused EditText hides the soft keyboard.
 */
package com.gartevia.weatherforecast3.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BaseApplication;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.base.lifecycle.LifecycleDispatcher;
import com.gartevia.weatherforecast3.ui.base.lifecycle.LifecycleEvent;
import com.gartevia.weatherforecast3.ui.base.lifecycle.LifecycleLayout;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.utils.Logger;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextUtils.wrapContext(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context is passed to super, so the activity's resources resolve through it
        // from the start.
        super.attachBaseContext(ContextUtils.wrapContext(base));
    }

    // Hides the soft keyboard when the user taps outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, and the keyboard check runs only when it was an
            // EditText.
            View v = this.getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                View w = this.getCurrentFocus();
                // If dispatch left no view focused, the event is reported as not consumed instead
                // of returning ret.
                if (w == null) return false;
                int scrCoords[] = new int[2];
                w.getLocationOnScreen(scrCoords);
                // Converts raw screen coordinates into the view's parent coordinates. With the
                // view at screen x 100 and left 20, a tap at raw x 50 gives 50 + 20 - 100 = -30,
                // left of 20, so the tap is outside.
                float x = ev.getRawX() + w.getLeft() - scrCoords[0];
                float y = ev.getRawY() + w.getTop() - scrCoords[1];

                // Only a finger lift counts. A touch exactly on the right edge is outside, while
                // one exactly on the bottom edge is inside.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
                                    .getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when dispatch threw, so the event is then reported as not consumed.
        return false;

    }

    private Unbinder unbinder;
    private LifecycleDispatcher lifecycleDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure in any step is logged and skips the rest, which can leave unbinder or
        // darkBackgroundView null; onDestroy and updateBackground check for that.
        try {
            super.onCreate(savedInstanceState);
            overrideTransition();
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
            initViews();
            initData();
            // Looked up after initViews and initData. It stays null when the layout has no such
            // view, and updateBackground then does nothing.
            darkBackgroundView = findViewById(R.id.iv_dark_background);
            updateBackground();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public void addLifecycleListener(LifecycleLayout lifecycleLayout) {
        // Until a listener is added, dispatchLifecycleEvent does nothing.
        if (lifecycleDispatcher == null)
            lifecycleDispatcher = new LifecycleDispatcher();
        lifecycleDispatcher.addObserver(lifecycleLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
        BaseApplication.markForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
        BaseApplication.markBackground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Observers get ON_DESTROY before the views are unbound and before super runs.
        dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    private void dispatchLifecycleEvent(LifecycleEvent event) {
        if (lifecycleDispatcher != null)
            lifecycleDispatcher.dispatch(event);
    }

    /*Override default transition*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void overrideTransition() {
        // The custom transition is applied only from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    /**
     * Empty hook that BaseFragment.onAttach calls when attached to a BaseActivity.
     */
    public void onAttachFragment() {
    }

    private ImageView darkBackgroundView;

    /**
     * Reads the preference each time it runs, so a subclass can call it again after the setting
     * changes.
     */
    protected void updateBackground() {
        if (darkBackgroundView == null) return;
        if (!AppPreferences.getInstance().isDarkBackgroundEnabled()) {
            darkBackgroundView.setVisibility(View.GONE);
        } else {
            darkBackgroundView.setVisibility(View.VISIBLE);
        }
    }
}
