// Stub server: a local stand-in for the outside hosts the weather app calls — the weather gateway
// (/api.php: Dark Sky forecasts and Google geocoding, wrapped as PayloadCodec expects), the IP lookup
// (/me), the country-code lookup (/pep/gcc) and the more-apps host (/moreapp.php). For local runs and
// tests only. Every answer is computed from the request and the data files; nothing is canned.
//
// Launch:  java stubs/server/stubserver/StubServer.java <port|0> [dataDir] [place]
//          (dataDir defaults to stubs/server/data; place = the place name it stands at, default: first)
// In-process: HttpServer s = StubServer.start(0, dataDir, "London"); ... s.stop(0);
//          or new StubServer(dataDir).standAt("Paris").useClock(clock).listen(0).
// Data:    places.txt (format in its header), forecast/<place>.json per place, moreapps.json.
//          A forecast file is compact Dark Sky JSON: "currently" (base values), "hourly" {summary, icon,
//          data: 24 items for local hours 0..23, holding only the keys that differ from "currently"},
//          "daily" {summary, icon, data: 8 day templates, day 0 = today; keys ending in "Time" are
//          seconds after local midnight}. The server moves it to today (or the asked day), in the
//          place's time zone, rescales hourly temperatures to each day's range and adds moonPhase.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String ALNUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static final SecureRandom RANDOM = new SecureRandom();

    record Place(String name, String region, String country, String cc, double lat, double lng, ZoneId zone,
                 String regionCode, String continent, String continentCode, String currency, String languages) {
        String file() { return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + ".json"; }
        String address() { return name + ", " + region + ", " + country; }
    }

    final Path dataDir;
    final Set<String> keys = ConcurrentHashMap.newKeySet();
    volatile String here;
    volatile Clock clock = Clock.systemUTC();

    public StubServer(Path dataDir) { this.dataDir = dataDir; }

    /** Starts a server on 127.0.0.1:port (0 = any free port) standing at the first place. */
    public static HttpServer start(int port, Path dataDir) throws IOException { return start(port, dataDir, null); }

    /** As above, standing at the named place (null = the first place of places.txt). */
    public static HttpServer start(int port, Path dataDir, String place) throws IOException {
        return new StubServer(dataDir).standAt(place).listen(port);
    }

    /** Sets the place (name from places.txt) that /me and /pep/gcc answer for; may be called any time. */
    public StubServer standAt(String place) { here = place; return this; }

    /** Sets the clock that decides "now" and "today" (for tests). */
    public StubServer useClock(Clock c) { clock = c; return this; }

    public HttpServer listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public static void main(String[] a) throws IOException {
        HttpServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0,
                Paths.get(a.length > 1 ? a[1] : "stubs/server/data"), a.length > 2 ? a[2] : null);
        System.out.println("stub server listening on " + s.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (ex.getRequestURI().getPath()) {
                case "/api.php" -> { body = wrap(gateway(unwrap(q.get("param")))); type = "text/plain"; }
                case "/me" -> {
                    // Answers for the place set by standAt, whatever the caller's address; only
                    // ip_address comes from the request, whereas an IP lookup service locates the
                    // client from its address.
                    if (keys.contains(q.getOrDefault("auth", ""))) body = json(ipLookup(here(), ex.getRemoteAddress().getAddress()));
                    else { code = 401; body = "{\"error\":\"invalid auth key\"}"; }
                }
                case "/pep/gcc" -> { body = here().cc(); type = "text/plain"; }
                case "/moreapp.php" -> body = moreApps(q.get("app_id"));
                default -> { code = 404; body = "no such path"; type = "text/plain"; }
            }
        } catch (Exception e) {
            code = e instanceof IllegalArgumentException ? 400 : 500;
            body = String.valueOf(e);
            type = "text/plain";
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    // ---- gateway: "version=1&type=N&app_id=...&request=<target url>" ----

    String gateway(String s) throws IOException {
        int i = s.indexOf("&request=");
        if (i < 0) throw new IllegalArgumentException("no request in: " + s);
        String type = query(s.substring(0, i)).getOrDefault("type", ""), target = s.substring(i + 9);
        switch (type) {
            case "1": {
                String key = random(24);
                keys.add(key);
                return key;
            }
            case "2": case "5": {
                String[] f = target.substring(target.lastIndexOf('/') + 1).split(",");
                // The time must be whole epoch seconds here; Dark Sky's Time Machine also accepts
                // an ISO 8601 date-time, which makes Long.valueOf throw and the request end with
                // 400.
                Long at = type.equals("5") ? Long.valueOf(f[2]) : null;
                return json(forecast(Double.parseDouble(f[0]), Double.parseDouble(f[1]), at));
            }
            case "4": {
                Map<String, String> tq = query(target.substring(target.indexOf('?') + 1));
                List<Place> found = new ArrayList<>();
                if (tq.containsKey("latlng")) {
                    String[] f = tq.get("latlng").split(",");
                    // A latlng lookup always yields exactly one result, the nearest listed place
                    // however far away, while Google's reverse geocoding returns several results
                    // of different types for the exact point.
                    found.add(nearest(Double.parseDouble(f[0]), Double.parseDouble(f[1])));
                } else {
                    String a = tq.getOrDefault("address", "").toLowerCase(Locale.ROOT);
                    for (Place p : places()) {
                        String hay = (p.name() + "|" + p.region() + "|" + p.country()).toLowerCase(Locale.ROOT);
                        // An address matches only when each comma-separated part is a substring of
                        // a place's name, region or country, so spelling variants or street
                        // addresses find nothing, unlike Google's geocoder.
                        if (!a.isBlank() && Arrays.stream(a.split(",")).allMatch(w -> hay.contains(w.trim()))) found.add(p);
                    }
                }
                return json(geocode(found));
            }
            default: throw new IllegalArgumentException("unknown type " + type);
        }
    }

    static Map<String, Object> geocode(List<Place> found) {
        List<Object> results = new ArrayList<>();
        // Each result's geometry has a fixed location_type of APPROXIMATE and no viewport, which
        // Google's geocoding results include.
        for (Place p : found) results.add(obj(
                "address_components", List.of(
                        component(p.name(), p.name(), "locality"),
                        component(p.region(), p.regionCode(), "administrative_area_level_1"),
                        component(p.country(), p.cc(), "country")),
                "formatted_address", p.address(),
                "geometry", obj("location", obj("lat", p.lat(), "lng", p.lng()), "location_type", "APPROXIMATE"),
                "place_id", "stub-" + p.file().replace(".json", ""),
                "types", List.of("locality", "political")));
        return obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    static Map<String, Object> component(String longName, String shortName, String type) {
        return obj("long_name", longName, "short_name", shortName, "types", List.of(type, "political"));
    }

    /** Dark Sky answer for the place nearest lat,lng: now (at == null) or the local day holding at. */
    @SuppressWarnings("unchecked")
    Map<String, Object> forecast(double lat, double lng, Long at) throws IOException {
        // Values come from the listed place nearest the coordinates rather than from the exact
        // point Dark Sky would forecast for, while latitude and longitude are echoed as asked.
        Place p = nearest(lat, lng);
        Map<String, Object> f = (Map<String, Object>) parse(Files.readString(dataDir.resolve("forecast").resolve(p.file())));
        Map<String, Object> cur = (Map<String, Object>) f.get("currently"), hourly = (Map<String, Object>) f.get("hourly"),
                daily = (Map<String, Object>) f.get("daily");
        List<Object> hp = (List<Object>) hourly.get("data"), dp = (List<Object>) daily.get("data");
        Instant now = at == null ? clock.instant() : Instant.ofEpochSecond(at);
        LocalDate today = clock.instant().atZone(p.zone()).toLocalDate(), day = now.atZone(p.zone()).toLocalDate();
        Instant first = at == null ? now.truncatedTo(ChronoUnit.HOURS) : day.atStartOfDay(p.zone()).toInstant();
        List<Object> hours = new ArrayList<>(), days = new ArrayList<>();
        for (int h = 0; h < (at == null ? 49 : 24); h++) hours.add(hour(cur, hp, dp, first.plusSeconds(3600L * h), p.zone(), today));
        for (int d = 0; d < (at == null ? 8 : 1); d++) days.add(day(dp, day.plusDays(d), p.zone(), today));
        // flags holds only units, always us, whereas Dark Sky honours a units option and lists
        // more flags; no minutely block is produced.
        return obj("latitude", lat, "longitude", lng, "timezone", p.zone().getId(),
                "offset", p.zone().getRules().getOffset(now).getTotalSeconds() / 3600.0,
                "currently", hour(cur, hp, dp, now, p.zone(), today),
                "hourly", obj("summary", hourly.get("summary"), "icon", hourly.get("icon"), "data", hours),
                "daily", obj("summary", daily.get("summary"), "icon", daily.get("icon"), "data", days),
                "flags", obj("units", "us"));
    }

    /** currently + the hourly pattern item for t's local hour, temperatures rescaled from day 0's range to t's day. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> hour(Map<String, Object> cur, List<Object> hp, List<Object> dp, Instant t, ZoneId z, LocalDate today) {
        ZonedDateTime zt = t.atZone(z);
        Map<String, Object> m = obj("time", t.getEpochSecond());
        m.putAll(cur);
        m.putAll((Map<String, Object>) hp.get(zt.getHour() * hp.size() / 24));
        m.put("time", t.getEpochSecond());
        Map<String, Object> d0 = template(dp, today, today), dd = template(dp, zt.toLocalDate(), today);
        double lo0 = num(d0.get("temperatureMin")), span0 = num(d0.get("temperatureMax")) - lo0, lo = num(dd.get("temperatureMin"));
        double t1 = num(m.get("temperature")), t2 = lo + (span0 == 0 ? 0 : (t1 - lo0) / span0 * (num(dd.get("temperatureMax")) - lo));
        m.put("apparentTemperature", Math.round((num(m.get("apparentTemperature")) + t2 - t1) * 100) / 100.0);
        m.put("temperature", Math.round(t2 * 100) / 100.0);
        return m;
    }

    static Map<String, Object> day(List<Object> dp, LocalDate d, ZoneId z, LocalDate today) {
        long midnight = d.atStartOfDay(z).toEpochSecond();
        Map<String, Object> m = obj("time", midnight);
        m.putAll(template(dp, d, today));
        m.replaceAll((k, v) -> k.endsWith("Time") && v instanceof Double s ? midnight + s.longValue() : v);
        // Moon age since the new moon of 2000-01-06 18:14 UTC, as a fraction of a 29.53-day lunation.
        double phase = ((midnight + 43200 - 947182440L) / 2551442.9) % 1;
        m.put("moonPhase", Math.round((phase < 0 ? phase + 1 : phase) * 100) / 100.0);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> template(List<Object> dp, LocalDate d, LocalDate today) {
        return (Map<String, Object>) dp.get((int) Math.floorMod(ChronoUnit.DAYS.between(today, d), (long) dp.size()));
    }

    static double num(Object o) { return o == null ? 0 : ((Number) o).doubleValue(); }

    // ---- IP lookup, more apps, places ----

    static Map<String, Object> ipLookup(Place p, InetAddress client) {
        return obj("ip_address", client.getHostAddress(), "country", p.country(), "country_code", p.cc(),
                "continent", p.continent(), "continent_code", p.continentCode(), "city", p.name(), "county", null,
                "region", p.region(), "region_code", p.regionCode(), "timezone", p.zone().getId(), "owner", null,
                "longitude", p.lng(), "latitude", p.lat(), "currency", p.currency(),
                "languages", List.of(p.languages().split(",")));
    }

    String moreApps(String appId) throws IOException {
        Path f = dataDir.resolve("moreapps.json");
        Object v = appId != null && Files.exists(f) ? ((Map<?, ?>) parse(Files.readString(f))).get(appId) : null;
        return v == null ? "[]" : json(v);
    }

    List<Place> places() throws IOException {
        List<Place> out = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("places.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            out.add(new Place(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]), ZoneId.of(f[6]),
                    f[7], f[8], f[9], f[10], f[11]));
        }
        return out;
    }

    Place here() throws IOException {
        List<Place> all = places();
        if (here == null) return all.get(0);
        return all.stream().filter(p -> p.name().equalsIgnoreCase(here)).findFirst()
                .orElseThrow(() -> new IllegalStateException("unknown place " + here));
    }

    Place nearest(double lat, double lng) throws IOException {
        Place best = null;
        double bestD = 2;
        for (Place p : places()) {  // haversine term; monotonic in great-circle distance
            double d = Math.pow(Math.sin(Math.toRadians(p.lat() - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(p.lat())) * Math.pow(Math.sin(Math.toRadians(p.lng() - lng) / 2), 2);
            if (d < bestD) { bestD = d; best = p; }
        }
        if (best == null) throw new IllegalStateException("no places in " + dataDir);
        return best;
    }

    // ---- wire format (PayloadCodec) ----

    /** Gateway answer body: form-URL-encode, gzip, Base64, then 5 random + B[0..10) + 5 random + B[10..] + 5 random. */
    public static String wrap(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) { gz.write(URLEncoder.encode(text, UTF_8).getBytes(UTF_8)); }
        String b = Base64.getEncoder().encodeToString(bytes.toByteArray());
        return random(5) + b.substring(0, 10) + random(5) + b.substring(10) + random(5);
    }

    /** Decodes an already URL-decoded "param" value as PayloadCodec.decode does, minus its final URL-decode. */
    public static String unwrap(String param) {
        if (param == null || param.length() < 25) throw new IllegalArgumentException("missing or short param");
        String b = param.substring(5, param.length() - 5);
        b = b.substring(0, 10) + b.substring(15);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b)))) {
            return new String(in.readAllBytes(), UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalArgumentException("bad param: " + e);
        }
    }

    static String random(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return b.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    // ---- minimal JSON: objects are LinkedHashMaps, arrays ArrayLists, numbers Doubles ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (Object v : l) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, v);
            }
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15) {
            b.append(d.longValue());
        } else {
            b.append(o);  // other numbers, booleans, null
        }
    }

    static Object parse(String s) { return new JsonReader(s).read(); }

    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) { this.s = s; }

        char peek() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object read() {
            char c = peek();
            if (c == '{' || c == '[') {
                boolean isObj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                while (peek() != (isObj ? '}' : ']')) {
                    if (isObj) {
                        String k = (String) read();
                        peek();
                        i++;  // ':'
                        m.put(k, read());
                    } else l.add(read());
                    if (peek() == ',') i++;
                }
                i++;
                return isObj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else ch = switch (ch) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> ch; };
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int j = i;
            while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
            String t = s.substring(j, i);
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            return Double.valueOf(t);
        }
    }
}
