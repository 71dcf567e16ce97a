package com.gartevia.weatherforecast3.ads;

import static com.obralix.weathersdk.StubServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.obralix.weathersdk.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppShareHelperTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    private String nextUri() {
        return shadow.getNextStartedActivity().getDataString();
    }

    @Test
    public void shareSendsTheStoreLinkToAMatchingApp() {
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);

        AppShareHelper.shareApp(activity);

        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("http://play.google.com/store/apps/details?id=com.meteo.weather.forecast.radar", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndFullVersionOpenTheirStorePages() {
        AppShareHelper.openFreeStore(activity);
        assertEquals("market://details?id=com.meteo.weather.forecast.radar", nextUri());
        AppShareHelper.openProStore(activity);
        assertEquals("market://details?id=com.meteo.weather.forecast.radar.pro", nextUri());
    }

    @Test
    public void reportAProblemWritesToSupport() {
        AppShareHelper.sendFeedback(activity);
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@apps.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void moreAppsOpensTheLinkTheMoreAppsHostGives() {
        AppShareHelper.openMoreApps(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("market://developer?id=Example+Apps", nextUri());
    }
}
