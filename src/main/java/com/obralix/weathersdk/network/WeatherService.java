/*
 * Declares the gateway's single GET endpoint, api.php, which takes a prebuilt query map, and a
 * factory that builds its Retrofit client with 10-second timeouts and full body logging.
 */
package com.obralix.weathersdk.network;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import com.google.gson.GsonBuilder;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.Retrofit;
import retrofit2.Call;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface WeatherService {

	@GET("api.php")
	Call<ResponseBody> getWeather(@QueryMap(encoded = true) Map<String, String> options);

	class WeatherServiceFactory {
		public static Retrofit createService() {
			okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
			interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

			OkHttpClient client = new OkHttpClient.Builder()
					.addInterceptor(interceptor)
					.connectTimeout(10L, TimeUnit.SECONDS)
					.readTimeout(10L, TimeUnit.SECONDS)
					.build();

			com.google.gson.Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:SSS'Z'")
					.create();

			return new Retrofit.Builder()
					.baseUrl(System.getProperty("weather.gateway.url", "https://weather-gateway.example/"))
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
					.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
					.client(client)
					.build();
		}
	}
}
