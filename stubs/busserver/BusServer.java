/*
 * Stand-in for the bus company's query server (/busQInterface/v1.0/...), which the app asks for
 * BRT line data, live bus positions, news, and to which it sends feedback and line evaluations.
 * Plain JDK HTTP server on 127.0.0.1, port from the system property busserver.port (1060), reading
 * the shared data file (stubdata.StubData). Every request must carry v_signMsg = MD5 hex of the
 * signed content the app builds (path, "?", its parameters in its order, values not URL-encoded)
 * followed by the secret (system property busserver.secret, default YOUR_SIGN_PASSWORD).
 * Answers are {result, rcontent[, responseBody]}; result "00" is success, "01" a refused request,
 * "99" a wrong signature.
 * It also stands in for the Baidu place detail page that the POI detail stand-in links to:
 * /place?uid=<uid> answers a plain HTML page of that place of the data file (name, address, phone),
 * or 404 for a uid the data file lacks.
 */
package busserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubdata.StubData;

public class BusServer {

    static final String BASE = "/busQInterface/v1.0/";

    /** Each endpoint's parameters in the order the app signs them (its Post*Model.getSignContent). */
    static final Map<String, String[]> SIGNED = new HashMap<>();
    static {
        SIGNED.put("lineInfo", new String[]{"v_mid", "v_line_uuid"});
        SIGNED.put("oneBusStation", new String[]{"v_mid", "v_line_uuid", "v_line_dir", "v_line_bdid"});
        SIGNED.put("newsBroadcast", new String[]{"v_mid", "v_count", "v_id"});
        SIGNED.put("appFeedBack", new String[]{"v_mid", "v_osversion", "v_name", "v_phone", "v_content"});
        SIGNED.put("appEvaluate", new String[]{"v_mid", "v_line_uuid", "v_line_dir", "v_line_bdid", "userName",
                "userPhone", "takebusDate", "onTime", "outTime", "onStationName", "outStationName", "score",
                "evaluate"});
    }

    static final List<Map<String, String>> feedbacks = new ArrayList<>();
    static final List<Map<String, String>> evaluations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the server and returns it (stop it with stop(0)). */
    public static HttpServer start() throws IOException {
        int port = Integer.parseInt(System.getProperty("busserver.port", "1060"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, BusServer::handle);
        server.createContext("/place", BusServer::place);
        server.start();
        System.out.println("bus server stand-in on http://127.0.0.1:" + port + BASE);
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getRawPath().substring(BASE.length());
        String raw = ex.getRequestURI().getRawQuery();
        System.out.println("bus server: " + ex.getRequestMethod() + " " + name + "?" + raw);
        String[] order = SIGNED.get(name);
        if (order == null) {
            send(ex, 404, "{}");
            return;
        }
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject answer;
        if (!signOk(name, order, q)) {
            answer = result("99", "签名错误");
        } else {
            switch (name) {
                case "lineInfo": answer = lineInfo(q); break;
                case "oneBusStation": answer = oneBusStation(q); break;
                case "newsBroadcast": answer = news(q); break;
                case "appFeedBack": answer = feedback(q); break;
                default: answer = evaluate(q); break;
            }
        }
        send(ex, 200, answer.toString());
    }

    static void place(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String uid = raw != null && raw.startsWith("uid=") ? URLDecoder.decode(raw.substring(4), "UTF-8") : null;
        for (JsonElement e : StubData.get().getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("uid").getAsString().equals(uid)) {
                String name = p.get("name").getAsString();
                send(ex, 200, "text/html", "<html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>地址：" + p.get("address").getAsString() + "</p><p>电话："
                        + p.get("phone").getAsString() + "</p></body></html>");
                return;
            }
        }
        send(ex, 404, "text/html", "<html><body>未找到该地点</body></html>");
    }

    static boolean signOk(String name, String[] order, Map<String, String> q) {
        StringBuilder sb = new StringBuilder(BASE).append(name).append('?');
        for (int i = 0; i < order.length; i++) {
            sb.append(i == 0 ? "" : "&").append(order[i]).append('=').append(q.get(order[i]));
        }
        sb.append(System.getProperty("busserver.secret", "YOUR_SIGN_PASSWORD"));
        return q.get("v_signMsg") != null && md5(sb.toString()).equalsIgnoreCase(q.get("v_signMsg"));
    }

