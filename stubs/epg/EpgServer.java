package epg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the EPG web server at Confi's URLs, which can't be had here: a small working
 * replacement on 127.0.0.1, serving the channel list, the programme pages and the channel logos
 * from a JSON data file that it reads anew on each request.
 *
 * The data file: {"channels": [{"id", "name", "logo", "time_zones", "updated_at"}...],
 * "programmes": [{"id", "channel_id", "day", "updated_at", ...}...]}. logo names a PNG file beside
 * the data file; updated_at is the time of the last change, "yyyy-MM-dd HH:mm:ss" in UTC as the
 * app sends it; day (and end_day, where the programme ends on another day) is the programme's date
 * as an offset in days from today. A programme's other keys are served as they stand.
 */
public class EpgServer {

    /** The country names that the app sends, each with its zone, paired as in Confi. */
    private static final Map<String, String> ZONES = Map.of(
            "png", "PGT", "vanuatu", "VUT", "nauru", "NRT", "tonga", "TOT", "samoa", "WST");

    private final File dataFile;
    private final HttpServer server;

    /** Starts serving dataFile on 127.0.0.1 at port (0 for any free one). */
    public EpgServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/epg/", this::handle);
        server.start();
    }

    public String channelUrlBase() {
        return base() + "get-channels-list?time_zone=utc&last_updated_at=";
    }

    public String programUrlBase() {
        return base() + "get-programs-list?time_zone=utc&last_updated_at=";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/epg/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/get-channels-list")) {
                send(exchange, "application/json", channels(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/get-programs-list")) {
                send(exchange, "application/json", programmes(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/epg/logos/")) {
                File logo = new File(dataFile.getParentFile(), path.substring("/epg/logos/".length()));
                if (logo.isFile())
                    send(exchange, "image/png", Files.readAllBytes(logo.toPath()));
                else
                    notFound(exchange);
            } else {
                notFound(exchange);
            }
        } catch (JSONException e) {
            byte[] body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }
    }

    /** The channels changed after last_updated_at, all of them when it is empty. */
    private JSONObject channels(Map<String, String> query) throws IOException, JSONException {
        String since = query.getOrDefault("last_updated_at", "");
        JSONArray data = new JSONArray();
        JSONArray channels = readData().getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (channel.getString("updated_at").compareTo(since) <= 0)
                continue;
            data.put(new JSONObject()
                    .put("id", channel.getLong("id"))
                    .put("name", channel.getString("name"))
                    .put("logo", base() + "logos/" + channel.getString("logo"))
                    .put("time_zones", channel.getString("time_zones")));
        }
        return new JSONObject().put("success", true).put("data", data);
    }

    /**
     * The programmes changed after last_updated_at on the channels of the country's zone, counted
     * before paging, then page "page" (from 1) of "limit" of them.
     */
    private JSONObject programmes(Map<String, String> query) throws IOException, JSONException {
        String since = query.getOrDefault("last_updated_at", "");
        String zone = ZONES.get(query.getOrDefault("country", ""));
        int limit = Integer.parseInt(query.getOrDefault("limit", "1000"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONObject all = readData();

        Set<Long> channelIds = new HashSet<Long>();
        JSONArray channels = all.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (zone != null && channel.getString("time_zones").contains(zone))
                channelIds.add(channel.getLong("id"));
        }

        JSONArray programmes = all.getJSONArray("programmes");
        JSONArray data = new JSONArray();
        int total = 0;
        LocalDate today = LocalDate.now();
        for (int i = 0; i < programmes.length(); i++) {
            JSONObject programme = programmes.getJSONObject(i);
            if (!channelIds.contains(programme.getLong("channel_id"))
                    || programme.getString("updated_at").compareTo(since) <= 0)
                continue;
            total++;
            if (total <= (page - 1) * limit || total > page * limit)
                continue;
            JSONObject served = new JSONObject();
            for (Iterator<String> keys = programme.keys(); keys.hasNext(); ) {
                String key = keys.next();
                served.put(key, programme.get(key));
            }
            String date = today.plusDays(programme.getInt("day")).toString();
            served.put("date", date).put("start_date", date)
                    .put("end_date", today.plusDays(programme.optInt("end_day", programme.getInt("day"))).toString());
            served.remove("day");
            served.remove("end_day");
            served.remove("updated_at");
            data.put(served);
        }
        return new JSONObject().put("success", true).put("total", total).put("data", data);
    }

    private JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
