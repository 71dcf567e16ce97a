/*
 * Fetches a list of promoted apps through VolleyRequester, passing this object as the callback.
 * onResult parses the JSON reply, stores its moreapp field through AppShareHelper and gives it to
 * the listener. If the request or the parsing fails, it gives the listener an empty string
 * instead.
 */
package com.gartevia.weatherforecast3.tasks;

import android.content.Context;

import com.gartevia.weatherforecast3.ads.AppShareHelper;
import com.utils.Logger;

import org.json.JSONObject;

public class MoreAppsLoader implements ResponseCallback {

    private Context context;
    private final MoreAppListener listener;

    public MoreAppsLoader(Context context, MoreAppListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadMoreApps() {
        if (context == null) return;
        // The URL can be overridden by a system property, and earlier requests under the same tag
        // are not cancelled.
        new VolleyRequester().send(context, System.getProperty("more.apps.url", "http://moreapps.example/moreapp.php?app_id=com.example.weatherapp"), "com.example.weatherappMORE_APPS_API", false, this);
    }


    @Override
    public void onResult(boolean isSuccess, Object data) {
        if (context == null) return;
        if (isSuccess) {
            Logger.log("\nMoreAppHelper:\n"+data);
            try {
                JSONObject res = new JSONObject(String.valueOf(data));
                String content = res.getString("moreapp");
                Logger.log(content);
                AppShareHelper.saveMoreAppsInfo(context, content);
                if(listener != null) listener.onMoreAppsReceived(content);
                return;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Reached both on request failure and on a reply without a moreapp string.
        if(listener != null) listener.onMoreAppsReceived("");
        Logger.log(data);
    }

    public interface MoreAppListener {
        public void onMoreAppsReceived(String moreAppUrl);
    }
}
