/*
 * Marker interface for views passed to presenters; it declares no methods.
 */
package com.gartevia.weatherforecast3.ui.base.presenter.mvp;

public interface PresenterView {
}
