package com.obralix.weathersdk.network;

import b.ad;
import b.x;

import com.google.a.g;

import d.c.f;
import d.c.u;
import d.n;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface WeatherService {

	@f(a = "api.php")
	d.b_2<ad> getWeather(@u(a = true) Map<String, String> options);

	class WeatherServiceFactory {
		/**
		 * Builds the Retrofit client for the weather gateway with 10 second timeouts. Full request
		 * and response bodies are logged.
		 */
		public static n createService() {
			b.b.a_2 interceptor = new b.b.a_2();
			interceptor.a(b.b.a_2.a_3.BODY);

			x client = new x.a_2()
					.a(interceptor)
					.a(10L, TimeUnit.SECONDS)
					.b(10L, TimeUnit.SECONDS)
					.a();

			com.google.a.f gson = new g()
					.a("yyyy-MM-dd'T'HH:mm:SSS'Z'")
					.a();

			return new n.a_2()
					.a("https://weather-gateway.example/")
					.a(d.b.a.a_2.a(gson))
					.a(d.a.a.h.a())
					.a(client)
					.a();
		}
	}
}
