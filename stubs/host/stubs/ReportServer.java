/*
 * Stand-in for the report server behind R.string.original_url, which can't be had here: a small
 * working replacement on the JDK's HTTP server, on this machine. It keeps the doctors and chemists
 * of stubs/host/report-data.json (with the employees they are allocated to and where they are) and
 * the visit reports posted to it, and answers the form POSTs the app sends, told apart by "tag".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ReportServer {

    /** How far from the posted point a doctor or chemist still counts as near. */
    static final double NEAR_KM = 10;

    private static HttpServer server;
    private static JSONObject data;

    /** Serves at the given url's host and port; the stored reports outlive stop() and start(). */
    public static synchronized void start(String url) throws IOException, JSONException {
        if (server != null) {
            return;
        }
        if (data == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/host/report-data.json")), StandardCharsets.UTF_8));
        }
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        byte[] out;
        try {
            out = answer(params).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static synchronized JSONObject answer(Map<String, String> params) throws JSONException {
        switch (String.valueOf(params.get("tag"))) {
            case "emp_allocate_doctor":
                return allocated("doctor", params);
            case "emp_allocate_chemist":
                return allocated("chemist", params);
            case "submit_visit_report":
                data.getJSONArray("report").put(new JSONObject(params));
                return new JSONObject().put("error", 200).put("message", "Report added");
            case "view_reports":
                return reports(params.get("emp_id"));
            default:
                return new JSONObject().put("error", 400).put("message", "Unknown tag");
        }
    }

    /**
     * The doctors or chemists allocated to emp_id that are near lati/long, always under "doctor";
     * 404 when nothing of that kind is allocated to the employee at all.
     */
    private static JSONObject allocated(String kind, Map<String, String> params) throws JSONException {
        double lat = Double.parseDouble(params.get("lati"));
        double lon = Double.parseDouble(params.get("long"));
        JSONArray all = data.getJSONArray(kind);
        JSONArray near = new JSONArray();
        boolean allocated = false;
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getJSONArray("emp").toString().contains("\"" + params.get("emp_id") + "\"")) {
                allocated = true;
                if (km(lat, lon, item.getDouble("lat"), item.getDouble("long")) <= NEAR_KM) {
                    near.put(item);
                }
            }
        }
        if (!allocated) {
            return new JSONObject().put("error", 404).put("message", "Nothing allocated");
        }
        return new JSONObject().put("error", 200).put("data", new JSONObject().put("doctor", near));
    }

    /** The employee's stored reports, named after their doctor or chemist; 404 when none. */
    private static JSONObject reports(String emp_id) throws JSONException {
        JSONArray stored = data.getJSONArray("report");
        JSONArray found = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject report = stored.getJSONObject(i);
            if (report.getString("emp_id").equals(emp_id)) {
                found.put(new JSONObject()
                        .put("ev_id", String.valueOf(i + 1))
                        .put("remark", report.getString("remark"))
                        .put("doctor_chemist_name", name(report.getString("doctor_chemist_id")))
                        .put("time", report.getString("time"))
                        .put("date", report.getString("date"))
                        .put("location", report.getString("location"))
                        .put("city_name", report.getString("city_id")));
            }
        }
        if (found.length() == 0) {
            return new JSONObject().put("error", 404).put("message", "No reports");
        }
        return new JSONObject().put("error", 200).put("data", new JSONObject().put("report", found));
    }

    private static String name(String d_id) throws JSONException {
        for (String kind : new String[]{"doctor", "chemist"}) {
            JSONArray all = data.getJSONArray(kind);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("d_id").equals(d_id)) {
                    return all.getJSONObject(i).getString("name");
                }
            }
        }
        return "";
    }

    /** Distance between two points in km, close enough for a few km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double x = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.hypot(lat2 - lat1, x) * 111.2;
    }
}
