/*
 * Runs MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi screen and lets
 * it run for eight seconds of wall time. It then moves the pager to its second page. Finally it
 * prints every shown, non-empty TextView in tree order and draws the decor view into a PNG. The
 * class rule serves the whole class from one StubServerRule.
 */
package com.gartevia.weatherforecast3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.meteo.weather.forecast.radar.R;
import com.obralix.weathersdk.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app as a phone would, against the stand-in server, prints
 * the visible text of the main screen and writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        // As a user who switched on "current location" in Manage locations.
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The deadline is real time, not a condition, so anything that arrives after eight seconds
        // is not waited for.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper's clock by 100 ms. The 50 ms real sleep gives
            // other threads time to post their results before the next pass runs them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // As a user who taps the "Now" tab.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // One simulated second lets the page switch and any work it posts finish before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder text = new StringBuilder();
        collectText(screen, text);
        System.out.println("---- screen ----\n" + text + "----------------");
        // The bitmap takes the decor view's laid-out size. For a window filling this 360x640 dp
        // screen at xhdpi's factor of two, that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If there is no target folder, opening it
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first, parent before children. isShown is false for a view whose own
     * visibility or an ancestor's is not VISIBLE, so a hidden subtree is skipped as a whole. Empty
     * texts add no line.
     */
    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
