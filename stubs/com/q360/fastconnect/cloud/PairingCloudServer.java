// Stands in for the pairing (FastConnect) cloud that ApiPaths/SdkFetchModelImpl* and
// CheckServerTime call: a plain HTTP server on this machine (JDK com.sun.net.httpserver). It issues
// pairing codes, takes the network info passed through to a device (the device then reports
// online with that code and gets a token "pk/dn/secret", which the IoT cloud
// stand-in binds), answers the status check, the product configurations
// and the server time, in the shapes the SDK parses. Point the SDK at it with the setting
// fastconnect.host=http://127.0.0.1:<port>.
// It also takes the device log uploads of the cloud log SDK (cloudlogger.url = url() + "/log/upload"),
// and serves the pairing SDK's help and guide web pages (setting fastconnect.help.host = url()) as
// plain pages; the guide page's connect button calls the app's bridge FcJsBridge.
package com.q360.fastconnect.cloud;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairingCloudServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** issued codes and, once a device reported with one, that device (pk, dn, token) */
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final List<JSONObject> products = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    /** the help and guide pages by path: the title, then the text */
    private static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        String help = "/speaker/fastconnect/";
        PAGES.put(help + "rd_solutions.html", new String[]{"Pairing failed", "Check the Wi-Fi name and password, keep the camera near the router, then try again."});
        PAGES.put(help + "rd_notfound_AP.html", new String[]{"Camera not found", "Hold the reset button until the camera says it is in hotspot mode, then search again."});
        PAGES.put(help + "rd_notfound_ble.html", new String[]{"Camera not found", "Turn Bluetooth on and keep the phone near the camera while it waits for pairing."});
        PAGES.put(help + "rd_soundwave.html", new String[]{"Pairing by sound", "Turn the phone's volume up and hold it 10 cm from the camera."});
        PAGES.put(help + "rd_soundwave_device.html", new String[]{"The camera did not hear the sound", "Make sure the camera waits for pairing and the room is quiet, then play the sound again."});
        PAGES.put(help + "rd_QRfail.html", new String[]{"The camera did not read the QR code", "Hold the screen 15 to 20 cm in front of the lens until the camera beeps."});
        PAGES.put("/CMSstatus/superapp/send_sound_wave.html", new String[]{"Pairing by sound", "The phone plays the Wi-Fi details as a sound; the camera listens."});
        PAGES.put("/CMSstatus/superapp/guide/index.html", new String[]{"Add the camera", "Power the camera on and wait until it says it is ready to pair.</p>"
                + "<p><button onclick=\"FcJsBridge.callNative(JSON.stringify({method: 'connectDeviceByPk'}))\">Connect</button>"});
    }

    public PairingCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The device logs uploaded to it (the cloud log SDK's setting cloudlogger.url = url() + "/log/upload"). */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** A product configuration (DeviceConfInfo2 fields) that configure/appconfig return. */
    public synchronized void addProduct(JSONObject config) {
        products.add(config);
    }

    /** A camera that got a code from the phone (a QR code it read, a sound it heard) reports online with it. */
    public synchronized boolean report(String code, String pk, String dn) throws JSONException {
        JSONObject device = codes.get(code);
        if (device != null) device.put("pk", pk).put("dn", dn).put("token", pk + "/" + dn + "/" + newCode());
        return device != null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] page = PAGES.get(path);
        if (page != null) {
            send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
                    + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>");
            return;
        }
        if (path.endsWith("/log/upload")) {
            logs.add(readBody(ex.getRequestBody()));
            send(ex, 200, "{\"errcode\":0,\"reqid\":\"" + newCode() + "\"}");
            return;
        }
        Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
        JSONObject reply = new JSONObject();
        try {
            if (path.endsWith("/v3/fastconnect/code") || path.endsWith("/v3/fastconnect/tmpcode")) {
                String code = newCode();
                codes.put(code, new JSONObject());
                reply.put("code", 0).put("data", new JSONObject().put("code", code));
            } else if (path.endsWith("/v3/fastconnect/passthrough")) {
                JSONObject info = new JSONObject(form.getOrDefault("passthrough", "{}"));
                JSONObject device = codes.get(info.optString("code"));
                if (device == null) {
                    reply.put("code", 1).put("msg", "unknown code");
                } else {
                    device.put("pk", form.get("pk")).put("dn", form.get("device_name")).put("token", form.get("pk") + "/" + form.get("device_name") + "/" + newCode());
                    reply.put("code", 0).put("msg", "ok");
                }
            } else if (path.endsWith("/v3/fastconnect/check")) {
                JSONObject device = codes.get(form.get("code"));
                if (device == null) {
                    reply.put("code", 1).put("msg", "unknown code");
                } else {
                    JSONObject online = new JSONObject().put("status", device.has("token") ? 1 : 0)
                            .put("timestamp", System.currentTimeMillis() / 1000)
                            .put("token", device.optString("token")).put("dn", device.optString("dn"))
                            .put("pk", device.optString("pk"));
                    reply.put("code", 0).put("data", new JSONObject().put("online", online));
                }
            } else if (path.endsWith("/v3/fastconnect/configure")) {
                reply.put("code", 0).put("data", new JSONObject().put("total_count", products.size()).put("data", new JSONArray(products)));
            } else if (path.endsWith("/v3/iotcloud/product/appconfig")) {
                reply.put("errno", 0).put("errmsg", "").put("data", new JSONObject().put("list", new JSONArray(products)));
            } else if (path.endsWith("/timestamp")) {
                reply.put("code", 0).put("data", new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
            } else {
                send(ex, 404, "{}");
                return;
            }
        } catch (JSONException e) {
            send(ex, 400, "{}");
            return;
        }
        send(ex, 200, reply.toString());
    }

    private String newCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
