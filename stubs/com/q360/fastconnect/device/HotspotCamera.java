// Stands in for a camera in hotspot (AP) pairing mode, the device end of ApConnector's socket: a
// plain TCP server on 127.0.0.1 that reads length-prefixed JSON directives and answers them as
// ApConnectModelImpl/ApLogicViewModel parse them: its info (get_dev_info), an ECDH key exchange
// (QSVR), the encrypted network details (active: it then reports in to the pairing cloud with the
// code it got; one set to refuse answers errcode 1, as a camera that can't join with the password
// it was sent), its log in encrypted chunks (log) and closing the hotspot (ap).
package com.q360.fastconnect.device;

import android.util.Base64;

import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.fastconnect.api.logic.key.AesKeyHolder;
import com.q360.fastconnect.cloud.PairingCloudServer;
import com.qihoo.local.utils.AESUtils;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;

public class HotspotCamera {
    private final ServerSocket server;
    private final String pk, dn, log;
    private final PairingCloudServer cloud;
    private final KeyPair keys = EcdhKeyExchange.generateKeyPair();
    /** the Wi-Fi the phone gave it */
    public volatile String wifi;
    /** Set: it can't join the Wi-Fi with the password it is sent, and answers errcode 1. */
    public volatile boolean refuse;

    public HotspotCamera(int port, String pk, String dn, String log, PairingCloudServer cloud) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        this.pk = pk;
        this.dn = dn;
        this.log = log;
        this.cloud = cloud;
        Thread t = new Thread(this::serve, "hotspot-camera");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                session(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
            } catch (Exception closed) {
                // the phone left; wait for the next one
            }
        }
    }

    private void session(DataInputStream in, DataOutputStream out) throws Exception {
        String key = null;
        while (true) {
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject data = request.optJSONObject("data");
            JSONObject reply = new JSONObject();
            switch (request.optString("directive")) {
                case "get_dev_info":
                    reply.put("event", "dev_info").put("sn", dn).put("fc_ver", data.optString("fc_ver"));
                    break;
                case "QSVR":
                    key = EcdhKeyExchange.deriveSharedKey(keys, data.getString("code"));
                    reply.put("event", "QSVA").put("code", EcdhKeyExchange.encodePublicKey(keys.getPublic()));
                    break;
                case "active":
                    JSONObject net = new JSONObject(AESUtils.decrypt(data.getString("encrypt"), key));
                    wifi = net.getString("wifi_ssid");
                    reply.put("event", "active");
                    if (refuse) {
                        send(out, 1, reply);
                        continue;
                    }
                    cloud.report(net.getString("code"), pk, dn);
                    break;
                case "log":
                    // the log file is kept encrypted with the log key; it goes in chunks under the session key
                    byte[] file = AESUtils.encryptByteArray(log.getBytes(StandardCharsets.UTF_8), AesKeyHolder.getInstance().getKey());
                    for (int off = 0, seq = 0; off < file.length; off += 32, seq++) {
                        byte[] chunk = Arrays.copyOfRange(file, off, Math.min(off + 32, file.length));
                        send(out, 0, new JSONObject().put("event", "log").put("seq", seq).put("seq_size", chunk.length)
                                .put("log_size", file.length).put("last", off + 32 >= file.length ? 1 : 0)
                                .put("encrypt", Base64.encodeToString(AESUtils.encryptByteArray(chunk, key), Base64.NO_WRAP)));
                    }
                    continue;
                case "ap":
                    reply.put("event", "ap");
                    break;
                default:
                    continue;
            }
            send(out, 0, reply);
        }
    }

    private static void send(DataOutputStream out, int errcode, JSONObject data) throws Exception {
        byte[] bytes = new JSONObject().put("errcode", errcode).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
