/*
 * Checks how MoreAppsLoader turns server answers into the link it hands its callback, and what it
 * keeps in preferences.
 */
package com.gartevia.weatherforecast3.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreAppsLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answerGivesTheStoreLinkOrEmpty() {
        List<String> links = new ArrayList<>();
        MoreAppsLoader loader = new MoreAppsLoader(app, links::add);
        // An object with a moreapp field passes its value on, while an array or a failed result
        // passes an empty string, one callback per result.
        loader.onResult(true, "{\"moreapp\":\"developer?id=Example+Apps\"}");
        loader.onResult(true, "[]");
        loader.onResult(false, "Server error");
        assertEquals(List.of("developer?id=Example+Apps", "", ""), links);
        // The later empty results must not overwrite the stored link under MORE_APPS_INFO.
        assertEquals("developer?id=Example+Apps", Prefs.getString(app, "MORE_APPS_INFO", ""));
    }
}
