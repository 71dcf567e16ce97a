/*
 * Shows a web radar map in a WebView and drives it by injecting JavaScript calls that set the
 * map's centre, overlay and unit. The presenter chooses between a full page load (loadRadarPage)
 * and a plain re-centre (moveRadarToPosition). After the first successful finish, a delayed task
 * hides the progress overlay, centres the map, applies the overlay and calls setInitialLoad, so
 * later address changes only re-centre. The fields pageLoaded, loadFailed and timeoutHandler tie
 * the WebView callbacks together. The overlay chosen in the drop menu or in settings is kept in
 * overlayType, so reloads reapply it.
 */
package com.gartevia.weatherforecast3.ui.home.tabRadar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meteo.weather.forecast.radar.R;
import com.utils.AppUtils;
import com.utils.Logger;
import com.gartevia.weatherforecast3.models.radar.RadarType;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.radar.overlay.OverlayLayers;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.CachedPresenterFragment;
import com.gartevia.weatherforecast3.ui.radar.RadarMenuListener;
import com.gartevia.weatherforecast3.ui.radar.dropmenu.DropMenuView;
import com.obralix.weathersdk.models.Address;

public class TabRadarFragment extends CachedPresenterFragment<TabRadarContract.RadarPresenterContract> implements TabRadarContract.RadarViewContract, RadarMenuListener {
    @BindView(R.id.tv_type_radar)
    TextView tvTypeRadar;
    @BindView(R.id.iv_drop_menu)
    ImageView ivDropMenu;
    @BindView(R.id.web_view_radar)
    WebView webViewRadar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.fr_drop_menu_radar)
    FrameLayout frDropMenuRadar;
    @BindView(R.id.rl_content_radar)
    RelativeLayout rllContentRadar;
    @BindView(R.id.lnl_action_radar)
    LinearLayout lnlActionRadar;
    @BindView(R.id.iv_radar_reload)
    ImageView ivRadarReload;

    /**
     * Last address given to setAddress; moveRadarToPosition does nothing while it is null.
     */
    private Address address;
    /**
     * Whether the overlay drop menu is shown; toggleDropMenu flips it, and choosing a type or
     * setting an address forces it back to false.
     */
    private boolean menuOpen = false;
    /**
     * Becomes true on the first page finish without an error and is never reset here, so the
     * delayed set-up in onPageFinished runs at most once per fragment instance.
     */
    private boolean pageLoaded = false;
    /**
     * Set by an error of the page itself and cleared when a page starts, so a failed load never
     * counts as loaded.
     */
    private boolean loadFailed = false;
    /**
     * Overlay key currently applied; reload, settings changes and the post-load set-up all reapply
     * this value.
     */
    private String overlayType = OverlayLayers.defaultLayer;
    /**
     * Created lazily by resetTimeout or onPageFinished; it holds both the load timeout and the
     * post-load delay, and removeCallbacks on it cancels only timeoutRunnable.
     */
    private Handler timeoutHandler;

    public static Fragment newInstance() {
        return new TabRadarFragment();
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return TabRadarPresenter.class;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_radar;
    }

    @Override
    public void initViews(View viewRoot) {
    }

    @Override
    public void initData() {
        // Reads the saved overlay, so the first load and the title match the stored choice.
        overlayType = AppPreferences.getInstance().getRadarType();
        tvTypeRadar.setText(OverlayLayers.getLayerTitle(getViewContext(), overlayType));
    }

    private void toggleDropMenu() {
        // Only opening is refused without a network, with a toast; closing always works because
        // the check applies only while the menu is closed.
        if (!menuOpen && !AppUtils.isNetworkAvailable(getViewContext())) {
            AppUtils.showToast(getViewContext(), getString(R.string.network_not_found));
        } else {
            menuOpen = !menuOpen;
            if (menuOpen) {
                showDropMenu();
            } else {
                hideDropMenu();
            }
        }
    }

    private void showDropMenu() {
        frDropMenuRadar.setVisibility(View.VISIBLE);
        ivDropMenu.setImageResource(R.drawable.ic_close_white_24dp);
        if (frDropMenuRadar != null) {
            // A fresh menu view is added on each open; hideDropMenu removes all children, so menu
            // views do not pile up.
            DropMenuView dropMenuView = new DropMenuView(getViewContext(), this);
            frDropMenuRadar.addView(dropMenuView);
        }
    }

    private void hideDropMenu() {
        if (frDropMenuRadar != null && ivDropMenu != null) {
            frDropMenuRadar.removeAllViews();
            frDropMenuRadar.setVisibility(View.GONE);
            ivDropMenu.setImageResource(R.drawable.ic_layers_white_24dp);
        }
    }

    @OnClick(R.id.iv_drop_menu)
    void onShowMenuRadarOverlayType() {
        toggleDropMenu();
    }

    @OnClick(R.id.iv_radar_reload)
    void onReload() {
        // Re-centres and reapplies the current overlay and its unit without reloading the page.
        moveRadarToPosition();
        changeLayer(overlayType);
    }

    @Override
    public void onRadarTypeSelected(RadarType radarType) {
        // The menu is closed first; overlayType is updated so later reloads and the post-load
        // set-up keep this selection.
        menuOpen = false;
        tvTypeRadar.setText(radarType.title);
        hideDropMenu();
        overlayType = radarType.type;
        changeLayer(radarType.type);
    }

    public void setAddress(Address address) {
        // Stored even before a presenter exists, so a later moveRadarToPosition can use it; only
        // with a presenter is the change forwarded and the menu closed.
        this.address = address;
        if (getPresenter() != null) {
            getPresenter().onAddressChanged(address);
            menuOpen = false;
            hideDropMenu();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadRadarPage() {
        // Posted to the current thread's looper, so the WebView set-up runs after the presenter
        // call that triggered it has returned.
        new Handler().post(() -> {
            if (webViewRadar != null && webViewRadar.getSettings() != null) {
                webViewRadar.getSettings().setJavaScriptEnabled(true);
                webViewRadar.loadUrl("https://radar.forecast-service.example/en/radar-mobile");
                // Colour 0 is fully transparent, so the container shows through while the page
                // draws.
                webViewRadar.setBackgroundColor(0);
                webViewRadar.getSettings().setSupportZoom(true);

                try {
                    // Any exception from resuming is printed and the set-up continues with the
                    // clients below.
                    webViewRadar.onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webViewRadar.setWebChromeClient(new WebChromeClient() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        try {
                            // Shows the loading percentage, for example 42 as "42%"; any exception
                            // is swallowed so progress updates cannot break the load.
                            tvProgress.setText(String.format("%d%%", newProgress));
                        } catch (Exception ignored) {
                        }
                    }
                });

                webViewRadar.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Each page start shows the progress overlay, hides the map controls,
                        // restarts the 90-second timeout and clears loadFailed, so an earlier
                        // error does not block this load.
                        rlProgress.setVisibility(View.VISIBLE);
                        setRadarVisibility(View.GONE);
                        resetTimeout();
                        loadFailed = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (timeoutHandler == null) {
                            timeoutHandler = new Handler();
                        }
                        // The page finished, so the pending timeout is cancelled before deciding
                        // whether to run the first-load set-up.
                        timeoutHandler.removeCallbacks(timeoutRunnable);

                        // Runs only for the first finish that had no main-page error; later
                        // finishes skip it.
                        if (!pageLoaded && !loadFailed) {
                            pageLoaded = true;
                            // Give the page's scripts time to initialise before driving the map
                            timeoutHandler.postDelayed(() -> {
                                Logger.logBoolean(OverlayLayers.showUnits);
                                // rlProgress is null once the views are unbound, so the UI steps
                                // are skipped if the view went away during the 3.5 s wait.
                                if (rlProgress != null) {
                                    rlProgress.setVisibility(View.GONE);
                                    setRadarVisibility(View.VISIBLE);
                                    moveRadarToPosition();
                                    changeLayer(overlayType);
                                    // The unit is sent again 1.5 s after changeLayer's own call,
                                    // so a unit sent before the overlay was ready gets a second
                                    // attempt.
                                    new Handler().postDelayed(() -> changeMetric(overlayType), 1500);
                                    if (getPresenter() != null) {
                                        // Reports the page as ready, so the presenter re-centres
                                        // on later address changes instead of reloading.
                                        getPresenter().setInitialLoad(pageLoaded);
                                    }
                                }
                                // When the static showUnits flag is set, a reload click is
                                // simulated 3 s later (6.5 s after the finish). The flag is then
                                // cleared so no later load repeats it.
                                if (OverlayLayers.showUnits) {
                                    new Handler().postDelayed(() -> {
                                        if (ivRadarReload != null) {
                                            ivRadarReload.performClick();
                                        }
                                    }, 3000);

                                    OverlayLayers.showUnits = false;
                                }
                            }, 3500);
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The default handling cancels the load; marking it failed keeps
                        // onPageFinished from running the set-up.
                        super.onReceivedSslError(view, handler, error);
                        rlProgress.setVisibility(View.GONE);
                        setRadarVisibility(View.GONE);
                        loadFailed = true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // A failed tile, script or icon leaves the page itself loaded.
                        if (!request.isForMainFrame()) return;
                        rlProgress.setVisibility(View.GONE);
                        setRadarVisibility(View.GONE);
                        loadFailed = true;
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        // The same main-frame rule applies to HTTP error statuses: only a failed
                        // page response marks the load failed.
                        if (!request.isForMainFrame()) return;
                        rlProgress.setVisibility(View.GONE);
                        setRadarVisibility(View.GONE);
                        loadFailed = true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        rlProgress.setVisibility(View.GONE);
                        setRadarVisibility(View.GONE);
                        loadFailed = true;
                    }
                });
            }
        });
    }

    private void setRadarVisibility(int visibility) {
        // Shows or hides the map together with its title and action bar; a null field after
        // unbinding throws inside the try and is only printed.
        try {
            webViewRadar.setVisibility(visibility);
            tvTypeRadar.setVisibility(visibility);
            lnlActionRadar.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingsChanged() {
        // Rereads the stored overlay and reapplies it, and changeLayer then also resends its unit.
        overlayType = AppPreferences.getInstance().getRadarType();
        changeLayer(overlayType);
    }

    @Override
    public void moveRadarToPosition() {
        try {
            // Injects a call such as W.maps.setView([48.85,2.35]) built from the address's
            // latitude and longitude; any exception is printed.
            if (address != null) {
                StringBuilder sb = new StringBuilder()
                        .append("W.maps.setView([")
                        .append(address.getLatitude())
                        .append(",")
                        .append(address.getLongitude())
                        .append("])");

                webViewRadar.loadUrl("javascript:" + sb.toString());
                Logger.log("moveRadarToPosition\n" + sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        // Null-checked because the presenter may call this after the views are unbound.
        if (rllContentRadar != null) {
            rllContentRadar.setVisibility(visibility);
        }
    }

    void changeLayer(String layer) {
        // Maps the overlay key to the page's overlay id, injects W.store.set('overlay', id), then
        // sets that overlay's unit. Unlike moveRadarToPosition it has no try, so it needs a live
        // webViewRadar.
        StringBuilder sb = new StringBuilder()
                .append("W.store.set('overlay', '")
                .append(OverlayLayers.toOverlayId(layer))
                .append("')");

        webViewRadar.loadUrl("javascript:" + sb.toString());
        Logger.log("changeLayer\n" + sb.toString());
        changeMetric(layer);
    }

    void changeMetric(String layer) {
        String unitLabel = OverlayLayers.getUnitLabel(layer);

        // An empty unit label means no setMetric call, so layers without a unit are left as they
        // are.
        if (unitLabel.isEmpty()) {
            return;
        }

        // Builds W.overlays.<id>.setMetric('<label>') with the same id that changeLayer uses.
        StringBuilder sb = new StringBuilder()
                .append("W.overlays." + OverlayLayers.toOverlayId(layer) + ".setMetric('")
                .append(unitLabel)
                .append("')");
        webViewRadar.loadUrl("javascript:" + sb.toString());
        Logger.log("changeMetric:\n" + sb.toString());
    }

    @Override
    public void updateRadarTypeTitle(Address address) {
        // The title comes from the stored overlay preference, not from overlayType.
        tvTypeRadar.setText(OverlayLayers.getLayerTitle(getViewContext(), AppPreferences.getInstance().getRadarType()));
    }

    private void resetTimeout() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        // Cancels any pending timeout and schedules a new one 90 s out, so each page start gets
        // the full window.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, 90000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewRadar != null) {
            // Pauses the WebView along with the fragment, and onResume below resumes it, so the
            // page's processing follows the fragment's lifecycle.
            webViewRadar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewRadar != null) {
            webViewRadar.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears cached page data, stops any load and destroys the WebView before the base
        // teardown runs.
        webViewRadar.clearCache(true);
        webViewRadar.stopLoading();
        webViewRadar.destroy();
        super.onDestroyView();
    }

    // Stops a page load that takes too long and hides the progress overlay
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the load and hides only the progress overlay; the map stays hidden, as
            // onPageStarted left it.
            if (webViewRadar != null) {
                webViewRadar.stopLoading();
                rlProgress.setVisibility(View.GONE);
            }
        }
    };
}
