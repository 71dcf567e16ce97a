/*
 * Declares a Retrofit GET to "me" on the IP lookup host, and a factory that builds its client with
 * 10-second connect and read timeouts and no HTTP logging.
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

public interface IpLookupService {

	@GET("me")
	Call<ResponseBody> getLocation(@QueryMap Map<String, String> auth);


	class IpLookupServiceFactory {
		public static Retrofit createService() {
			okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
			interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);

			OkHttpClient client = new OkHttpClient.Builder()
					.addInterceptor(interceptor)
					.connectTimeout(10L, TimeUnit.SECONDS)
					.readTimeout(10L, TimeUnit.SECONDS)
					.build();

			// Date format in JSON
			com.google.gson.Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:SSS'Z'")
					.create();

			return new Retrofit.Builder()
					.baseUrl(System.getProperty("ip.lookup.url", "https://" + "i" + "p" + "fi" + "nd" + ".co" + "/"))
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
					.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
					.client(client)
					.build();
		}
	}
}
