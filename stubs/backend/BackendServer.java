// Stand-in for the company's backend server (the real one can't be had), kept small:
// it serves the app's API from the staff data file and records what the app reports.
package backend;

import com.nortedor.akash.utilities.ApiConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
    private final JSONObject data;
    private HttpServer server;

    public BackendServer(String dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + dataFile, e);
        }
    }

    public void start() {
        try {
            int port = URI.create(ApiConstants.BASE_URL).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer b = new BackendServer(args.length > 0 ? args[0] : "stubs/backend/staff.json");
        b.start();
        System.out.println("Backend stand-in listening on " + ApiConstants.BASE_URL);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        int code = 200;
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JSONObject r;
            if (path.equals("/")) r = new JSONObject();
            else if (path.equals("/signIn")) r = signIn(p);
            else if (path.equals("/taskList")) r = taskList(p.get("empNo"));
            else if (path.equals("/startTravel")) r = record(p, "Travel started.",
                    "startTravellingTime", "startTravelLat", "startTravelLong");
            else if (path.equals("/stopTravel")) r = record(p, "Destination reached.",
                    "stopTravellingTime", "officeInTime", "endTravelLat", "endTravelLong");
            else if (path.equals("/updateTask")) r = updateTask(new JSONObject(p.get("jsonData")));
            else if (path.equals("/directions")) r = directions(p.get("origin"), p.get("destination"));
            else r = null;
            if (r == null) {
                code = 404;
                body = "<h1>404 Not Found</h1>";
            } else body = r.toString();
        } catch (Exception e) {
            body = "{\"status\":0,\"message\":\"Bad request.\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/html");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private JSONObject employee(String key, String value) throws Exception {
        JSONArray es = data.getJSONArray("employees");
        for (int i = 0; i < es.length(); i++)
            if (es.getJSONObject(i).optString(key).equals(value)) return es.getJSONObject(i);
        return null;
    }

    private JSONArray tasks(String empNo) throws Exception {
        JSONObject e = employee("empNo", empNo);
        return e == null ? null : e.optJSONArray("tasks");
    }

    private JSONObject task(String empNo, String taskId) throws Exception {
        JSONArray ts = tasks(empNo);
        for (int i = 0; ts != null && i < ts.length(); i++)
            if (ts.getJSONObject(i).optString("taskId").equals(taskId)) return ts.getJSONObject(i);
        return null;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject status(int s, String message) throws Exception {
        return obj("status", s, "message", message);
    }

    private JSONObject signIn(Map<String, String> p) throws Exception {
        JSONObject e = employee("userId", p.get("userId")), d;
        if (e != null && e.optString("password").equals(p.get("password")))
            d = obj("status", 1, "empNo", e.get("empNo"), "empName", e.get("empName"),
                    "department", e.get("department"));
        else d = status(0, "Invalid user id or password.");
        return obj("details", new JSONArray().put(d));
    }

    private JSONObject taskList(String empNo) throws Exception {
        JSONArray ts = tasks(empNo);
        if (ts == null || ts.length() == 0)
            return obj("Status_Code", 0, "message", "No task found.");
        JSONArray list = new JSONArray();
        boolean current = false;
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            if (t.has("startTravellingTime") && !t.has("stopTravellingTime"))
                return obj("Status_Code", 2, "taskDetail", t);
            if (t.has("stopTravellingTime") && !t.has("officeOutTime"))
                return obj("Status_Code", 3, "taskDetail", t);
            JSONObject c = new JSONObject(t.toString());
            if (!current && !"Completed".equals(t.optString("taskStatus"))) {
                c.put("taskStatus", "I");
                current = true;
            }
            list.put(c);
        }
        return obj("Status_Code", 1, "taskList", list);
    }

    private JSONObject record(Map<String, String> p, String message, String... keys) throws Exception {
        JSONObject t = task(p.get("empNo"), p.get("taskId"));
        if (t == null) return status(0, "Task not found.");
        for (String k : keys) t.put(k, p.containsKey(k) ? p.get(k) : "");
        return status(1, message);
    }

    private JSONObject updateTask(JSONObject u) throws Exception {
        JSONObject t = task(u.optString("empNo"), u.optString("taskId"));
        if (t == null) return status(0, "Task not found.");
        for (String k : new String[] {"officeOutTime", "extraWorks", "updateTaskLat", "updateTaskLong"})
            t.put(k, u.optString(k));
        t.put("taskStatus", "Completed");
        return obj("status", 1, "message", "Task closed.", "startTravelTime", t.optString("startTravellingTime"),
                "endTravelTime", t.optString("stopTravellingTime"), "officeInTime", t.optString("officeInTime"),
                "officeOutTime", t.optString("officeOutTime"));
    }

    private static JSONObject directions(String origin, String destination) throws Exception {
        String[] o = origin.split(","), d = destination.split(",");
        return obj("points", new JSONArray().put(point(o[0], o[1])).put(point(o[0], d[1])).put(point(d[0], d[1])));
    }

    private static JSONObject point(String lat, String lng) throws Exception {
        return obj("lat", Double.parseDouble(lat.trim()), "lng", Double.parseDouble(lng.trim()));
    }
}
