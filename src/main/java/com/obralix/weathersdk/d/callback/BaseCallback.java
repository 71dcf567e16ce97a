/*
 * Empty marker type that the top-level callback interfaces here extend.
 */
package com.obralix.weathersdk.d.callback;

public interface BaseCallback {
}