    static JsonObject lineInfo(Map<String, String> q) {
        JsonObject line = findLine(q.get("v_line_uuid"));
        if (line == null) return result("01", "线路不存在");
        JsonArray etc = new JsonArray(), stations = new JsonArray(), gps = new JsonArray();
        for (JsonElement e : line.getAsJsonArray("directions")) {
            JsonObject d = e.getAsJsonObject();
            int dir = d.get("dir").getAsInt();
            JsonArray st = d.getAsJsonArray("stations");
            JsonObject info = new JsonObject();
            info.addProperty("lineQdname", st.get(0).getAsJsonObject().get("name").getAsString());
            info.addProperty("lineZdname", st.get(st.size() - 1).getAsJsonObject().get("name").getAsString());
            info.addProperty("lineStart", line.get("startTime").getAsString());
            info.addProperty("lineEnd", line.get("endTime").getAsString());
            info.addProperty("lineDir", dir);
            info.addProperty("lineStatnum", st.size());
            double length = 0;
            JsonArray pts = d.getAsJsonArray("gps");
            for (int i = 0; i < pts.size(); i++) {
                JsonArray p = pts.get(i).getAsJsonArray();
                if (i > 0) {
                    JsonArray o = pts.get(i - 1).getAsJsonArray();
                    length += metres(o.get(0).getAsDouble(), o.get(1).getAsDouble(), p.get(0).getAsDouble(), p.get(1).getAsDouble());
                }
                JsonObject g = new JsonObject();
                g.addProperty("latitude", p.get(0).getAsDouble());
                g.addProperty("longitude", p.get(1).getAsDouble());
                g.addProperty("seq", i);
                g.addProperty("lineDir", dir);
                gps.add(g);
            }
            info.addProperty("lineMeter", Math.round(length));
            etc.add(info);
            for (int i = 0; i < st.size(); i++) {
                JsonObject s = st.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("name", s.get("name").getAsString());
                o.addProperty("latitude", lat(s));
                o.addProperty("longitude", lng(s));
                o.addProperty("seq", i);
                o.addProperty("lineDir", dir);
                o.addProperty("meter", i == 0 ? 0 : Math.round(metres(st.get(i - 1).getAsJsonObject(), s)));
                stations.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("lineEtc", etc);
        body.addProperty("lineCompany", line.get("company").getAsString());
        body.addProperty("lineContent", line.get("content").getAsString());
        body.addProperty("lineName", line.get("name").getAsString());
        body.addProperty("lineUuid", line.get("uuid").getAsString());
        body.addProperty("price", line.get("price").getAsInt());
        body.addProperty("singlePrice", line.get("singlePrice").getAsInt());
        body.add("stations", stations);
        body.add("gpsStatus", gps);
        return success("查询成功", body);
    }

    /**
     * Line direction by v_line_bdid (a direction's Baidu uid) or, when that is "0", by v_line_uuid
     * and v_line_dir. For each bus on it: the next station is the end of the station-to-station
     * segment the bus lies nearest to; stationSeq is that station's index, busDistance the metres
     * from the bus to it.
     */
    static JsonObject oneBusStation(Map<String, String> q) {
        String bdid = q.get("v_line_bdid"), uuid = null;
        JsonObject dir = null;
        for (JsonElement l : StubData.get().getAsJsonArray("lines")) {
            for (JsonElement e : l.getAsJsonObject().getAsJsonArray("directions")) {
                JsonObject d = e.getAsJsonObject();
                String uid = d.get("uid").isJsonNull() ? null : d.get("uid").getAsString();
                String lineUuid = l.getAsJsonObject().get("uuid").getAsString();
                boolean hit = bdid != null && !bdid.equals("0") ? bdid.equals(uid)
                        : lineUuid.equals(q.get("v_line_uuid")) && String.valueOf(d.get("dir").getAsInt()).equals(q.get("v_line_dir"));
                if (hit) {
                    dir = d;
                    uuid = lineUuid;
                }
            }
        }
        if (dir == null) return result("01", "线路不存在");
        JsonArray st = dir.getAsJsonArray("stations");
        JsonArray list = new JsonArray();
        for (JsonElement e : StubData.get().getAsJsonArray("buses")) {
            JsonObject bus = e.getAsJsonObject();
            if (!bus.get("uuid").getAsString().equals(uuid) || bus.get("dir").getAsInt() != dir.get("dir").getAsInt()) continue;
            int next = 1;
            double best = Double.MAX_VALUE;
            for (int i = 1; i < st.size(); i++) {
                double d = segmentDistance(bus, st.get(i - 1).getAsJsonObject(), st.get(i).getAsJsonObject());
                if (d < best) {
                    best = d;
                    next = i;
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("busId", bus.get("busId").getAsString());
            b.addProperty("stationSeq", next);
            b.addProperty("busLatitude", lat(bus));
            b.addProperty("busLongitude", lng(bus));
            b.addProperty("busDistance", Math.round(metres(bus, st.get(next).getAsJsonObject())));
            b.addProperty("busGpsTime", bus.get("gpsTime").getAsLong());
            list.add(b);
        }
        JsonObject body = new JsonObject();
        body.add("busList", list);
        return success("查询成功", body);
    }

    /** The news with id greater than v_id, oldest first, at most v_count of them. */
    static JsonObject news(Map<String, String> q) {
        int count, after;
        try {
            count = Integer.parseInt(q.get("v_count"));
            after = Integer.parseInt(q.get("v_id"));
        } catch (NumberFormatException e) {
            return result("01", "参数错误");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : StubData.get().getAsJsonArray("news")) {
            if (list.size() < count && Integer.parseInt(e.getAsJsonObject().get("id").getAsString()) > after) {
                list.add(e);
            }
        }
        JsonObject body = new JsonObject();
        body.add("newsList", list);
        return success("查询成功", body);
    }

    static JsonObject feedback(Map<String, String> q) {
        if (isEmpty(q.get("v_content"))) return result("01", "反馈内容不能为空");
        synchronized (feedbacks) {
            feedbacks.add(q);
        }
        System.out.println("bus server: feedback stored: " + q);
        return result("00", "提交成功");
    }

    static JsonObject evaluate(Map<String, String> q) {
        boolean noLine = (isEmpty(q.get("v_line_uuid")) || q.get("v_line_uuid").equals("0"))
                && (isEmpty(q.get("v_line_bdid")) || q.get("v_line_bdid").equals("0"));
        for (String f : new String[]{"v_line_dir", "takebusDate", "onTime", "outTime", "onStationName", "outStationName", "evaluate"}) {
            if (isEmpty(q.get(f))) noLine = true;
        }
        if (noLine || q.get("score") == null || !q.get("score").matches("[1-9][0-9]*")) {
            return result("01", "评价信息不完整");
        }
        synchronized (evaluations) {
            evaluations.add(q);
        }
        System.out.println("bus server: evaluation stored: " + q);
        return result("00", "提交成功");
    }

    static JsonObject findLine(String uuid) {
        for (JsonElement e : StubData.get().getAsJsonArray("lines")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject result(String code, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("rcontent", content);
        return o;
    }

    static JsonObject success(String content, JsonObject body) {
        JsonObject o = result("00", content);
        o.add("responseBody", body);
        return o;
    }

    static double lat(JsonObject o) {
        return o.get("latitude").getAsDouble();
    }

    static double lng(JsonObject o) {
        return o.get("longitude").getAsDouble();
    }

    static double metres(JsonObject a, JsonObject b) {
        return metres(lat(a), lng(a), lat(b), lng(b));
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Metres from p to the segment a-b, in a local flat projection around a. */
    static double segmentDistance(JsonObject p, JsonObject a, JsonObject b) {
        double k = Math.cos(Math.toRadians(lat(a))) * 111320, m = 110540;
        double bx = (lng(b) - lng(a)) * k, by = (lat(b) - lat(a)) * m;
        double px = (lng(p) - lng(a)) * k, py = (lat(p) - lat(a)) * m;
        double len = bx * bx + by * by;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return Math.hypot(px - t * bx, py - t * by);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json", body);
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
