/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null if any
 * step fails. fetch opens the connection and hands the stream to readStream. It then releases both
 * the connection and the stream in its finally block.
 */
package com.gartevia.weatherforecast3.tasks;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {

    public String fetch(String requestUrl) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        // Stays null unless the body is read in full, which is what callers get on any error.
        String response = null;

        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            in = urlConnection.getInputStream();

            response = readStream(in);

            Log.d("response" , response) ;

        } catch (Exception e) {
            // Caught here, so a bad URL, an HTTP error status or a read failure shows only as a
            // null result.
            e.printStackTrace();
        } finally {
            // The connection is disconnected even when no stream was obtained.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    private String readStream(InputStream is) throws IOException {
        // available() is only a capacity hint, and the builder grows as needed.
        StringBuilder sb = new StringBuilder(is.available());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line body comes back joined into a
                // single line.
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body cut off by a failed read is not returned as a whole one.
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
