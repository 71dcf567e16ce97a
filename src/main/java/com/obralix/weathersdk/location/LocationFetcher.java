/*
 * Resolves the device position into a stored current address and reports its id through a
 * LocationCallback. requestLocation takes a high-accuracy fix when permission and GPS allow;
 * otherwise it reuses an earlier fix or asks WeatherPresenter for an IP-based location.
 * resolveAddress looks up a cached GeoPlace at four decimals, or falls back to reverse geocoding
 * through AddressPresenter, whose results return through the callback methods here. saveAddress
 * writes the address, stores the fix and reports the id.
 */
package com.obralix.weathersdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.utils.Logger;
import com.utils.PermissionUtils;
import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.d.callback.AddressCallback;
import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.presenter.AddressPresenter;
import com.obralix.weathersdk.d.presenter.WeatherPresenter;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.GeoPlace;
import com.obralix.weathersdk.util.GeneralUtils;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class LocationFetcher implements AddressCallback.GeoPlaceCallback, ResultCallback {
	private final Context context;
	private WeatherSdk sdk;
	private LocationCallback callback = null;
	private Location lastLocation;
	/**
	 * True from the start of a GPS request until a result, error or timeout; while set,
	 * requestLocation returns at once.
	 */
	private volatile boolean fetching = false;

	public LocationFetcher(Context context, LocationCallback callback) {
		this.context = context;
		this.callback = callback;
		// new Handler() takes the calling thread's Looper, so construct this on a thread that has
		// one; the timeout runnable runs on that thread.
		handler = new Handler();
	}

	public void requestLocation(final Context context) {
		if (fetching) {
			return;
		}
		Logger.debug("");

		// Without permission or GPS, it falls back to the last known fix or to an IP lookup
		// through the presenter.
		if (PermissionUtils.hasLocationPermission(context) && GeneralUtils.isGpsEnabled(context)) {
			startTimeout();
			fetching = true;
			RxLocation rxLocation = new RxLocation(context);

			rxLocation.setDefaultTimeout(15L, TimeUnit.SECONDS);

			LocationRequest request = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(5 * 1000L);

			if (disposable != null) {
				disposable.dispose();
				disposable = null;
			}

			disposable = rxLocation.location()
					.updates(request)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(location -> {
						if (location != null) {
							lastLocation = location;
							resolveAddress();
						} else {
							fetching = false;
							if (callback != null) {
								callback.onError(new NullPointerException(""));
							}
						}

						// Disposing after the first emission turns the update stream into a single
						// fix; the 5-second interval never delivers a second one.
						disposable.dispose();
						handler.removeCallbacks(timeoutRunnable);
					}, error -> {
						disposable.dispose();
						fetching = false;
						if (callback != null) {
							callback.onError(new IllegalStateException(error.getMessage()));
						}
					});


		} else {
			// The previous fix is reused only if this fetcher got one from an earlier GPS request;
			// a new fetcher without one goes to the IP lookup.
			if (lastLocation != null) {
				resolveAddress();
			} else {
				WeatherPresenter presenter = new WeatherPresenter(context, this);
				presenter.loadIpLocation();
			}
		}
	}

	public void resolveAddress() {

		if (lastLocation != null) {
			sdk = new WeatherSdk();
			sdk.init(context, WeatherSdk.getApplicationId(context));

			// Coordinates are rounded to four decimals for the cache lookup, e.g. 52.520008
			// becomes "52.5200", so nearby fixes share one GeoPlace.
			DecimalFormat df = new DecimalFormat("#.0000");
			GeoPlace place = sdk.getDataManager().getGeoPlace(df.format(lastLocation.getLatitude()), df.format(lastLocation.getLongitude()));

			if (place != null) {
				if (!GeneralUtils.isGpsEnabled(context)) {
					// Save short address
					saveAddress(place.getShort_address_name());
				} else {
					saveAddress(place.getFull_address_name());
				}
			} else {
				// On a cache miss the sdk created above stays open until saveAddress, onError or
				// onSuccess releases it.
				reverseGeocode(lastLocation.getLatitude(), lastLocation.getLongitude());
			}
		}
	}

	private void closeSdk() {
		if (sdk != null) {
			sdk.release(context);
		}
	}

	@Override
	public void onLoaded(String text, long addressId) {
		fetching = false;
		if (callback != null) {
			callback.onAddressId(addressId);
		}
	}

	/**
	 * WeatherResponseHandler.onFailure delivers a ResultCallback's failures through onSuccess, so
	 * this text is treated as an error message.
	 */
	@Override
	public void onSuccess(String text) {
		fetching = false;
		closeSdk();
		if (callback != null) {
			callback.onError(new IllegalStateException(text == null ? "" : text));
		}
	}

	@Override
	public void onPlace(GeoPlace place) {
		fetching = false;
		if (callback != null) {
			if (!GeneralUtils.isGpsEnabled(context)) {
				// Save short address
				saveAddress(place.getShort_address_name());
			} else {
				saveAddress(place.getFull_address_name());
			}

		}
	}

	@Override
	public void onError(String error) {
		fetching = false;
		closeSdk();
		if (callback != null) {
			callback.onError(new IllegalStateException(error == null ? "" : error));
		}
	}

	private void reverseGeocode(double latitude, double longitude) {
		Logger.info("getAddressFromLatLng");
		AddressPresenter presenter = new AddressPresenter(context, this);
		presenter.loadLocation(latitude, longitude);
	}

	private void saveAddress(String address) {
		try {
			WeatherSdk.getInstance().getDataManager().updateCurrentAddress(address, "", lastLocation.getLatitude(), lastLocation.getLongitude(), true);
			LastLocationStore.saveLastLocation(context, lastLocation);
			Address currentAddress = WeatherSdk.getInstance().getDataManager().getCurrentAddress();
			if (currentAddress != null) {
				if (callback != null) {
					callback.onAddressId(currentAddress.getId());
				}
			} else {
				if (callback != null) {
					callback.onError(new NullPointerException(""));
				}
			}

			// This cleanup runs only after a successful write; if any step above throws, the
			// exception is logged and the timeout, flag and sdk stay as they were.
			handler.removeCallbacks(timeoutRunnable);
			fetching = false;
			closeSdk();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private io.reactivex.disposables.Disposable disposable;
	private Handler handler;
	// Cancels the pending location request when no fix arrived in time
	private Runnable timeoutRunnable = () -> {
		Logger.debug("End timeout");
		Logger.debug("Disposable: " + disposable.isDisposed());
		// A finished request has fetching cleared, so a late timeout does nothing.
		if (fetching && disposable != null) {
			disposable.dispose();
			fetching = false;
			if (callback != null) {
				callback.onError(new NullPointerException(""));
			}
		}
	};

	private void startTimeout() {
		if (handler == null) {
			handler = new Handler();
		}
		Logger.debug("Start timeout");
		handler.removeCallbacks(timeoutRunnable);
		// 15 * 1000 ms is 15 seconds; removing first keeps at most one pending timeout per
		// fetcher.
		handler.postDelayed(timeoutRunnable, 15 * 1000);
	}
}
