/*
 * Builds Retrofit calls for the gateway and the IP lookup service without running them; callers
 * enqueue the returned Call.
 */
package com.obralix.weathersdk.network;

import android.content.Context;

import okhttp3.ResponseBody;
import retrofit2.Call;

import com.obralix.weathersdk.util.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the wrapped requests sent to the gateway. Each one holds an encoded
 * "version=1&type=N&app_id=...&request=<target url>" string in the "param" query value. Here type
 * 1 is the IP lookup key, 2 the forecast, 4 geocoding and 5 the hourly forecast by time.
 */
public class ApiRequests {

	private final WeatherService service;
	private final IpLookupService ipService;
	private final String appId;

	public ApiRequests(WeatherService service, IpLookupService ipService, String appId) {
		this.service = service;
		this.ipService = ipService;
		this.appId = appId;
	}

	public Call<ResponseBody> getForecast(double latitude, double longitude) {
		Map<String, String> params = new HashMap<>();
		// Coordinates are appended with Double.toString, e.g. 40.7128 and -74.006 give
		// "/40.7128,-74.006"; PayloadCodec then gzips, pads and URL-encodes the whole string.
		String param = PayloadCodec.encode("version=1&type=2&app_id=" + appId + "&request=https://api.forecast.io/forecast/TOH_KEY/" + latitude + "," + longitude);
		params.put("param", param);
		// WeatherService marks the map as encoded, so Retrofit sends the already encoded param
		// unchanged.
		return service.getWeather(params);
	}


	public Call<ResponseBody> getHourlyForecast(double latitude, double longitude, long time) {
		Map<String, String> params = new HashMap<>();
		// The time becomes a third segment after the coordinates, e.g.
		// "40.7128,-74.006,1500000000".
		String param = PayloadCodec.encode("version=1&type=5&app_id=" + appId + "&request=https://api.forecast.io/forecast/TOH_KEY/" + latitude + "," + longitude + "," + time);
		params.put("param", param);
		return service.getWeather(params);
	}

	public Call<ResponseBody> getIpLookupKey() {
		Map<String, String> params = new HashMap<>();
		String param = PayloadCodec.encode("version=1&type=1&app_id=" + appId + "&request=https://ipfind.co/me?auth=TOH_KEY");
		params.put("param", param);
		return service.getWeather(params);
	}

	public Call<ResponseBody> lookupIpLocation(Context context) {

		Map<String, String> params = new HashMap<>();
		// auth is the key WeatherResponseHandler last saved from a TextCallback response; this
		// call goes straight to IpLookupService, without PayloadCodec wrapping.
		String auth = PayloadCodec.loadApiKey(context);
		params.put("auth", auth);
		return ipService.getLocation(params);
	}

	public Call<ResponseBody> geocodeByLatLng(double latitude, double longitude) {

		Map<String, String> params = new HashMap<>();
		String param = PayloadCodec.encode("version=1&type=4&app_id=" + appId + "&request=https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude +
				"&key=TOH_KEY");
		params.put("param", param);

		return service.getWeather(params);
	}

	public Call<ResponseBody> geocodeByAddress(String address) {

		Map<String, String> params = new HashMap<>();
		// The address is URL-encoded before embedding, so its own '&' or spaces cannot split the
		// request string.
		String param = PayloadCodec.encode("version=1&type=4&app_id=" + appId + "&request=https://maps.googleapis.com/maps/api/geocode/json?address=" + GeneralUtils.urlEncode(address) +
				"&key=TOH_KEY");
		params.put("param", param);

		return service.getWeather(params);
	}
}
