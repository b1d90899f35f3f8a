// Stand-in for the app backend that NetRequestUtils and MyHttpUtils call (update check and the
// APK it offers, cloud-storage and SIM-card orders), whose server is not in the tree. Plain HTTP on
// this machine. It knows the SIM cards added to it (addSim) and answers for no other; every order
// is kept against its camera or card and stays unpaid; only the cards put on its white list pass
// the white-list check.
package com.elneren.shixipc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AppBackendServer {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> storageOrders = new HashMap<>();
    private final Map<String, JSONObject> sims = new HashMap<>();
    private final Map<String, List<JSONObject>> simOrders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONArray storagePackages = new JSONArray();
    private final JSONArray simPackages = new JSONArray();
    private final Map<String, String> phones = new HashMap<>();
    private final Set<String> whiteList = new HashSet<>();
    private int latestVersion;
    private String latestUrl = "";

    /** Listens on 127.0.0.1 (port 0: any free port); the app finds it at url(). */
    public AppBackendServer(int port, int currentVersion) throws IOException {
        latestVersion = currentVersion;
        try {
            storagePackages.put(storagePackage("1", "事件录像 7天循环 月卡", "9.9", 1, 30))
                    .put(storagePackage("2", "事件录像 7天循环 年卡", "99", 1, 365))
                    .put(storagePackage("3", "全天录像 7天循环 月卡", "19.9", 2, 30))
                    .put(storagePackage("4", "全天录像 7天循环 年卡", "199", 2, 365));
            simPackages.put(new JSONObject().put("id", "1").put("pkgName", "月包 10G").put("des", "30天有效").put("sprice", 20))
                    .put(new JSONObject().put("id", "2").put("pkgName", "年包 120G").put("des", "365天有效").put("sprice", 200));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The version AppVersion.json offers, and where to get it ("" for the app store). */
    public synchronized void setLatestVersion(int version, String url) {
        latestVersion = version;
        latestUrl = url;
    }

    /** Offers a newer version whose APK this backend serves (at the url AppVersion.json names). */
    public synchronized void publishApk(int version, byte[] apk) {
        String path = "/ap-link/qipc/nbsw/app-" + version + ".apk";
        files.put(path, apk);
        setLatestVersion(version, url() + path);
    }

    /**
     * A SIM card the backend knows: status (1 to be activated, 2 normal, 3 cut off, 4 stopped, 5
     * faulty, 6 cancelled), operator (1 telecom, 2 unicom, 3 mobile), data in MB, expiry in seconds.
     */
    public synchronized void addSim(String iccid, int status, int opType, double totalMb, double usedMb, long expiration) {
        try {
            sims.put(iccid, new JSONObject().put("status", status).put("opType", opType).put("trafficInfo",
                    new JSONObject().put("total", totalMb).put("used", usedMb).put("expiration", expiration)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void allowIccid(String iccid) {
        whiteList.add(iccid);
    }

    public synchronized String phoneOf(String deviceName) {
        return phones.get(deviceName);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String dn = String.valueOf(p.get("device_name"));
        String iccid = String.valueOf(p.get("iccid"));
        byte[] file = files.get(ex.getRequestURI().getPath());
        if (file != null) {
            send(ex, 200, "application/vnd.android.package-archive", file);
            return;
        }
        JSONObject reply;
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/ap-link/qipc/nbsw/AppVersion.json":
                    reply = new JSONObject().put("android", new JSONObject().put("versionInfo",
                            new JSONObject().put("version", latestVersion).put("url", latestUrl).put("force", false)));
                    break;
                case "/v1/cloud_storage/info":
                    List<JSONObject> orders = storageOrders.getOrDefault(dn, new ArrayList<>());
                    reply = ok().put("data", new JSONObject().put("data", new JSONArray(orders)));
                    break;
                case "/v1/cloud_storage/list":
                    reply = ok().put("data", new JSONObject().put("data", storagePackages));
                    break;
                case "/v1/cloud_storage/order": {
                    JSONObject pkg = find(storagePackages, p.get("package_id"));
                    if (pkg == null) {
                        reply = error(1002, "no such package");
                        break;
                    }
                    String orderId = UUID.randomUUID().toString().replace("-", "");
                    // status 0: not paid, so not in use
                    storageOrders.computeIfAbsent(dn, k -> new ArrayList<>()).add(new JSONObject()
                            .put("commodity_name", pkg.getString("name")).put("commodity_id", orderId)
                            .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("status", 0));
                    reply = ok().put("data", payParams(orderId));
                    break;
                }
                case "/v1/sim/info":
                    reply = sims.containsKey(iccid) ? ok().put("data", sims.get(iccid)) : error(1001, "no such SIM card: " + iccid);
                    break;
                case "/v1/sim/packages":
                    reply = ok().put("data", simPackages);
                    break;
                case "/v1/sim/order": {
                    JSONObject pkg = find(simPackages, p.get("package_id"));
                    if (!sims.containsKey(iccid) || pkg == null) {
                        reply = error(1001, pkg == null ? "no such package" : "no such SIM card: " + iccid);
                        break;
                    }
                    String simOrder = UUID.randomUUID().toString().replace("-", "");
                    // kept against the card, not paid: the card's data stays as it was
                    simOrders.computeIfAbsent(iccid, k -> new ArrayList<>()).add(new JSONObject().put("order_id", simOrder)
                            .put("package", pkg).put("add_time", System.currentTimeMillis() / 1000).put("status", 0));
                    reply = payParams(simOrder).put("code", 0).put("msg", "").put("paySign", simOrder);
                    break;
                }
                case "/v1/sim/phone":
                    phones.put(dn, p.get("phone"));
                    reply = ok();
                    break;
                case "/v1/sim/white_list":
                    reply = ok().put("data", new JSONObject().put("white", whiteList.contains(p.get("iccid"))));
                    break;
                default:
                    send(ex, 404, "not found");
                    return;
            }
        } catch (JSONException e) {
            send(ex, 500, e.toString());
            return;
        }
        send(ex, 200, reply.toString());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "");
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject find(JSONArray packages, String id) throws JSONException {
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).getString("id").equals(id)) return packages.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject storagePackage(String id, String name, String price, int recordType, int serviceDays) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("price", price)
                .put("start_record_type_id", recordType).put("storage_day_num", 7).put("service_day_num", serviceDays);
    }

    /** WeChat pay parameters of an order, signed with this stand-in's own key. */
    private static JSONObject payParams(String orderId) throws JSONException {
        JSONObject pay = new JSONObject().put("appid", "wx_stand_in").put("partnerid", "stand_in")
                .put("prepayid", orderId).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            // The sign is a SHA-256 over the JSON text plus a fixed local string. That is not
            // WeChat Pay's signing scheme, which signs sorted key=value pairs, so WeChat would
            // reject these parameters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((pay.toString() + "stand_in_key").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return pay.put("sign", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query and form parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String all = (query == null ? "" : query) + "&" + body.toString("UTF-8");
        Map<String, String> params = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
