// Stand-in for the account (sign-in) server that com.qihoo360.accounts.api talks to: a plain HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps accounts and sessions in memory.
// It answers the rpc methods the app uses (SMS code, register, login, find password, profile,
// nickname, username, custom profile fields, avatar upload, logout) in the form RpcResponseInfo
// parses, serves the avatars uploaded (/head/QID.jpg), and the location
// lookup of com.norbelix.mobile.lbs (the place of the strongest seen access point it holds, see
// addHotspot); every other method is "not available".
// The SMS code it would text is written to the log instead. Point the app at it with the system
// property qihoo360.accounts.server = url().
package com.qihoo360.accounts.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, JSONObject> mUsers = new ConcurrentHashMap<>();   // account -> user
    private final Map<String, String> mPasswords = new ConcurrentHashMap<>();   // account -> md5
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();    // account -> code
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();    // Q -> account
    private final Map<String, double[]> mHotspots = new ConcurrentHashMap<>();  // bssid -> lat,lng
    private final Map<String, byte[]> mHeads = new ConcurrentHashMap<>();       // qid -> avatar

    public AccountServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/intf.php", this::handle);
        mServer.createContext("/head/", this::head);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/intf.php";
    }

    public void stop() {
        mServer.stop(0);
    }

    private volatile String mLastCode;

    /** The code last "texted" to any account. */
    public String lastSmsCode() {
        return mLastCode;
    }

    /** The code last "texted" to the account, as a phone would show it. */
    public String lastSmsCode(String account) {
        return mSmsCodes.get(account);
    }

    /**
     * Holds an account as if it had registered with this password, and signs it in: its user,
     * with the Q and T of the new session ("q", "t").
     */
    public JSONObject addAccount(String account, String password, String nickname) throws Exception {
        mPasswords.put(account, String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)))));
        mUsers.put(account, new JSONObject().put("qid", String.valueOf(10000 + mUsers.size()))
                .put("username", account).put("nickname", nickname).put("mobile", account));
        String q = token();
        mSessions.put(q, account);
        return new JSONObject(mUsers.get(account).toString()).put("q", q).put("t", q);
    }

    /** Holds where an access point stands, as a location lookup that sees it will be told. */
    public void addHotspot(String bssid, double lat, double lng) {
        mHotspots.put(bssid.replaceAll("[:\\-]", "").toLowerCase(), new double[]{lat, lng});
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex.getRequestBody());
        Map<String, String> cookies = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String c : header.split(";\\s*")) {
                int i = c.indexOf('=');
                if (i > 0) cookies.put(c.substring(0, i), c.substring(i + 1));
            }
        }
        JSONObject answer;
        try {
            answer = answer(ex, String.valueOf(p.get("method")), p, cookies);
        } catch (Exception e) {
            answer = error(1, e.toString());
        }
        send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(HttpExchange ex, String method, Map<String, String> p,
                              Map<String, String> cookies) throws Exception {
        String account = p.get("account");
        if (account != null && account.startsWith("+86")) account = account.substring(3); // mainland numbers go bare or with +86
        switch (method) {
            case "CommonAccount.sendSmsCodeNew": {
                if (account == null) return error(20015, "no account");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mSmsCodes.put(account, code);
                mLastCode = code;
                System.out.println("AccountServer: SMS code for " + account + " is " + code);
                return ok(new JSONObject().put("vt", token()));
            }
            case "CommonAccount.register":
            case "CommonAccount.loginBySms": {
                String sms = mSmsCodes.get(String.valueOf(account));
                if (sms == null || !sms.equals(p.get("smscode"))) {
                    return error(1351, "wrong sms code");
                }
                mSmsCodes.remove(account);
                if (method.endsWith("loginBySms")) {
                    return mUsers.containsKey(account) ? session(ex, account) : error(1002, "no such account");
                }
                if (mUsers.containsKey(account)) return error(1037, "account exists");
                mPasswords.put(account, String.valueOf(p.get("password")));
                mUsers.put(account, new JSONObject().put("qid", String.valueOf(10000 + mUsers.size()))
                        .put("username", account).put("nickname", "").put("mobile", account));
                return session(ex, account);
            }
            case "CommonAccount.login": {
                if (!mUsers.containsKey(account)) return error(1002, "no such account");
                if (!String.valueOf(p.get("password")).equals(mPasswords.get(account))) {
                    return error(5009, "wrong password");
                }
                return session(ex, account);
            }
            case "UserIntf.checkAccount":
                return mUsers.containsKey(account) ? ok(new JSONObject()) : error(1002, "no such account");
            case "CommonAccount.findAccountPwd": {
                String sms = mSmsCodes.get(String.valueOf(account));
                if (sms == null || !sms.equals(p.get("smscode"))) return error(1351, "wrong sms code");
                mSmsCodes.remove(account);
                mPasswords.put(account, String.valueOf(p.get("newpwd")));
                return ok(new JSONObject());
            }
            case "UserIntf.getUserInfo": {
                String user = mSessions.get(String.valueOf(cookies.get("Q")));
                if (user == null) {
                    return error(5004, "please sign in again");
                }
                return ok(new JSONObject().put("user", mUsers.get(user)));
            }
            case "UserIntf.modifyNickName": {
                String user = mSessions.get(String.valueOf(cookies.get("Q")));
                if (user == null) return error(5004, "please sign in again");
                mUsers.get(user).put("nickname", p.get("nickname"));
                return ok(new JSONObject());
            }
            case "CommonAccount.modifyUserCustomInfo":
            case "UserIntf.modifyUserName": {
                String user = mSessions.get(String.valueOf(cookies.get("Q")));
                if (user == null) return error(5004, "please sign in again");
                JSONObject fields = p.containsKey("username") ? new JSONObject().put("username", p.get("username"))
                        : new JSONObject(String.valueOf(p.get("fields_data")));
                for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
                    String key = k.next();
                    mUsers.get(user).put(key, fields.get(key));
                }
                return ok(new JSONObject());
            }
            case "UserIntf.upHeadShot": {
                String user = mSessions.get(String.valueOf(cookies.get("Q")));
                if (user == null) return error(5004, "please sign in again");
                byte[] head = Base64.getDecoder().decode(String.valueOf(p.get("head")));
                if (head.length == 0) return error(20015, "no picture");
                String qid = mUsers.get(user).getString("qid");
                mHeads.put(qid, head);
                String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/head/" + qid + ".jpg";
                mUsers.get(user).put("head_pic", url);
                return ok(new JSONObject().put("url", url));
            }
            case "UserIntf.logout":
                return mSessions.remove(String.valueOf(cookies.get("Q"))) == null
                        ? error(5004, "please sign in again") : ok(new JSONObject());
            case "CommonAccount.getUserLocation": {
                // "wm=" (connected) and "wf=" (scanned) hold "+"-joined 12-hex ids, each followed
                // by its |dBm| in two digits: the fewer, the stronger.
                double[] best = null;
                int bestRssi = 100;
                for (String f : URLDecoder.decode(p.get("location"), "UTF-8").split("&")) {
                    if (!f.startsWith("wm=") && !f.startsWith("wf=")) continue;
                    for (String ap : f.substring(3).split("\\+")) {
                        double[] at = ap.length() == 14 ? mHotspots.get(ap.substring(0, 12)) : null;
                        int rssi = at == null ? 100 : Integer.parseInt(ap.substring(12));
                        if (rssi < bestRssi) {
                            best = at;
                            bestRssi = rssi;
                        }
                    }
                }
                if (best == null) return ok(new JSONObject().put("status", "0"));
                return ok(new JSONObject().put("status", "1").put("result", new JSONObject()
                        .put("location", new JSONArray().put(best[0]).put(best[1]))));
            }
            default:
                return error(1, method + " is not available here");
        }
    }

    /** An uploaded avatar. */
    private void head(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = mHeads.get(path.substring("/head/".length()).replace(".jpg", ""));
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "image/jpeg", body);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts a session: the Q/T cookies (one random token) and the user. */
    private JSONObject session(HttpExchange ex, String account) throws Exception {
        String q = token();
        mSessions.put(q, account);
        ex.getResponseHeaders().add("Set-Cookie", "Q=" + q + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "T=" + q + "; Path=/");
        return ok(new JSONObject().put("user", mUsers.get(account)));
    }

    private String token() {
        return Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private static JSONObject error(int errno, String msg) {
        try {
            return new JSONObject().put("errno", errno).put("errmsg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> map = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }
}
