/*
 * Builds the real gateway service and asks ApiRequests for a geocode call, without executing it.
 * It then checks that PayloadCodec.decode turns the encoded param query value back into the plain
 * query, accents, spaces and ampersand included.
 */
package com.obralix.weathersdk.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayloadCodecTest {

    @Test
    public void gatewayRequestSurvivesEncodeThenDecode() {
        WeatherService service = WeatherService.WeatherServiceFactory.createService().create(WeatherService.class);
        ApiRequests requests = new ApiRequests(service, null, "app.id");

        // Retrofit's Call.request() builds the HTTP request without sending it, so no server is
        // needed.
        String param = requests.geocodeByAddress("Hà Nội & co").request().url().queryParameter("param");

        assertEquals("version=1&type=4&app_id=app.id&request=https://maps.googleapis.com/maps/api/geocode/json"
                + "?address=Hà Nội & co&key=TOH_KEY", PayloadCodec.decode(param));
    }
}
