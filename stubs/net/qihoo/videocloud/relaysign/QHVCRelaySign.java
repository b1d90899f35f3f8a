// Stand-in for the vendor's native relay signing (net.qihoo.videocloud.relaysign), which is not
// served: signs a session for a device from the licence it is given and refuses one without a
// product sign.
package net.qihoo.videocloud.relaysign;

import android.text.TextUtils;

import com.qihoo.livecloud.tools.MD5;

public class QHVCRelaySign {
    private static final QHVCRelaySign INSTANCE = new QHVCRelaySign();

    public static QHVCRelaySign getInstance() {
        return INSTANCE;
    }

    public void getRelaySign(String productId, String machineId, String productSign, int randomNum, long authTime,
                             String serialNumber, ResultCallback<RelaySignData> callback) {
        if (TextUtils.isEmpty(productSign) || TextUtils.isEmpty(serialNumber)) {
            callback.onFailed(-1, "no licence");
            return;
        }
        callback.onSuccess(new RelaySignData("relay_" + serialNumber,
                MD5.encryptMD5(productId + machineId + serialNumber + authTime + randomNum + productSign)));
    }

    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed(int errCode, String errMsg);
    }

    public static class RelaySignData {
        private final String sname;
        private final String sign;

        public RelaySignData(String sname, String sign) {
            this.sname = sname;
            this.sign = sign;
        }

        public String getSname() {
            return sname;
        }

        public String getSign() {
            return sign;
        }

        @Override
        public String toString() {
            return "RelaySignData{sname=" + sname + "}";
        }
    }
}
