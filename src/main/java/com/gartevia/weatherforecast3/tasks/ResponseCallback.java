/*
 * Receives a request's outcome: true with the response body, or false with an error text.
 */
package com.gartevia.weatherforecast3.tasks;

public interface ResponseCallback {
    void onResult(boolean isSuccess, Object data);
}
