/*
 * Search replies carry back the search key with either a parsed ResultSearch or raw text.
 */
package com.obralix.weathersdk.d.callback;

import com.obralix.weathersdk.models.search.ResultSearch;

public interface SearchCallback extends BaseCallback {
    void onResult(String keySearch, ResultSearch result);
    void onText(String keySearch, String string);
}
