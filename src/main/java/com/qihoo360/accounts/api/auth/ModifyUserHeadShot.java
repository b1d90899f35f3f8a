/*
 * Uploads an avatar image: the stream is read fully into memory, Base64-encoded without line
 * breaks and sent to UserIntf.upHeadShot through QucRpc. It goes with headType and imageType, and
 * with the session's Q and T as cookies. On success the listener gets data.url and the Q/T to
 * keep: the answer's own when it set a Q cookie, the ones passed in otherwise. Each failure is
 * passed on as it came.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Uploads a new avatar for the signed-in user (UserIntf.upHeadShot: the image as Base64, its
 * type); the answer's data.url is the avatar's address.
 */
public class ModifyUserHeadShot {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IUploadHeadShotListener mListener;

    public ModifyUserHeadShot(Context context, ClientAuthKey authKey, IUploadHeadShotListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /**
     * @param headType which avatar ("q": the account's), imageType e.g. "jpeg"
     */
    public void request(final String q, final String t, String headType, InputStream image, String imageType) {
        HashMap<String, String> params = new HashMap<>();
        // Binding image to a try-with-resources variable closes the caller's stream on every path.
        // A null image throws NullPointerException at read, which the catch turns into
        // onUploadError(10002, 20015) with nothing sent.
        try (InputStream in = image) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            params.put("head", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (IOException | NullPointerException e) {
            mListener.onUploadError(10002, 20015, e.toString());
            return;
        }
        params.put("headType", headType);
        params.put("imageType", imageType);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                String newQ = info.getCookies().get("Q");
                // optString gives an empty string when data has no url, while a data field that is
                // not an object yields a null url.
                mListener.onUploadSuccess(info.getJsonObject() == null ? null : info.getJsonObject().optString("url"),
                        newQ == null ? q : newQ, newQ == null ? t : info.getCookies().get("T"));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mListener.onUploadError(errorType, errorCode, errorMessage);
            }
        }).request("UserIntf.upHeadShot", params, cookies);
    }
}
