/*
 * Converts request strings to and from the gateway's wire form: gzip, Base64, random
 * five-character padding, then URL encoding. decode strips the padding, undoes Base64 and gzip,
 * and URL-decodes the result. It also keeps the key that ApiRequests sends to the IP lookup
 * service.
 */
package com.obralix.weathersdk.network;

import android.content.Context;
import android.util.Base64;

import com.utils.Prefs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PayloadCodec {
	// utility functions
	// Gzips and Base64-encodes the text, then pads it with random characters at the start, the end and after the 10th character
	public static String encode(String param) {
		// Base64.DEFAULT inserts line breaks; these are removed below before URL encoding.
		String b64 = Base64.encodeToString(gzipEncode(param.trim()), Base64.DEFAULT);
		// For a 30-character Base64 text this gives its first 10 characters, 5 random ones, then
		// the remaining 20.
		b64 = b64.substring(0, 10) + randomAlphanumeric(5) + b64.substring(10);
		return urlEncode((randomAlphanumeric(5) + b64 + randomAlphanumeric(5)).replace("\n", ""));
	}

	// Strips the random padding added by encode before decoding
	public static String decode(String encodedText) {
		if (encodedText != null && !encodedText.isEmpty()) {
			try {
				// Drops five characters at each end, then the five at index 10; e.g. 35 characters
				// give 25, then 20. Input shorter than 25 characters throws here and yields null.
				String b64 = encodedText.substring(0, encodedText.length() - 5).substring(5);
				b64 = b64.substring(0, 10) + b64.substring(15);
				byte[] gz = Base64.decode(b64, Base64.DEFAULT);
				String json = gzipDecode(gz);
				// The decompressed text is URL-decoded, so a '+' in it becomes a space and percent
				// sequences are expanded.
				return urlDecode(json);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	private static byte[] gzipEncode(String text) {
		byte[] result;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
			GZIPOutputStream gzip = new GZIPOutputStream(bytes);
			gzip.write(text.getBytes("UTF-8"));
			gzip.close();
			result = bytes.toByteArray();
			bytes.close();
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	private static String gzipDecode(byte[] gzip) {
		if (gzip == null || gzip.length == 0) {
			return "";
		}
		String outStr = "";
		try {
			// Checks the two-byte gzip header (0x1f, 0x8b); other data is taken as text in the
			// platform default charset.
			if (isGzip(gzip)) {
				GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(gzip));
				BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
				String line;
				StringBuffer sb = new StringBuffer();
				// readLine drops line terminators, so a multi-line payload comes back joined
				// without line breaks.
				while ((line = bf.readLine()) != null) {
					sb.append(line);
				}

				outStr = sb.toString();
			} else {
				outStr = new String(gzip);
			}
		} catch (Exception e) {
		}
		return outStr;
	}

	private static boolean isGzip(byte[] gzip) {

		return gzip[0] == (byte) (GZIPInputStream.GZIP_MAGIC) && gzip[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8);
	}

	private static String randomAlphanumeric(int count) {
		final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		final int N = alphabet.length();
		// Each character is drawn uniformly by SecureRandom from the 62-symbol alphabet.
		Random r = new SecureRandom();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(alphabet.charAt(r.nextInt(N)));
		}
		return sb.toString();
	}

	private static String urlEncode(String text) {
		if (text != null) {
			try {
				text = URLEncoder.encode(text, "utf-8");
			} catch (Exception e) {
			}
		}

		return text;
	}

	private static String urlDecode(String encodedText) {
		if (encodedText != null) {
			try {
				encodedText = URLDecoder.decode(encodedText, "utf-8");
			} catch (Exception e) {
			}
		}
		return encodedText;
	}

	/**
	 * Package-private: WeatherResponseHandler writes this "API_KEY" preference and ApiRequests
	 * reads it.
	 */
	static void saveApiKey(Context context, String key) {
		Prefs.putString(context, "API_KEY", key);
	}

	static String loadApiKey(Context context) {
		return Prefs.getString(context, "API_KEY", "");
	}
}
