// Stand-in for the vendor's IoT cloud (the host DeviceHelper calls), which can't be had: a plain
// HTTP server on this machine answering each endpoint of DeviceHelper/QilManager in the shape the
// code parses ({"code":0,"data":...}), keeping in memory what was set so that it reads back.
// Login hands out a sid; every other call (but the SDK config) needs a token carrying one. It also
// answers the video SDK's own REST (QVSNetConstant: /device/*, {"errno":0,"data":...}), whose
// calls carry the user's auth in the form.
package com.qihoo.qiotlink.stub;

import android.util.Base64;

import com.qihoo.livecloud.tools.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class IotCloudServer {
    private final HttpServer server;
    private final Set<String> sids = new HashSet<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();
    private final Map<String, JSONObject> firmware = new HashMap<>();
    private JSONObject pushSetting = new JSONObject();
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;
    /** The device names of the cameras that are offline, which the relay (ShadowGodSees) can't reach; none for a new cloud. */
    public static final Set<String> OFFLINE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Starts on 127.0.0.1 at port (0: any free one). */
    public IotCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        OFFLINE.clear();
        server.start();
    }

    /** The value for DeviceHelper.HOST. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A device that exists in the cloud (made by a camera's pairing), ready to be bound. */
    public synchronized void addDevice(String pk, String dn, String title) throws Exception {
        devices.put(pk + "/" + dn, new JSONObject().put("product_key", pk).put("device_name", dn)
                .put("device_title", title).put("product_name", "Camera").put("online_status", "online")
                .put("roles", "owner").put("bound", false).put("properties", new JSONObject())
                .put("desired", new JSONObject()).put("bind_ts", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** What a camera reports about itself, e.g. a 4G camera the iccid of its SIM card. */
    public synchronized void setDeviceInfo(String pk, String dn, JSONObject info) throws Exception {
        devices.get(pk + "/" + dn).put("device_info", info);
    }

    /** A camera this account bound before (by pairing), with the properties it last reported. */
    public synchronized void addBoundDevice(String pk, String dn, String title, JSONObject properties) throws Exception {
        addDevice(pk, dn, title);
        devices.get(pk + "/" + dn).put("bound", true).put("properties", properties);
    }

    /** Another account shares its camera with this one: an invitation waiting to be answered. */
    public synchronized void offerShare(String pk, String dn, String title, String phone) throws Exception {
        addDevice(pk, dn, title);
        String id = String.valueOf(nextId++);
        shares.put(id, new JSONObject().put("id", id).put("status", 0).put("mobile", phone)
                .put("product_key", pk).put("device_name", dn).put("to_me", true));
    }

    /** A camera's alarm event: its picture and clip kept in the object store, AES-128 encrypted. */
    public synchronized void addMessage(String pk, String dn, String title, long ctime, byte[] jpeg, byte[] clip) throws Exception {
        String id = String.valueOf(nextId++), key = UUID.randomUUID().toString().substring(0, 16);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        files.put("/oss/" + id + ".jpg", aes.doFinal(jpeg));
        files.put("/oss/" + id + ".mp4", aes.doFinal(clip));
        JSONObject tdata = new JSONObject().put("ctime", ctime).put("title", title).put("device_name", dn).put("product_key", pk)
                .put("image", new JSONObject().put("url", getHost() + "/oss/" + id + ".jpg").put("secretkey", key).put("encrypt", "aes128"))
                .put("video", new JSONObject().put("url", getHost() + "/oss/" + id + ".mp4").put("secretkey", key).put("encrypt", "aes128"));
        messages.put(id, new JSONObject().put("id", id).put("tname", title).put("tdata", tdata));
    }

    /** An event message a camera uploaded ({"id","tname","tdata":{device_name, ctime (s), video, image}}). */
    public synchronized void addMessage(JSONObject item) {
        messages.put(item.optString("id", String.valueOf(nextId++)), item);
    }

    /** The camera goes offline or comes back. */
    public synchronized void setOnline(String pk, String dn, boolean online) throws Exception {
        devices.get(pk + "/" + dn).put("online_status", online ? "online" : "offline");
        if (online) OFFLINE.remove(dn); else OFFLINE.add(dn);
    }

    /** The cloud forgets every session it handed out (as when it expires them): the next call gets 102000. */
    public synchronized void expireSessions() {
        sids.clear();
    }

    /** The services the device was asked for, each with its input (e.g. PTZActionControlV2{...}). */
    public synchronized String services(String pk, String dn) {
        return devices.get(pk + "/" + dn).optString("services");
    }

    /** A new firmware for the product (as its maker publishes it), offered to its devices. */
    public synchronized void addFirmware(String pk, String version, String descriptions) throws Exception {
        firmware.put(pk, new JSONObject().put("version", version).put("descriptions", descriptions));
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        byte[] file = files.get(ex.getRequestURI().getPath());
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (this) {
                if (path.startsWith("/device/")) {
                    body = answerQvs(path, p).toString();
                } else if (!path.equals("/v1/sdk/config") && !path.equals("/v1/app/login") && !loggedIn(token)) {
                    data = null;
                    body = new JSONObject().put("code", 102000).put("message", "sid invalid").toString();
                } else {
                    data = answer(path, p, token);
                    body = data instanceof Integer ? new JSONObject().put("code", data).put("message", "error").toString()
                            : new JSONObject().put("code", 0).put("message", "ok").put("data", data).toString();
                }
            }
        } catch (Exception e) {
            body = "{\"code\":-1,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The data of the reply, or an Integer error code. */
    private Object answer(String path, Map<String, String> p, String token) throws Exception {
        JSONObject device = devices.get(p.get("product_key") + "/" + p.get("device_name"));
        switch (path) {
            case "/v1/sdk/config":
                return new JSONObject().put("video_appid", "godsees_" + p.get("appkey")).put("fastnet", new JSONObject()
                        .put("region", "cn").put("iot_tls_port", "443").put("iot_port", "80").put("fc_tls_port", "443"));
            case "/v1/app/login": {
                JSONObject qt = decodeToken(token);
                if (qt == null || qt.optString("Q").isEmpty() || qt.optString("T").isEmpty()) {
                    return 102001;
                }
                String sid = UUID.randomUUID().toString();
                sids.add(sid);
                return new JSONObject().put("sid", sid).put("push_alias", MD5.encryptMD5(qt.getString("Q")).substring(0, 16));
            }
            case "/v1/app/logout":
            case "/v1/app/delete_account":
                sids.remove(decodeToken(token).optString("sid"));
                if (path.endsWith("delete_account")) {
                    // the account is gone: its cameras unbound, its shares, groups, messages and push settings dropped
                    for (JSONObject d : devices.values()) d.put("bound", false).put("roles", "owner");
                    shares.clear();
                    groups.clear();
                    messages.clear();
                    pushSetting = new JSONObject();
                }
                return new JSONObject();
            case "/v1/iot/user/bind":
                if (p.get("bindtoken") != null) device = devices.get(p.get("bindtoken").replaceFirst("/[^/]*$", ""));
                if (device == null) return 101001;
                return device.put("bound", true);
            case "/v1/iot/user/unbind":
                if (device == null) return 101001;
                device.put("bound", false);
                return new JSONObject();
            case "/v1/iot/device/list": {
                String asked = p.get("devices");
                JSONArray list = new JSONArray();
                for (JSONObject d : devices.values()) {
                    if (d.optBoolean("bound") && (asked == null || asked.isEmpty()
                            || asked.contains("\"" + d.getString("device_name") + "\""))) {
                        list.put(d);
                    }
                }
                return new JSONObject().put("devices", list);
            }
            default:
                break;
        }
        if (path.startsWith("/v1/iot/device/") || path.startsWith("/v1/iot/camera/") || path.startsWith("/v1/iot/ota/")
                || path.startsWith("/v1/push_setting/set_device") || path.equals("/v1/cloud_storage_order/get_device_valid_time")) {
            if (device == null || !device.optBoolean("bound")) return 101002;
            return answerDevice(path, p, device);
        }
        return answerOther(path, p);
    }

    private JSONObject answerQvs(String path, Map<String, String> p) throws Exception {
        JSONObject device = devices.get(p.get("product_key") + "/" + p.get("device_name"));
        String auth = p.containsKey("auth") ? p.get("auth") : p.get("extra");
        if (auth == null || new JSONObject(auth).length() == 0 || p.get("sign") == null) {
            return new JSONObject().put("errno", 102001).put("errmsg", "auth invalid");
        }
        if (device == null) {
            return new JSONObject().put("errno", 101002).put("errmsg", "no such device");
        }
        long authTime = System.currentTimeMillis() / 1000;
        int rand = nextId++;
        String pk = device.getString("product_key"), dn = device.getString("device_name");
        JSONObject data = path.equals("/device/getVcloudInfo") ? new JSONObject().put("product_key", pk)
                .put("device_name", dn).put("vcloud_appid", "godsees_" + p.get("appkey")).put("vcloud_productid", pk)
                .put("vcloud_sn", dn).put("vcloud_authorization", MD5.encryptMD5(pk + dn + authTime + rand))
                .put("vcloud_auth_time", String.valueOf(authTime)).put("vcloud_auth_random_num", String.valueOf(rand))
                : new JSONObject().put("interval", 60).put("refresh_interval", 60).put("pwds",
                new JSONArray().put(new JSONObject().put("key", 1).put("val", MD5.encryptMD5(dn + authTime))));
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private Object answerDevice(String path, Map<String, String> p, JSONObject device) throws Exception {
        switch (path) {
            case "/v1/iot/device/get_status":
                return new JSONObject().put("status", device.getString("online_status"));
            case "/v1/iot/device/set_property": {
                JSONObject items = new JSONObject(p.get("items"));
                // the camera reports the zone id it is set to without its slashes ("Asia/Tokyo" as "AsiaTokyo")
                if (items.has("TimeZoneId")) items.put("TimeZoneId", items.getString("TimeZoneId").replace("/", ""));
                return merge(device.getJSONObject("properties"), items);
            }
            case "/v1/iot/device/set_desired_property":
                return merge(device.getJSONObject("desired"), new JSONObject(p.get("items")));
            case "/v1/iot/device/get_property":
                return pick(device.getJSONObject("properties"), p.get("items"));
            case "/v1/iot/device/get_desired_property":
                return pick(device.getJSONObject("desired"), p.get("items"));
            case "/v1/iot/device/set_info":
                device.put("device_title", p.get("device_title"));
                return new JSONObject();
            case "/v1/iot/device/invoke_service": {
                // the device runs the service: a formatted card is empty again
                JSONObject props = device.getJSONObject("properties");
                if ("SdFormat".equals(p.get("identifier")) && props.has("SdStorage")) {
                    String total = props.getString("SdStorage").split(",")[0];
                    props.put("SdStorage", total + ",0," + total);
                }
                return new JSONObject().put("identifier", p.get("identifier")).put("input", p.get("input"))
                        .put("result", serve(device, p.get("identifier"), new JSONObject(p.getOrDefault("input", "{}"))).toString());
            }
            case "/v1/iot/camera/get_keys": {
                long authTime = System.currentTimeMillis() / 1000;
                int rand = nextId++;
                String pk = device.getString("product_key"), dn = device.getString("device_name");
                JSONObject license = new JSONObject().put("auth_time", authTime).put("rand_num", rand)
                        .put("authorization", MD5.encryptMD5(pk + dn + authTime + rand)).put("product_id", pk)
                        .put("expire", 86400).put("device_channel", 1).put("sn", dn);
                return new JSONObject().put("license", license).put("secret_interval", 60).put("secret_keys",
                        new JSONArray().put(new JSONObject().put("key", 1).put("val", MD5.encryptMD5(dn + authTime))));
            }
            case "/v1/iot/ota/check_version": {
                JSONObject fw = newFirmware(device);
                return new JSONObject().put("upgrade", fw == null ? 0 : 1).put("is_upgrading", device.has("upgrading") ? 1 : 0)
                        .put("current_version", device.optString("firmware", "1.0.0"))
                        .put("version", fw == null ? null : fw.get("version")).put("descriptions", fw == null ? null : fw.get("descriptions"));
            }
            case "/v1/iot/ota/begin_upgrade":
                if (newFirmware(device) == null) return 103001;
                device.put("upgrading", 0);
                return new JSONObject();
            case "/v1/iot/ota/get_progress": {
                // 4 (upgrading, "percent") on each query until the device runs the new firmware: 0
                if (!device.has("upgrading")) return new JSONObject().put("progress", 0);
                int step = device.getInt("upgrading") + 1;
                if (step < 3) {
                    device.put("upgrading", step);
                    return new JSONObject().put("progress", 4).put("percent", 50 * step);
                }
                device.remove("upgrading");
                device.put("firmware", newFirmware(device).get("version"));
                return new JSONObject().put("progress", 0);
            }
            case "/v1/cloud_storage_order/get_device_valid_time":
                return new JSONObject().put("valid_time", 0);
            default:
                // set_device_event / set_device_time_point
                device.put(path.substring(path.lastIndexOf('/') + 1), new JSONObject(p));
                return new JSONObject();
        }
    }

    /** The camera's answer to a service: the pan-tilt presets it keeps ({"ErrorNO":0}, 2 unknown id). */
    private JSONObject serve(JSONObject device, String service, JSONObject in) throws Exception {
        JSONArray points = device.optJSONArray("points");
        if (points == null) device.put("points", points = new JSONArray());
        int found = -1;
        for (int i = 0; i < points.length(); i++) {
            if (points.getJSONObject(i).getString("id").equals(in.optString("id"))) found = i;
        }
        JSONObject out = new JSONObject().put("ErrorNO", 0);
        if ("PtzMemoryPointAdd".equals(service)) {
            points.put(new JSONObject().put("id", String.valueOf(nextId++)).put("name", in.optString("name")));
        } else if ("PtzMemoryPointsGet".equals(service)) {
            out.put("Data", new JSONObject().put("data", points).toString());
        } else if (service.startsWith("PtzMemoryPoint") && found < 0) {
            out.put("ErrorNO", 2);
        } else if ("PtzMemoryPointDelete".equals(service)) {
            points.remove(found);
        } else if ("WakeUp".equals(service)) {
            device.getJSONObject("properties").put("WorkStatus", 0); // a low-power camera wakes up
        }
        device.put("services", device.optString("services") + service + in + "\n");
        return out;
    }

    /** The product's published firmware when the device doesn't run it yet, else null. */
    private JSONObject newFirmware(JSONObject device) throws Exception {
        JSONObject fw = firmware.get(device.getString("product_key"));
        return fw != null && !fw.getString("version").equals(device.optString("firmware", "1.0.0")) ? fw : null;
    }

    private Object answerOther(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/v1/iot/group/create_group": {
                String id = String.valueOf(nextId++);
                groups.put(id, new JSONObject().put("group_id", id).put("group_name", p.get("group_name"))
                        .put("description", p.get("description")).put("devices", new JSONArray()));
                return new JSONObject().put("group_id", id);
            }
            case "/v1/iot/group/update_group":
            case "/v1/iot/group/add_device":
            case "/v1/iot/group/del_device":
            case "/v1/iot/group/get_devices":
            case "/v1/iot/group/delete_group": {
                JSONObject group = groups.get(p.get("group_id"));
                if (group == null) return 104001;
                if (path.endsWith("update_group")) {
                    group.put("group_name", p.get("group_name")).put("description", p.get("description"));
                } else if (path.endsWith("add_device")) {
                    group.getJSONArray("devices").put(p.get("devices"));
                } else if (path.endsWith("del_device")) {
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < group.getJSONArray("devices").length(); i++) {
                        if (!group.getJSONArray("devices").getString(i).equals(p.get("devices"))) {
                            kept.put(group.getJSONArray("devices").getString(i));
                        }
                    }
                    group.put("devices", kept);
                } else if (path.endsWith("get_devices")) {
                    return new JSONObject().put("devices", group.getJSONArray("devices"));
                } else {
                    groups.remove(p.get("group_id"));
                }
                return new JSONObject();
            }
            case "/v1/iot/group/get_group_list":
                return new JSONObject().put("groups", new JSONArray(groups.values()));
            case "/v1/push_setting/set":
                merge(pushSetting, new JSONObject(p));
                return new JSONObject();
            case "/v1/push_setting/get":
                return pushSetting;
            case "/v1/push_setting/get_devices": {
                // keyed "<product_key>_<device_name>"; push stays on until a time point turns it off
                JSONObject all = new JSONObject();
                for (JSONObject d : devices.values()) {
                    if (d.optBoolean("bound") && (p.get("device_name") == null || p.get("device_name").equals(d.get("device_name")))) {
                        JSONObject point = d.optJSONObject("set_device_time_point");
                        all.put(d.get("product_key") + "_" + d.get("device_name"), new JSONObject()
                                .put("is_open_time_point", point == null ? 1 : point.optInt("is_open", 1))
                                .put("set_device_event", d.opt("set_device_event")).put("set_device_time_point", point));
                    }
                }
                return all;
            }
            case "/v1/share/add_mobile":
            case "/v1/share/add_email": {
                String id = String.valueOf(nextId++);
                shares.put(id, new JSONObject(p).put("id", id).put("status", "0"));
                return new JSONObject().put("id", id);
            }
            case "/v1/share/list": {
                JSONArray list = new JSONArray();
                for (JSONObject share : shares.values()) {
                    if (share.optString("device_name").equals(p.get("device_name"))) list.put(share);
                }
                return new JSONObject().put("shares", list);
            }
            case "/v2/share/to_wait_accept_list": {
                JSONArray offered = new JSONArray();
                for (JSONObject s : shares.values()) {
                    if (s.optBoolean("to_me") && s.optInt("status") == 0) offered.put(s);
                }
                return new JSONObject().put("shares", offered);
            }
            case "/v1/share/cancel":
            case "/v1/share/disagree":
                return shares.remove(p.get("id")) == null ? 105001 : new JSONObject();
            case "/v2/share/agree": {
                JSONObject share = shares.get(p.get("id"));
                if (share == null) return 105001;
                share.put("status", "1");
                JSONObject shared = devices.get(share.optString("product_key") + "/" + share.optString("device_name"));
                if (share.optBoolean("to_me") && shared != null) shared.put("bound", true).put("roles", "share");
                return new JSONObject();
            }
            case "/v1/oss/get_sign_url":
                return new JSONObject().put("urls", p.get("urls"));
            case "/v1/oss/get_play_url":
                return new JSONObject().put("url", URLDecoder.decode(p.get("url"), "UTF-8"));
            case "/v1/config/select_event_type":
                return new JSONObject().put("items", new JSONArray().put("motion").put("human").put("sound"));
            case "/v2/message/list": {
                JSONArray items = new JSONArray();
                String date = p.get("date");
                for (JSONObject m : messages.values()) {
                    JSONObject t = m.getJSONObject("tdata");
                    if ((p.get("device_name") == null || p.get("device_name").equals(t.optString("device_name")))
                            && (date == null || date.isEmpty() || date.equals(new java.text.SimpleDateFormat("yyyy-MM-dd")
                            .format(new java.util.Date(t.optLong("ctime") * 1000))))) {
                        items.put(m);
                    }
                }
                // a page of limit messages after the one nextid names (the last of the page before)
                int from = 0, limit = p.getOrDefault("limit", "").isEmpty() ? 20 : Integer.parseInt(p.get("limit"));
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).optString("id").equals(p.get("nextid"))) from = i + 1;
                }
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(items.length(), from + limit); i++) page.put(items.get(i));
                return new JSONObject().put("items", page)
                        .put("nextid", page.length() == 0 ? "" : page.getJSONObject(page.length() - 1).optString("id"));
            }
            case "/v1/message/cloud_list":
            case "/v1/message/list_by_cloud":
            case "/v1/member/human_list":
                return new JSONObject().put("items", new JSONArray()).put("nextid", "");
            case "/v1/message/delete_by_msg_id": {
                JSONArray ids = new JSONArray(p.get("message_ids"));
                for (int i = 0; i < ids.length(); i++) messages.remove(ids.getString(i));
                return new JSONObject();
            }
            default:
                return 404;
        }
    }

    private boolean loggedIn(String token) {
        JSONObject t = decodeToken(token);
        return t != null && sids.contains(t.optString("sid"));
    }

    /** The token is "jws "/"tokens " and the Base64 of a JSON object (Q, T and, once logged in, sid). */
    private static JSONObject decodeToken(String token) {
        if (token == null || token.indexOf(' ') < 0) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(token.substring(token.indexOf(' ') + 1), Base64.DEFAULT),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject items) throws Exception {
        for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, items.get(key));
        }
        return new JSONObject();
    }

    /** The named properties ("a,b" or ["a","b"]), all of them when none is named. */
    private static JSONObject pick(JSONObject from, String items) throws Exception {
        if (items == null || items.isEmpty()) {
            return new JSONObject(from.toString());
        }
        JSONObject out = new JSONObject();
        String[] names = items.startsWith("[") ? items.replaceAll("[\\[\\]\"\\s]", "").split(",") : items.split(",");
        for (String name : names) {
            if (from.has(name)) out.put(name, from.get(name));
        }
        return out;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            parse(buf.toString("UTF-8"), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
