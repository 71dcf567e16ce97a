package com.obralix.weathersdk.network;

import b.ad;
import b.x;

import com.google.a.g;

import d.c.f;
import d.c.u;
import d.n;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface IpLookupService {

	@f(a = "me")
	d.b_2<ad> getLocation(@u Map<String, String> auth);


	class IpLookupServiceFactory {
		/**
		 * Builds the Retrofit client for the IP lookup host with 10 second timeouts. Logging is
		 * turned off.
		 */
		public static n createService() {
			b.b.a_2 interceptor = new b.b.a_2();
			interceptor.a(b.b.a_2.a_3.NONE);

			x client = new x.a_2()
					.a(interceptor)
					.a(10L, TimeUnit.SECONDS)
					.b(10L, TimeUnit.SECONDS)
					.a();

			// Date format in JSON
			com.google.a.f gson = new g()
					.a("yyyy-MM-dd'T'HH:mm:SSS'Z'")
					.a();

			return new n.a_2()
					.a("https://" + "i" + "p" + "fi" + "nd" + ".co" + "/")
					.a(d.b.a.a_2.a(gson))
					.a(d.a.a.h.a())
					.a(client)
					.a();
		}
	}
}
