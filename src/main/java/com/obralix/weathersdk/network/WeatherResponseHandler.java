/*
 * Turns one gateway or IP lookup response into the matching listener call, chosen by the
 * listener's callback type. Each handler opens its own WeatherSdk for database access and releases
 * it once the response is handled. The setters only fill fields read in onResponse and onFailure,
 * so they must be called before enqueue. Weather responses are stored on an IO thread and reported
 * on the main thread; the other responses are handled inline.
 */
package com.obralix.weathersdk.network;

import android.annotation.SuppressLint;
import android.content.Context;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.utils.Logger;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.d.callback.AddressCallback;
import com.obralix.weathersdk.d.callback.BaseCallback;
import com.obralix.weathersdk.d.callback.ResultCallback;
import com.obralix.weathersdk.d.callback.SearchCallback;
import com.obralix.weathersdk.d.callback.TextCallback;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.models.Address;
import com.obralix.weathersdk.models.search.ResultSearch;
import com.obralix.weathersdk.models.weather.WeatherEntity;
import com.obralix.weathersdk.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherResponseHandler<T extends BaseCallback> implements Callback<ResponseBody> {


	private Context context;

	private WeatherSdk sdk;
	private WeatherDataManager database;
	private T listener;
	private long addressId;
	private String cityQuery;
	/**
	 * True by default, so bodies are taken to be in PayloadCodec form; set false for responses
	 * that are not.
	 */
	private boolean decodeResponse = true;
	/**
	 * Zero selects the regular forecast in saveWeather; any other value is the requested hourly
	 * time.
	 */
	private long hourlyTime = 0;

	public WeatherResponseHandler(Context context, T listener) {
		this.context = context;
		this.listener = listener;

		sdk = new WeatherSdk();
		sdk.init(context, WeatherSdk.getApplicationId(context));
		database = sdk.getDataManager();
	}


	public void setDecodeResponse(boolean decodeResponse) {
		this.decodeResponse = decodeResponse;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public void setHourlyTime(long time) {
		this.hourlyTime = time;
	}

	public void setCityQuery(String cityQuery) {
		this.cityQuery = cityQuery;
	}

	public void enqueue(Call<ResponseBody> call) {
		call.enqueue(this);
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		if (response.isSuccessful()) {
			try {
				String text = response.body().string();
				if (decodeResponse) {
					text = PayloadCodec.decode(text);
				}

				if (this.listener != null) {
					// Listener types are tested in this fixed order, so a listener implementing
					// several interfaces gets the first match; onFailure tests them in a different
					// order.
					if (listener instanceof TimeCallback) {
						WeatherEntity weatherEntity = JsonUtils.fromJson(text, WeatherEntity.class);
						if (database != null && weatherEntity != null) {
							saveWeather(weatherEntity, text);
							// Returns early because saveWeather releases the sdk once its
							// asynchronous write ends.
							return;
						} else {
							onFailure(call, new NullPointerException("weatherEntity NULL"));
						}
					} else if (listener instanceof SearchCallback) {
						// The parsed result is passed on without a null check, together with
						// cityQuery as set by setCityQuery.
						ResultSearch result = JsonUtils.fromJson(text, ResultSearch.class);
						((SearchCallback) listener).onResult(cityQuery, result);
					} else if (listener instanceof AddressCallback) {
						((AddressCallback) listener).onSuccess(text);
					} else if (listener instanceof ResultCallback) {
						Address address = JsonUtils.fromJson(text, Address.class);
						// Stays 0 when there is no database, so the listener then receives 0 as
						// the id.
						long currentAddressId = 0;

						if (database != null) {
							database.updateCurrentAddress(formatAddress(address), address.getCountry(), address.getLatitude(), address.getLongitude(), false);
							currentAddressId = database.getCurrentAddress().getId();
						}

						((ResultCallback) listener).onLoaded(text, currentAddressId);
					} else if (listener instanceof TextCallback) {
						// The decoded text becomes the key that lookupIpLocation later sends as
						// auth.
						PayloadCodec.saveApiKey(context, text);
						((TextCallback) listener).onSuccess(text);
					}
					releaseSdk();
				}
			} catch (Exception e) {
				Logger.error(e);
				// A body or parsing error is reported with the HTTP status message, not the
				// exception's own message.
				onFailure(call, new Exception(response.message()));
			}
		} else {
			onFailure(call, new Exception(response.message()));
		}

	}

	@SuppressLint("CheckResult")
	private void saveWeather(WeatherEntity weatherEntity, String jsonWeather) {

		Observable.create(emitter -> {
			try {
				// Regular forecasts take the stored address's coordinates; hourly ones are stamped
				// with the current time and the requested hour.
				if (hourlyTime == 0) {
					Address address = database.getAddressById(addressId);
					weatherEntity.setLatitude(address.getLatitude());
					weatherEntity.setLongitude(address.getLongitude());
					database.updateWeather(addressId, weatherEntity);
				} else {
					weatherEntity.setUpdated(System.currentTimeMillis());
					weatherEntity.setIsHourlyByTime(true);
					weatherEntity.setTimeHourlyByTime(hourlyTime);
					database.saveHourlyWeatherByTime(addressId, weatherEntity);
				}

				emitter.onNext(true);
			} catch (Exception e) {
				Logger.error(e);
				emitter.onError(e);
			}
			emitter.onComplete();
		})
		.subscribeOn(io.reactivex.schedulers.Schedulers.io())
		.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(result -> {
			// Runs on the main thread, and the sdk is released before the listener hears the
			// result.
			releaseSdk();

			if (listener != null && listener instanceof TimeCallback) {
				((TimeCallback) listener).onSuccess(jsonWeather, addressId);
			}
		}, error -> {
			releaseSdk();
			if (listener != null && listener instanceof TimeCallback) {
				((TimeCallback) listener).onError(error.getMessage(), addressId);
			}
		});
	}

	private String formatAddress(Address address) {
		// e.g. city "Paris" and country "France" give "Paris, France"; trim only affects the ends.
		return (address.getCity() + ", " + address.getCountry()).trim();
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		// A ResultCallback receives failures through onSuccess, which carries the error message.
		if (this.listener != null) {
			if (listener instanceof TimeCallback) {
				((TimeCallback) listener).onError(t.getMessage(), addressId);
			} else if (listener instanceof ResultCallback) {
				((ResultCallback) listener).onSuccess(t.getMessage());
			} else if (listener instanceof SearchCallback) {
				((SearchCallback) listener).onText(cityQuery, t.getMessage());
			} else if (listener instanceof AddressCallback) {
				((AddressCallback) listener).onError(t.getMessage());
			} else if (listener instanceof TextCallback) {
				((TextCallback) listener).onError(t.getMessage());
			}
		}

		releaseSdk();
	}

	private void releaseSdk() {
		if (sdk != null) {
			sdk.release(context);
		}
	}
}
