/*
 * Drives MainActivity through its ad paths, each test starting the screen through start(). They
 * cover the bottom banner and the gift interstitial, the interstitial on back-stack pops, the rate
 * prompt then the exit dialog on back, and a gift ad loading after the screen is gone. The ads sit
 * in the statics AnimationType.adView and AdHolder.interstitialAd. A choice made in one dialog
 * changes what the next start within the same test does.
 */
package com.gartevia.weatherforecast3.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.gartevia.weatherforecast3.util.AdHolder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenAdsTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /** Starts the main screen and lets the splash (with its open-app interstitial) pass. */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor moves the looper's fake clock, so the eight seconds cost no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return activity;
    }

    @Test
    public void mainScreenShowsTheBottomBannerAndTheGiftAd() {
        MainActivity activity = start();
        ViewGroup banner = activity.findViewById(R.id.rl_banner_bottom);
        // Identity check: the bottom container must hold the shared banner itself, not a copy.
        assertSame(AnimationType.adView, banner.getChildAt(0));
        assertEquals(View.VISIBLE, AnimationType.adView.getVisibility());

        View gift = activity.findViewById(R.id.iv_gift_home);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        // isLoaded turns false right after the tap because showing the ad uses it up. After one
        // idle it is true again, which shows a new load was started.
        assertFalse(AdHolder.interstitialAd.isLoaded()); // shown
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdHolder.interstitialAd.isLoaded()); // loaded again for the next tap
    }

    @Test
    public void everyThirdBackStackPopShowsTheInterstitial() {
        MainActivity activity = start();
        // Reads the presenter's private interstitialAd by reflection; a renamed field fails here.
        InterstitialAd ad = ReflectionHelpers.getField(activity.getPresenter(), "interstitialAd");
        List<Boolean> shown = new ArrayList<>();
        // Each pass pushes an empty fragment and pops it with back. It records "shown" as the ad
        // no longer being loaded, then idles so it reloads. The expected list puts a show on pops
        // 1, 4 and 7, the first pop and every third one after it.
        for (int pop = 1; pop <= 7; pop++) {
            activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f" + pop).addToBackStack(null).commit();
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            shown.add(!ad.isLoaded());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, false, false, true, false, false, true), shown);
    }

    @Test
    public void backOffersTheRatePromptThenTheExitDialog() {
        MainActivity activity = start();
        activity.onBackPressed();
        // On a fresh start, the first back shows the rate prompt, with its message read from
        // msg_rate_app.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_rate_app), shadowOf(rate).getMessage().toString());
        // The positive button must open the store page for the app's package and finish the
        // activity.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("market://details?id=com.meteo.weather.forecast.radar", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        activity = start(); // rated: the next exit asks through the exit dialog, after the interstitial
        activity.onBackPressed();
        // Idling lets the interstitial step run before the exit dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_exit_app), exit.getTitleView().getText().toString());
        // The exit dialog hosts an AdView as the first child of its ad container.
        assertTrue(((ViewGroup) exit.findViewById(R.id.fr_container_ads_exit)).getChildAt(0) instanceof AdView);
        ((CheckBox) exit.findViewById(R.id.cb_never_show_again)).setChecked(true);
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = start(); // never show again: back finishes at once
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGiftAdLoadedAfterTheScreenClosedIsIgnored() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The activity is paused, stopped and destroyed before the load completes.
        controller.pause().stop().destroy();
        // Loading the shared interstitial now must leave it loaded. A shown ad would read as not
        // loaded, so true means the late load was not shown.
        AdHolder.interstitialAd.loadAd(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdHolder.interstitialAd.isLoaded());
    }
}
