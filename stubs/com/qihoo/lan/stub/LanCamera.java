// Stands in for a camera on the LAN, as LanPlugin/UdpScanner look for it and LanConnectActivity
// pairs it: it answers the probe {"directive":"lan_get_dev"} sent to the multicast group (setting
// lan.multicast.host) on UDP port 12360 from 127.0.0.1, so its address is this machine's, and it
// takes the commands on the device socket (TCP 127.0.0.1:65360; frames of a 4-byte length, type,
// flag, 2-byte code and JSON): get_dev_info, QSVR (key exchange) and active (the pairing code,
// AES-encrypted with the shared key). With that code it reports online to the pairing cloud
// stand-in, as a camera does once it is on the network.
package com.qihoo.lan.stub;

import com.q360.common.module.crypto.EcdhKeyExchange;
import com.qihoo.local.utils.AESUtils;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

public class LanCamera {
    private final String pk;
    private final String dn;
    private final String cloud;
    private final MulticastSocket udp;
    private final ServerSocket tcp;
    private final InetAddress self = InetAddress.getByName("127.0.0.1");

    public LanCamera(String group, String pk, String dn, String pairingCloudUrl) throws Exception {
        this.pk = pk;
        this.dn = dn;
        this.cloud = pairingCloudUrl;
        udp = new MulticastSocket(12360);
        udp.joinGroup(InetAddress.getByName(group));
        tcp = new ServerSocket(65360, 1, self);
        new Thread(this::answerProbes, "lan-camera-udp").start();
        new Thread(this::serve, "lan-camera-tcp").start();
    }

    public void stop() throws Exception {
        udp.close();
        tcp.close();
    }

    private void answerProbes() {
        try (DatagramSocket out = new DatagramSocket(0, self)) {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket probe = new DatagramPacket(buf, buf.length);
                udp.receive(probe);
                // 4-byte length, 4-byte marker, then the JSON
                JSONObject request = new JSONObject(new String(buf, 8, probe.getLength() - 8, StandardCharsets.UTF_8));
                if (!"lan_get_dev".equals(request.optString("directive"))) continue;
                byte[] json = reply(0, "lan_get_dev").toString().getBytes(StandardCharsets.UTF_8);
                byte[] frame = ByteBuffer.allocate(8 + json.length).putInt(4 + json.length)
                        .put(new byte[]{-14, 0, 0, 0}).put(json).array();
                out.send(new DatagramPacket(frame, frame.length, self, probe.getPort()));
            }
        } catch (Exception closed) {
            // stopped
        }
    }

    private void serve() {
        while (!tcp.isClosed()) {
            try (Socket s = tcp.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                String sharedKey = null;
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    // type, flag and code (4 bytes) come before the JSON
                    JSONObject cmd = new JSONObject(new String(body, 4, body.length - 4, StandardCharsets.UTF_8));
                    JSONObject data = cmd.optJSONObject("data");
                    JSONObject answer;
                    switch (cmd.optString("directive")) {
                        case "get_dev_info":
                            answer = reply(0, "dev_info");
                            break;
                        case "QSVR":
                            KeyPair keys = EcdhKeyExchange.generateKeyPair();
                            sharedKey = EcdhKeyExchange.deriveSharedKey(keys, data.getString("code"));
                            answer = reply(0, "QSVA");
                            answer.getJSONObject("data").put("code", EcdhKeyExchange.encodePublicKey(keys.getPublic()));
                            break;
                        case "active":
                            String plain = sharedKey == null ? null : AESUtils.decrypt(data.optString("encrypt"), sharedKey);
                            String code = plain == null ? "" : new JSONObject(plain).optString("code");
                            answer = reply(!code.isEmpty() && reportOnline(code) ? 0 : 1, "active");
                            break;
                        default:
                            continue;
                    }
                    byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
                    out.writeInt(4 + json.length);
                    out.write(new byte[4]);
                    out.write(json);
                    out.flush();
                }
            } catch (Exception closed) {
                // the phone hung up, or stopped
            }
        }
    }

    private JSONObject reply(int errcode, String event) throws Exception {
        return new JSONObject().put("errcode", errcode)
                .put("data", new JSONObject().put("event", event).put("pk", pk).put("dn", dn));
    }

    /** Tells the pairing cloud that this camera came online with the code. */
    private boolean reportOnline(String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(cloud + "/v3/fastconnect/passthrough").openConnection();
        c.setDoOutput(true);
        String form = "pk=" + URLEncoder.encode(pk, "UTF-8") + "&device_name=" + URLEncoder.encode(dn, "UTF-8")
                + "&passthrough=" + URLEncoder.encode(new JSONObject().put("code", code).toString(), "UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        boolean ok = c.getResponseCode() == 200 && new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optInt("code") == 0;
        c.disconnect();
        return ok;
    }
}
