/*
 * Sends a GET through the shared application request queue and reports the outcome to a
 * ResponseCallback. A non-empty body counts as success, while an empty body or a Volley error
 * counts as failure. Responses are decoded as UTF-8 and never cached.
 */
package com.gartevia.weatherforecast3.tasks;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.gartevia.weatherforecast3.BaseApplication;
import com.utils.Logger;

public class VolleyRequester {
    public void send(Context context, String url, String requestTag, boolean isCancelRequestBefore, ResponseCallback cb) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // An empty body is reported as failure with a fixed message rather than passed on.
            if (response != null && !response.isEmpty()) {
                if(cb != null) cb.onResult(true,response);
            }else{
                if(cb != null) cb.onResult(false,"Server error" );
            }
        }, error -> {
            if(cb != null) cb.onResult(false, String.valueOf(error) );
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // UTF-8 is used whatever charset the server declares.
                    String jsonString =
                            new String(response.data,
                                    "UTF-8");
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }
        };
        // Each call goes to the network instead of reusing a cached reply.
        request.setShouldCache(false);

        // Queue access is guarded, so a missing application instance is only logged and the
        // callback is not called.
        try {
            if (isCancelRequestBefore)
                BaseApplication.getInstance().getRequestQueue().cancelAll(requestTag);
            BaseApplication.getInstance().addToRequestQueue(request, requestTag);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }
}
